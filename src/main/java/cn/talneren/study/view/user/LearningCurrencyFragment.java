/*
 * List screen of balance detail entries built on BaseListFragment. The base class asks for an
 * adapter through createAdapter and getAdapter, then calls onRefreshData. That fetch goes through
 * UserTask, and its success callback passes the returned list to onGetList, which stops the
 * refresh indicator and fills or appends to the adapter depending on the base class status.
 */
package cn.talneren.study.view.user;

import cn.talneren.study.adapter.LearningCurrencyAdapter;
import cn.talneren.study.bean.BalanceDetailInfo;
import cn.talneren.study.net.UserTask;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.view.common.BaseListFragment;
import cn.talneren.study.widget.recyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

public class LearningCurrencyFragment extends BaseListFragment {

    private LearningCurrencyAdapter mAdapter;
    @Override
    protected void createAdapter() {
        mAdapter = new LearningCurrencyAdapter(mContext);
    }

    @Override
    protected RecyclerArrayAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected void onRefreshData() {
        UserTask.getBalanceDetail(1, new ApiCallBack<List<BalanceDetailInfo>>() {
            @Override
            public void onMessageSuccess(List<BalanceDetailInfo> infos) {
                onGetList(infos);
            }
        });
    }

    @Override
    protected void onLoadMoreData() {

    }
    /**
     * Empty or null data shows the empty message instead of touching the adapter.
     */
    public void onGetList(List<BalanceDetailInfo> data) {
        stopRefresh();
        if (data != null && data.size() > 0) {
            hideLoading();
            // A refresh clears the adapter before adding; in any other status the rows are
            // appended as a new page.
            if (mStatus == STATUS_REFRESH) {
                mAdapter.clear();
                mAdapter.addAll(data);
            }else {
                mAdapter.addPage(data);
            }
            // A short page means no more data: 7 rows stop further loading, while 10 rows leave
            // loading open.
            if (data.size() < 10) {
                mAdapter.stopMore();
            }
        }else {
            onEmpty("您还没有代金券");
        }
    }
}
