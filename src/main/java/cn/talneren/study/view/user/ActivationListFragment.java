/*
 * Lists the user's card activation records page by page through UserTask.getActivationList.
 * Refresh asks for page 1 and load-more for the adapter index plus one. Successful replies go
 * through onGetList, which replaces or appends rows and ends paging on a short page. Row taps are
 * received but do nothing.
 */
package cn.talneren.study.view.user;

import cn.talneren.study.adapter.ActivationListAdapter;
import cn.talneren.study.bean.ActivationData;
import cn.talneren.study.net.UserTask;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.view.common.BaseListFragment;
import cn.talneren.study.widget.recyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

/**
 * Registers itself as the adapter's click listener; both click callbacks are empty.
 */
public class ActivationListFragment
        extends BaseListFragment
        implements RecyclerArrayAdapter.OnRecyclerItemClickListener<ActivationData> {

    private ActivationListAdapter mAdapter;

    public ActivationListFragment() {
    }


    @Override
    protected void createAdapter() {
        mAdapter = new ActivationListAdapter(mContext);
        mAdapter.setListener(this);
    }

    @Override
    protected RecyclerArrayAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected void onRefreshData() {
        // Refresh always asks for page 1. A server failure message stops the refresh indicator
        // and is shown as a toast. Other errors get ApiCallBack's default handling.
        UserTask.getActivationList(1, new ApiCallBack<List<ActivationData>>() {
            @Override
            public void onMessageSuccess(List<ActivationData> data) {
                onGetList(data);
            }

            @Override
            public void onMessageFailure(Result<List<ActivationData>> result) {
                stopRefresh();
                showToast(result.getErrMsg());
            }

            @Override
            public void onError(RetStatus type) {
                super.onError(type);
            }
        });
    }

    @Override
    protected void onLoadMoreData() {
        // A failed load-more shows the server message but, unlike refresh, does not call
        // stopRefresh.
        UserTask.getActivationList(mAdapter.getIndex() + 1, new ApiCallBack<List<ActivationData>>() {
            @Override
            public void onMessageSuccess(List<ActivationData> data) {
                onGetList(data);
            }

            @Override
            public void onMessageFailure(Result<List<ActivationData>> result) {
                showToast(result.getErrMsg());
            }

            @Override
            public void onError(RetStatus type) {
                super.onError(type);
            }
        });
    }

    @Override
    public void onItemClick(ActivationData activationData, int pos) {

    }

    @Override
    public void onSubItemClick(int resId, ActivationData activationData, int pos) {

    }

    /**
     * Shared by both requests, so mStatus decides whether rows are replaced or appended. An empty
     * or null page shows the empty message on load-more too.
     */
    public void onGetList(List<ActivationData> list) {
        stopRefresh();

        if (list == null || list.size() <= 0) {
            onEmpty("您还没有激活记录");

        } else {
            hideLoading();

            if (mStatus == STATUS_REFRESH) {
                mAdapter.clear();
                mAdapter.addAll(list);

            } else {
                mAdapter.addPage(list);
            }

            // Pages are taken to hold 10 records: 4 rows end paging, 10 rows allow another load.
            if (list.size() < 10) {
                mAdapter.stopMore();
            }
        }
    }
}
