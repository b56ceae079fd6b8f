package cn.talneren.study.widget.recyclerview.adapter;

import android.view.View;

/**
 * Delegate to define common behavior and provide references to views used by default.
 *
 */
public interface EventDelegate {
    /**
     * stop load more
     */
    void stopLoadMore();

    /**
     * add data
     *
     * @param newItemsCount new items count
     */
    void addData(int newItemsCount);

    /**
     * clear list and stop load more event
     */
    void clear();

    /**
     * set error more view
     *
     * @param errorView error more view
     */
    void setErrorMore(View errorView);

    /**
     * set no more view
     *
     * @param noMoreView no more view
     */
    void setNoMore(View noMoreView);

    /**
     * set more view
     *
     * @param progressView       more view
     * @param onLoadMoreListener more listener
     */
    void setMore(View progressView, RecyclerArrayAdapter.OnLoadMoreListener onLoadMoreListener);

    /**
     * pause work during loading more when user scroll the list
     */
    void pauseLoadMore();

    /**
     * resume load more work when load more is paused
     */
    void resumeLoadMore();
}
