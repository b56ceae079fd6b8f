/*
 * Shows the user's balance detail records as a paged list on top of BaseListFragment.
 * createAdapter builds the adapter that getAdapter hands to the base class. onRefreshData asks
 * UserTask for page 1 and onLoadMoreData for the page after the adapter's current index. Both
 * requests feed onGetList, which replaces or appends rows depending on mStatus and turns off
 * further loading when a page comes back short.
 */
package cn.talneren.study.view.user;

import cn.talneren.study.adapter.LearningCurrencyAdapter;
import cn.talneren.study.bean.BalanceDetailInfo;
import cn.talneren.study.net.UserTask;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.view.common.BaseListFragment;
import cn.talneren.study.widget.recyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

/**
 * 充值的订单列表
 */

public class RechargeListFragment extends BaseListFragment {
    private LearningCurrencyAdapter mAdapter;

    @Override
    protected void createAdapter() {
        mAdapter=new LearningCurrencyAdapter(mContext);
    }

    @Override
    protected RecyclerArrayAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected void onRefreshData() {
        // On a refresh failure only the error text is shown: onGetList is not called, so neither
        // stopRefresh nor onEmpty runs from this path.
        UserTask.getBalanceDetail(1, new ApiCallBack<List<BalanceDetailInfo>>() {
            @Override
            public void onMessageSuccess(List<BalanceDetailInfo> balanceDetailInfos) {
                onGetList(balanceDetailInfos);
            }

            @Override
            public void onMessageFailure(ApiCallBack.Result<List<BalanceDetailInfo>> result) {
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
        // The next page number is the adapter's index plus one, so an index of 2 requests page 3.
        UserTask.getBalanceDetail(mAdapter.getIndex()+1, new ApiCallBack<List<BalanceDetailInfo>>() {
            @Override
            public void onMessageSuccess(List<BalanceDetailInfo> balanceDetailInfos) {
                onGetList(balanceDetailInfos);
            }

            @Override
            public void onMessageFailure(ApiCallBack.Result<List<BalanceDetailInfo>> result) {
                // A null list falls through to the empty branch of onGetList.
                onGetList(null);
            }

            @Override
            public void onError(RetStatus type) {
                super.onError(type);
                onGetList(null);
            }
        });
    }

    public void onGetList(List<BalanceDetailInfo> data){
        stopRefresh();
        // A null or empty list goes to onEmpty. That includes the null passed in by a failed
        // load-more and an empty later page.
        if (data!=null&&data.size()>0){
            hideLoading();
            // mStatus comes from the base class. During a refresh the old rows are cleared before
            // the new ones are added, and any other status appends the data as a further page.
            if (mStatus==STATUS_REFRESH){
                mAdapter.clear();
                mAdapter.addAll(data);
            }else{
                mAdapter.addPage(data);
            }
            // Fewer than 10 rows is treated as the last page. For example, 7 rows stop further
            // loading, while exactly 10 leave loading on.
            if (data.size()<10){
                mAdapter.stopMore();
            }
        }else{
            onEmpty("您还没有资金明细");
        }
    }

}
