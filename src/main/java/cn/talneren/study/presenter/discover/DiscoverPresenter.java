/*
 * Sends article-list requests from a discover view to DiscoverModel and hands the returned news
 * list back to that view.
 */
package cn.talneren.study.presenter.discover;

import cn.talneren.study.bean.News;
import cn.talneren.study.model.discover.DiscoverModel;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.view.discover.IDiscoverView;

import java.util.List;

public class DiscoverPresenter {

    private IDiscoverView mDiscoverView;
    private DiscoverModel mDiscoverModel;

    public DiscoverPresenter(IDiscoverView discoverView) {
        this.mDiscoverView = discoverView;
        this.mDiscoverModel = new DiscoverModel();
    }

    public void getArticleList(String categoryId, int start) {
        // The page size is fixed at 20 and start is passed through unchanged. Only onSuccess is
        // overridden, so this class sends the view nothing on the other paths.
        mDiscoverModel.getArticleList(categoryId, start, 20, new ApiCallBack<List<News>>() {
            @Override
            public void onSuccess(Result<List<News>> result) {
                mDiscoverView.onGetArticleList(result.getEntity());
            }
        });
    }
}
