/*
 * Saves or removes a collected question through PracticeModel and reports to an ICollectionView,
 * keyed by fromId. The boolean passed to the view is the collected state after the call. A
 * successful save reports true, and a successful remove reports false. A failure reports the state
 * from before the call, together with either the server's message or a fixed network-error text.
 */
package cn.talneren.study.presenter.common;

import cn.talneren.study.bean.Msg;
import cn.talneren.study.model.home.PracticeModel;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.view.common.ICollectionView;

public class CollectionPresenter {
    private PracticeModel mPracticeModel;

    public CollectionPresenter() {
        mPracticeModel = new PracticeModel();
    }

    protected void questionCollectionSave(String questionId, String schoolId, String examCategoryId, final String fromId, final String fromTable, final ICollectionView view) {
        mPracticeModel.questionCollectionSave(questionId, schoolId, examCategoryId, fromId, fromTable, new ApiCallBack<Msg>() {
            @Override
            public void onSuccess(Result<Msg> result) {
                Msg msg = result.getEntity();
                // A failed save reports false with the server's own message.
                if (msg.isSuccess()) {
                    view.onGetCollectResult(fromId, null, true);
                } else {
                    view.onGetCollectResult(fromId, msg.getMsg(), false);
                }
            }

            @Override
            public void onError(RetStatus type) {
                // The RetStatus is ignored, so every transport failure shows the same text.
                view.onGetCollectResult(fromId, "收藏失败!请检查您的网络连接。", false);
            }
        });
    }

    protected void questionCollectionRemove(final String fromId, String fromTable, final ICollectionView view) {
        mPracticeModel.questionCollectionRemove(fromId, fromTable, new ApiCallBack<Msg>() {
            @Override
            public void onSuccess(Result<Msg> result) {
                Msg msg = result.getEntity();
                // The roles are reversed here: success reports not collected, and failure keeps
                // collected as true.
                if (msg.isSuccess()) {
                    view.onGetCollectResult(fromId, null, false);
                } else {
                    view.onGetCollectResult(fromId, msg.getMsg(), true);
                }
            }

            @Override
            public void onError(RetStatus type) {
                view.onGetCollectResult(fromId, "取消收藏失败!请检查您的网络连接。", true);
            }
        });
    }
}
