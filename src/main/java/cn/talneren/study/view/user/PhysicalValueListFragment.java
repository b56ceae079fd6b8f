/*
 * Shows a paged list of physical-value records, loading pages directly through
 * UserTask.getPhysical rather than a presenter. Refresh and load-more send the same request with
 * different page numbers and pass the reply to onGetList. onGetList clears or appends, and it
 * stops paging when a page comes back short. Item and sub-item clicks are routed to this fragment
 * through the adapter listener.
 */
package cn.talneren.study.view.user;

import cn.talneren.study.adapter.PhysicalValueAdapter;
import cn.talneren.study.bean.PhysicalRecords;
import cn.talneren.study.net.UserTask;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.view.common.BaseListFragment;
import cn.talneren.study.widget.recyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

/**
 * 体力值记录列表
 */
public class PhysicalValueListFragment extends BaseListFragment
        implements RecyclerArrayAdapter.OnRecyclerItemClickListener<PhysicalRecords> {

    private PhysicalValueAdapter mAdapter;

    @Override
    protected void createAdapter() {
        mAdapter = new PhysicalValueAdapter(mContext);
        // Registers this fragment for the adapter's item and sub-item click callbacks.
        mAdapter.setListener(this);
    }

    @Override
    protected RecyclerArrayAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected void onRefreshData() {
        // A refresh requests page 1. Refresh and load-more both go through onGetList, which uses
        // mStatus to replace or append.
        UserTask.getPhysical( 1, new ApiCallBack<List<PhysicalRecords>>() {
            @Override
            public void onMessageSuccess(List<PhysicalRecords> entity) {
                onGetList(entity);
            }

            @Override
            public void onMessageFailure(Result<List<PhysicalRecords>> result) {
                // A failure reply shows the server's message as a toast and does not reach
                // onGetList.
                showToast(result.getErrMsg());
            }

            @Override
            public void onError(RetStatus type) {
                super.onError(type);
            }
        });
    }

    public void onGetList(List<PhysicalRecords> data) {
        stopRefresh();
        if (data != null && data.size() > 0) {
            hideLoading();
            // 1 表示刷新
            if (mStatus == STATUS_REFRESH) {
                mAdapter.clear();
                mAdapter.addAll(data);
            } else {
                mAdapter.addPage(data);
            }
            // Fewer than 10 records, such as 4, marks the last page and stops load-more.
            if (data.size() < 10)
                mAdapter.stopMore();
        } else {
            // An empty or null reply shows a fixed empty-state message, including when it arrives
            // for a later page.
            onEmpty("您还没有激活记录");
        }
    }

    @Override
    protected void onLoadMoreData() {
        // Requests the page after the adapter's current index; for example, index 1 gives page 2.
        UserTask.getPhysical(  mAdapter.getIndex() + 1, new ApiCallBack<List<PhysicalRecords>>() {
            @Override
            public void onMessageSuccess(List<PhysicalRecords> entity) {
                onGetList(entity);
            }

            @Override
            public void onMessageFailure(Result<List<PhysicalRecords>> result) {
                showToast(result.getErrMsg());
            }

            @Override
            public void onError(RetStatus type) {
                super.onError(type);
            }
        });
    }

    @Override
    public void onItemClick(PhysicalRecords bean, int pos) {

    }

    @Override
    public void onSubItemClick(int resId, PhysicalRecords bean, int pos) {

    }
}
