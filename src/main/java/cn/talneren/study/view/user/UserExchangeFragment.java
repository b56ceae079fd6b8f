/*
 * Lists the user's exchange records page by page inside the list that BaseListFragment manages. A
 * refresh asks UserTask for page 1, and load-more asks for the page after the adapter's index, 20
 * records each. All three callback paths (success, failure and error) lead to onGetExchangeList,
 * with null standing for a failed request. That method stops the refresh indicator, replaces or
 * appends rows according to mStatus, and ends paging when a page comes back short.
 */
package cn.talneren.study.view.user;

import cn.talneren.study.adapter.ExchangeAdapter;
import cn.talneren.study.bean.Exchange;
import cn.talneren.study.net.UserTask;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.view.common.BaseListFragment;
import cn.talneren.study.widget.recyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

public class UserExchangeFragment extends BaseListFragment {

    private ExchangeAdapter mAdapter;

    @Override
    protected void createAdapter() {
        // The adapter is created here and handed to the base class through getAdapter.
        mAdapter = new ExchangeAdapter(mContext);
    }

    @Override
    protected RecyclerArrayAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected void onRefreshData() {
        UserTask.getExchangeList(1, 20, new ApiCallBack<List<Exchange>>() {
            @Override
            public void onMessageSuccess(List<Exchange> result) {
                onGetExchangeList(result);
            }

            @Override
            public void onMessageFailure(Result<List<Exchange>> result) {
                onGetExchangeList(null);
            }

            @Override
            public void onError(RetStatus type) {
                // The base error handling runs first, then the request is treated as returning no
                // data.
                super.onError(type);
                onGetExchangeList(null);
            }
        });
    }

    @Override
    protected void onLoadMoreData() {
        // Requests the page after the one the adapter reports through getIndex, with the same page
        // size as the refresh.
        UserTask.getExchangeList(mAdapter.getIndex() + 1, 20, new ApiCallBack<List<Exchange>>() {
            @Override
            public void onMessageSuccess(List<Exchange> result) {
                onGetExchangeList(result);
            }

            @Override
            public void onMessageFailure(Result<List<Exchange>> result) {
                onGetExchangeList(null);
            }

            @Override
            public void onError(RetStatus type) {
                super.onError(type);
                onGetExchangeList(null);
            }
        });
    }


    public void onGetExchangeList(List<Exchange> data) {
        stopRefresh();
        if (data != null && data.size() > 0) {
            hideLoading();
            // A refresh replaces the list contents; otherwise addPage appends the new page.
            if (mStatus == STATUS_REFRESH) {
                mAdapter.clear();
                mAdapter.addAll(data);
            } else {
                mAdapter.addPage(data);
            }
            // A short page means there is nothing more to load: 13 records calls stopMore, while
            // exactly 20 leaves load-more on.
            if (data.size() < 20) {
                mAdapter.stopMore();
            }
        } else {
            // A null or empty result shows the empty message, on refresh and load-more alike.
            onEmpty("您还没有兑换记录");
        }
    }
}
