/*
 * Connects an exam view to ExamModel and PracticeModel: it loads paged exam paper lists and paper
 * content, submits answered papers, and saves or removes question favorites. Each public method
 * starts one model call and answers the view from its callback, sending null or a failure flag on
 * most failure paths. A submitted paper is stored in the local database through DbUtils when the
 * server refuses it or the call errors, so the result is not lost.
 */
package cn.talneren.study.presenter.home;

import cn.talneren.study.app.AppCtx;
import cn.talneren.study.bean.ExamContent;
import cn.talneren.study.bean.ExamPaper;
import cn.talneren.study.bean.Msg;
import cn.talneren.study.bean.db.PaperResult;
import cn.talneren.study.model.home.ExamModel;
import cn.talneren.study.model.home.PracticeModel;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.home.IExamView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class ExamPresenter {

    private IExamView mExamView;
    private ExamModel mExamModel;
    private PracticeModel mPracticeModel;

    public ExamPresenter(IExamView examView) {
        this.mExamView = examView;
        this.mExamModel = new ExamModel();
        this.mPracticeModel = new PracticeModel();
    }

    public void getExamPaperList(int start) {
        // The stored study type is read on each call and sent as the exam category id, so a
        // change takes effect on the next page load.
        final String studyType = SharedPrefUtil.getStudyType();
        // The page size is 10. A message failure and a transport error both deliver null, so the
        // view has to read null as a failed load, not as an empty page.
        mExamModel.getExamPaperList(start, 10, studyType, new ApiCallBack<List<ExamPaper>>() {
            @Override
            public void onMessageSuccess(List<ExamPaper> examPapers) {
                mExamView.onGetExamPaperList(examPapers);
            }

            @Override
            public void onMessageFailure(Result<List<ExamPaper>> result) {
                mExamView.onGetExamPaperList(null);
            }

            @Override
            public void onError(RetStatus type) {
                super.onError(type);
                mExamView.onGetExamPaperList(null);
            }
        });
    }

    public void getExamContent(final String id) {
        // Only success reaches the view, with both the parsed entity list and the raw JSON. On
        // error nothing is sent to the view.
        mExamModel.getExamContent(id, new ApiCallBack<List<ExamContent>>() {
            @Override
            public void onSuccess(Result<List<ExamContent>> result) {
                mExamView.onGetExamDetail(result.getEntity(), result.getJson());
            }

            @Override
            public void onError(RetStatus type) {
                super.onError(type);
            }
        });
    }

    public void handInPaper(final PaperResult paperResult) {
        mExamModel.handInPaper(paperResult, new ApiCallBack<Msg>() {
            @Override
            public void onSuccess(Result<Msg> result) {

                Msg msg = result.getEntity();
                // A response the server marks unsuccessful is kept locally, the same as an error
                // below.
                if (!msg.isSuccess()) {
                    saveResultToDb(paperResult);
                }

            }

            @Override
            public void onError(RetStatus type) {

                saveResultToDb(paperResult);
            }
        });
    }

    /**
     * Writes the paper result through a DbUtils instance bound to the application context. A
     * DbException is caught and not passed on.
     */
    private void saveResultToDb(PaperResult paperResult) {
        try {
            DbUtils.create(AppCtx.getInstance()).save(paperResult);
        } catch (DbException e) {
        }
    }

    public void questionCollectionSave(String questionId, String schoolId, String examCategoryId, final String fromId, String fromTable) {
        mPracticeModel.questionCollectionSave(questionId, schoolId, examCategoryId, fromId, fromTable, new ApiCallBack<Msg>() {
            @Override
            public void onSuccess(Result<Msg> result) {
                Msg msg = result.getEntity();
                if (msg.isSuccess()) {
                    // The boolean is the collected state the view should show. It is true after a
                    // successful save and false when the server refuses, which also passes the
                    // server's message.
                    mExamView.onGetCollectResult(fromId, null, true);
                } else {
                    mExamView.onGetCollectResult(fromId, msg.getMsg(), false);
                }
            }

            @Override
            public void onError(RetStatus type) {
                mExamView.onGetCollectResult(fromId, "收藏失败!请检查您的网络连接。", false);
            }
        });
    }

    public void questionCollectionRemove(final String fromId, String fromTable) {
        mPracticeModel.questionCollectionRemove(fromId, fromTable, new ApiCallBack<Msg>() {
            @Override
            public void onSuccess(Result<Msg> result) {
                Msg msg = result.getEntity();
                if (msg.isSuccess()) {
                    // This mirrors save. On success the state becomes false, meaning not
                    // collected. On a refusal or an error it stays true and carries a message.
                    mExamView.onGetCollectResult(fromId, null, false);
                } else {
                    mExamView.onGetCollectResult(fromId, msg.getMsg(), true);
                }
            }

            @Override
            public void onError(RetStatus type) {
                mExamView.onGetCollectResult(fromId, "取消收藏失败!请检查您的网络连接。", true);
            }
        });
    }
}
