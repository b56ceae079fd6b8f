/*
 * Drives a practice view: it loads practice lists and question sets, saves each answer, manages
 * question favorites and tracks the user's physical counts. Saving an answer falls back to the
 * local database when the server refuses it or the call errors. The exception is a refusal whose
 * message reports insufficient physical, which triggers onNoPhysical instead. The counts live in a
 * record held by PhysicalModel: checkUserPhysical refreshes it from the server, and reducePhysical
 * spends one unit locally.
 */
package cn.talneren.study.presenter.home;

import cn.talneren.study.bean.ExerciseBean;
import cn.talneren.study.bean.Msg;
import cn.talneren.study.bean.Practice;
import cn.talneren.study.bean.PracticePhysical;
import cn.talneren.study.bean.UserPhysical;
import cn.talneren.study.app.AppCtx;
import cn.talneren.study.bean.db.AnswerResult;
import cn.talneren.study.bean.db.PracticeRecord;
import cn.talneren.study.model.home.PracticeModel;
import cn.talneren.study.model.user.PhysicalModel;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.view.home.IPracticeView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class PracticePresenter {

    private IPracticeView mPracticeView;
    private PracticeModel mPracticeModel;
    private PhysicalModel mPhysicalModel;

    public PracticePresenter(IPracticeView practiceView) {
        this.mPracticeView = practiceView;
        this.mPracticeModel = new PracticeModel();
        this.mPhysicalModel = new PhysicalModel();
    }

    public void getPracticeList() {
        // Only the success path is handled. On failure or error the view gets no callback.
        mPracticeModel.getPracticeList(new ApiCallBack<ArrayList<Practice>>() {
            @Override
            public void onMessageSuccess(ArrayList<Practice> practices) {
                mPracticeView.onGetPracticeList(practices);
            }
        });
    }

    public void getPracticeContent(int pid) {

        mPracticeModel.getPracticeContent(pid, new ApiCallBack<List<ExerciseBean>>() {
            @Override
            public void onSuccess(Result<List<ExerciseBean>> result) {

                // Content reaches the view only when the result itself reports success, and the
                // raw JSON is passed alongside the parsed list.
                if (result.isSuccess()) {
                    mPracticeView.onGetPracticeContent(result.getEntity(), result.getJson());
                }
            }
        });
    }

    //获取新题
    public void getPracticeNewContent() {

        // Handled the same way as getPracticeContent, so the view cannot tell new questions from a
        // practice's content by the callback.
        mPracticeModel.getPracticeNewList(new ApiCallBack<List<ExerciseBean>>() {
            @Override
            public void onSuccess(Result<List<ExerciseBean>> result) {

                if (result.isSuccess()) {
                    mPracticeView.onGetPracticeContent(result.getEntity(), result.getJson());
                }
            }

        });
    }


    public void savePractice(String id, String answer, int isMarket) {

        mPracticeModel.savePractice(id, answer, isMarket, new ApiCallBack<Msg>() {
            @Override
            public void onSuccess(Result<Msg> result) {
                Msg msg = result.getEntity();
                if (!msg.isSuccess()) {
                    // Matches the server's insufficient-physical message text. Any other refusal
                    // counts as a save failure, and the answer is kept locally.
                    if (msg.getMsg().contains("体力值不足")) {
                        mPracticeView.onNoPhysical();
                    } else {
                        mPracticeView.onSaveFail();//保存练习结果失败
                        recordSaveFailPractice(id, answer);
                    }
                }
            }

            @Override
            public void onError(RetStatus type) {
                // An error takes the same local fallback as a refusal for any other reason.
                mPracticeView.onSaveFail();
                recordSaveFailPractice(id, answer);
            }


        });

    }

    /**
     * Stores the question id and the answer in an AnswerResult row through DbUtils. A DbException
     * is caught and not passed on.
     */
    private void recordSaveFailPractice(String id, String answer) {
        // 保存失败的答案留在本地数据库
        AnswerResult result = new AnswerResult();
        result.setPc_id(id);
        result.setUser_answer(answer);
        try {
            DbUtils.create(AppCtx.getInstance()).save(result);
        } catch (DbException e) {
        }
    }

    public void questionCollectionSave(String questionId, String schoolId, String examCategoryId, final String fromId, String fromTable) {
        mPracticeModel.questionCollectionSave(questionId, schoolId, examCategoryId, fromId, fromTable, new ApiCallBack<Msg>() {
            @Override
            public void onSuccess(Result<Msg> result) {
                Msg msg = result.getEntity();
                if (msg.isSuccess()) {
                    // true means the question now shows as collected. A refusal leaves it
                    // uncollected and passes the server's message.
                    mPracticeView.onGetCollectResult(fromId, null, true);
                } else {
                    mPracticeView.onGetCollectResult(fromId, msg.getMsg(), false);
                }
            }

            @Override
            public void onError(RetStatus type) {
                mPracticeView.onGetCollectResult(fromId, "收藏失败!请检查您的网络连接。", false);
            }
        });
    }

    public void questionCollectionRemove(final String fromId, String fromTable) {
        mPracticeModel.questionCollectionRemove(fromId, fromTable, new ApiCallBack<Msg>() {
            @Override
            public void onSuccess(Result<Msg> result) {
                Msg msg = result.getEntity();
                if (msg.isSuccess()) {
                    // On a successful removal the state becomes false. On a refusal or an error it
                    // stays true.
                    mPracticeView.onGetCollectResult(fromId, null, false);
                } else {
                    mPracticeView.onGetCollectResult(fromId, msg.getMsg(), true);
                }
            }

            @Override
            public void onError(RetStatus type) {
                mPracticeView.onGetCollectResult(fromId, "取消收藏失败!请检查您的网络连接。", true);
            }
        });
    }

    /**
     * The gift count is used while it is above 0, otherwise the bought count is decremented. The
     * return value is whether the bought count was above 0 before that. For example, gift 1
     * becomes 0 and returns true; gift 0 with bought 0 sets bought to -1 and returns false. The
     * local copy is saved in every case.
     */
    public boolean reducePhysical() {
        boolean expend = true;
        // Reads the locally held record, which must be non-null here because its fields are read
        // right away.
        UserPhysical physical = mPhysicalModel.getUserPhysical();
        int countGive = physical.getCountGive();
        if (countGive > 0) {
            physical.setCountGive(--countGive);
        } else {
            int countBuy = physical.getCountBuy();
            expend = countBuy > 0;
            physical.setCountBuy(--countBuy);
        }

        mPhysicalModel.saveOrUpdatePhysical(physical);
        return expend;
    }

    public void checkUserPhysical() {
        mPhysicalModel.getUserPhysical(new ApiCallBack<UserPhysical>() {
            @Override
            public void onMessageSuccess(UserPhysical entity) {
                // Both server counts are copied into the local record only if at least one is
                // above 0. A null entity, or both counts at 0 or below, signals no physical and
                // leaves the local record unchanged.
                if (entity != null) {
                    int countGive = entity.getCountGive();
                    int countBuy = entity.getCountBuy();
                    if (countGive > 0 || countBuy > 0) {//存在有效体力值
                        // Updates the existing local record rather than saving the server object,
                        // so only the two counts are taken from the server.
                        UserPhysical physical = mPhysicalModel.getUserPhysical();
                        physical.setCountBuy(entity.getCountBuy());
                        physical.setCountGive(entity.getCountGive());
                        mPhysicalModel.saveOrUpdatePhysical(physical);
                    } else {
                        mPracticeView.onNoPhysical();
                    }
                } else {
                    mPracticeView.onNoPhysical();
                }
            }

            @Override
            public void onMessageFailure(Result<UserPhysical> result) {
                // Any failure to fetch is treated like an empty balance, so the view gets the same
                // onNoPhysical call as for zero counts.
                mPracticeView.onNoPhysical();
            }

            @Override
            public void onError(RetStatus type) {
                mPracticeView.onNoPhysical();
            }
        });
    }

    /**
     * Storing and reading the record are both left to PracticeModel.
     */
    public void savePracticeRecord(PracticeRecord data) {
        mPracticeModel.savePracticeRecord(data);
    }

    public PracticeRecord readPracticeRecord() {
        return mPracticeModel.readPracticeRecord();
    }


    public void needPyhsical(String id) {
        // The view gets the server's PracticePhysical for this id, or null on a message failure or
        // an error.
        mPracticeModel.needPhysical(id, new ApiCallBack<PracticePhysical>() {
            @Override
            public void onMessageSuccess(PracticePhysical entity) {
                mPracticeView.onGetNeedPhysical(entity);
            }

            @Override
            public void onMessageFailure(Result<PracticePhysical> result) {
                mPracticeView.onGetNeedPhysical(null);
            }

            @Override
            public void onError(RetStatus type) {
                mPracticeView.onGetNeedPhysical(null);
            }
        });
    }
}
