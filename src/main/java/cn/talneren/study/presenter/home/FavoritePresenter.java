/*
 * Loads the user's favorite and wrong-answer lists, and their exercise content, for a favorites
 * view. Question collect and uncollect are handed to the inherited CollectionPresenter together
 * with that view. The list and content methods share one callback shape: a success passes the
 * model's data on, and a message failure or an error passes null. Favorite and wrong-answer data
 * come back through the same view callbacks, so the view must track which kind it asked for.
 */
package cn.talneren.study.presenter.home;

import cn.talneren.study.bean.ExerciseBean;
import cn.talneren.study.bean.Favorite;
import cn.talneren.study.model.home.FavoriteModel;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.presenter.common.CollectionPresenter;
import cn.talneren.study.view.home.IFavoriteView;

import java.util.List;

public class FavoritePresenter extends CollectionPresenter {
    /**
     * The view is kept in this subclass rather than given to the superclass constructor, so the
     * collection methods pass it along explicitly on each call.
     */
    private IFavoriteView mView;
    private FavoriteModel mFavoriteModel;

    public FavoritePresenter(IFavoriteView view) {
        this.mView = view;
        this.mFavoriteModel = new FavoriteModel();
    }


    public void getCollectionList(int page) {
        // Pages hold 10 items, and page is passed through as given.
        mFavoriteModel.getCollectionList(page, 10, new ApiCallBack<List<Favorite>>() {
            @Override
            public void onMessageSuccess(List<Favorite> favorites) {
                mView.onGetFavoriteList(favorites);
            }

            @Override
            public void onMessageFailure(Result<List<Favorite>> result) {
                mView.onGetFavoriteList(null);
            }

            @Override
            public void onError(RetStatus type) {
                super.onError(type);
                mView.onGetFavoriteList(null);
            }
        });
    }

    public void getWrongList(int page) {
        // Same flow as getCollectionList, but from the wrong-answer source. Replies come through
        // the same onGetFavoriteList, so the callback alone does not show which request they
        // answer.
        mFavoriteModel.getWrongList(page, 10, new ApiCallBack<List<Favorite>>() {
            @Override
            public void onMessageSuccess(List<Favorite> favorites) {
                mView.onGetFavoriteList(favorites);
            }

            @Override
            public void onMessageFailure(Result<List<Favorite>> result) {
                mView.onGetFavoriteList(null);
            }

            @Override
            public void onError(RetStatus type) {
                super.onError(type);
                mView.onGetFavoriteList(null);
            }
        });
    }

    /**
     * The outline id is passed to the model as given. A null result tells the view the content
     * failed to load.
     */
    public void getCollectionContent(String outlineId) {
        mFavoriteModel.getCollectionContent(outlineId, new ApiCallBack<List<ExerciseBean>>() {
            @Override
            public void onMessageSuccess(List<ExerciseBean> exercises) {
                mView.onGetFavoriteContent(exercises);
            }

            @Override
            public void onMessageFailure(Result<List<ExerciseBean>> result) {
                mView.onGetFavoriteContent(null);
            }

            @Override
            public void onError(RetStatus type) {
                super.onError(type);
                mView.onGetFavoriteContent(null);
            }
        });
    }

    public void getWrongContent(String outlineId) {
        // Wrong-answer counterpart of getCollectionContent. It reports through the same
        // onGetFavoriteContent and sends null on any failure.
        mFavoriteModel.getWrongContent(outlineId, new ApiCallBack<List<ExerciseBean>>() {
            @Override
            public void onMessageSuccess(List<ExerciseBean> exercises) {
                mView.onGetFavoriteContent(exercises);
            }

            @Override
            public void onMessageFailure(Result<List<ExerciseBean>> result) {
                mView.onGetFavoriteContent(null);
            }

            @Override
            public void onError(RetStatus type) {
                super.onError(type);
                mView.onGetFavoriteContent(null);
            }
        });
    }


    /**
     * Passes mView as the last argument so the inherited overload reports its result to this
     * presenter's view.
     */
    public void questionCollectionSave(String questionId, String schoolId, String examCategoryId, String fromId, String fromTable) {
        questionCollectionSave(questionId, schoolId, examCategoryId, fromId, fromTable, mView);
    }

    public void questionCollectionRemove(String fromId, String fromTable) {
        questionCollectionRemove(fromId, fromTable, mView);
    }
}
