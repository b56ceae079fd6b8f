/*
 * Shows a paged list of physical-value entries driven by PhysicalPresenter. A refresh asks for
 * page 1, load-more asks for the adapter's index plus one, and the presenter reports back through
 * onGetPhysicalList.
 */
package cn.talneren.study.view.user;

import android.os.Bundle;

import cn.talneren.study.adapter.PhysicalListAdapter;
import cn.talneren.study.bean.Physical;
import cn.talneren.study.presenter.user.PhysicalPresenter;
import cn.talneren.study.view.common.BaseListFragment;
import cn.talneren.study.widget.recyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

/**
 * 体力值列表
 */
public class PhysicalListFragment extends BaseListFragment implements IPhysicalListView {
    private PhysicalListAdapter mAdapter;

    private PhysicalPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PhysicalPresenter(this);
    }

    @Override
    protected void createAdapter() {
        mAdapter = new PhysicalListAdapter(mContext);
    }

    @Override
    protected RecyclerArrayAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected void onRefreshData() {
        mPresenter.getPhysicalList(1);
    }

    @Override
    protected void onLoadMoreData() {
        // Next page number: if getIndex returns 2, page 3 is requested.
        mPresenter.getPhysicalList(mAdapter.getIndex() + 1);
    }

    @Override
    public void onGetPhysicalList(List<Physical> data) {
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
            // A page with fewer than 10 entries, such as 7, is taken as the last one and stops
            // further loading. An empty reply shows the empty state even during load-more.
            if (data.size() < 10)
                mAdapter.stopMore();
        } else {
            onEmpty();
        }
    }
}
