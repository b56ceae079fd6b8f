/*
 * Shows a paged list of news articles for one category id. onRefreshData requests page 1 and
 * onLoadMoreData requests the page after the adapter's index. The presenter answers through
 * onGetArticleList, and tapping an item opens the article in a web view. The id travels in the
 * arguments set by newInstance, and onCreate reads it from there, so the fragment must be created
 * through newInstance.
 */
package cn.talneren.study.view.discover;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.talneren.study.adapter.DiscoverAdapter;
import cn.talneren.study.bean.News;
import cn.talneren.study.presenter.discover.DiscoverPresenter;
import cn.talneren.study.view.common.BaseListFragment;
import cn.talneren.study.view.common.WebViewActivity;
import cn.talneren.study.widget.recyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

public class NewsListFragment extends BaseListFragment implements IDiscoverView, RecyclerArrayAdapter.OnRecyclerItemClickListener<News> {

    private DiscoverAdapter mAdapter;
    private DiscoverPresenter mPresenter;
    private String mId;

    /**
     * Keeping the id in the arguments bundle lets it survive when the system recreates the
     * fragment.
     */
    public static NewsListFragment newInstance(String id) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new DiscoverPresenter(this);
        mId = getArguments().getString("id");
    }

    @Override
    protected void createAdapter() {
        mAdapter = new DiscoverAdapter(getActivity());
        mAdapter.setListener(this);
    }

    @Override
    protected RecyclerArrayAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected void onRefreshData() {
        mPresenter.getArticleList(mId, 1);
    }

    @Override
    protected void onLoadMoreData() {
        // Requests the page after the adapter's current index.
        mPresenter.getArticleList(mId, mAdapter.getIndex() + 1);
    }

    @Override
    public void onGetArticleList(List<News> data) {
        stopRefresh();
        if (data != null && data.size() > 0) {
            hideLoading();
            // mStatus comes from the base list class: a refresh replaces the whole list, while a
            // load-more appends a page.
            if (mStatus == STATUS_REFRESH) {
                mAdapter.clear();
                mAdapter.addAll(data);
            } else {
                mAdapter.addPage(data);
            }
            // A reply shorter than 20 items is treated as the last page and ends load-more. A full
            // page of 20 leaves it on, so the next request may come back empty.
            if (data.size() < 20) mAdapter.stopMore();
        }else {
            // A null or empty reply goes to onEmpty whether it answered a refresh or a load-more.
            onEmpty();
        }
    }

    @Override
    public void onItemClick(News news, int pos) {
        Bundle bundle = new Bundle();
        bundle.putString("title", news.getTitle());
        // The article page address is the fixed prefix followed by the news id.
        bundle.putString("url", "https://api.medstudy.example/c/" + news.getId());
        readyGo(WebViewActivity.class, bundle);
    }

    @Override
    public void onSubItemClick(int resId, News news, int pos) {

    }
}
