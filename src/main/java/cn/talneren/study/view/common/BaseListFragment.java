/*
 * Base for paged list screens. onCreateView inflates a layout holding an EasyRecyclerView, chooses
 * a linear or two-column grid layout by orientation, and installs the adapter that the subclass
 * builds in createAdapter and returns from getAdapter. A pull-to-refresh calls onRefresh and the
 * load-more footer calls onLoadMore; each records the request kind in mStatus, then hands off to
 * the subclass's onRefreshData or onLoadMoreData. Subclasses report back through stopRefresh and
 * onEmpty, and onEmpty reads mStatus to choose between the full empty view and ending paging.
 */
package cn.talneren.study.view.common;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.talneren.study.R;
import cn.talneren.study.widget.recyclerview.EasyRecyclerView;
import cn.talneren.study.widget.recyclerview.adapter.RecyclerArrayAdapter;
import cn.talneren.study.widget.recyclerview.decoration.DividerItemDecoration;

public abstract class BaseListFragment extends BaseFragment implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    protected static final int STATUS_REFRESH = 0x01;

    protected static final int STATUS_MORE = 0x02;

    protected static final int STATUS_EMPTY = 0x03;

    protected EasyRecyclerView mRecyclerView;

    /**
     * Starts as STATUS_REFRESH so that an empty first load still shows the empty view. That load
     * is started from onViewCreated without passing through onRefresh, so nothing else sets the
     * status for it.
     */
    protected int mStatus = STATUS_REFRESH;// 1:刷新 2:加载更多 3.空数据

    protected abstract void createAdapter();

    protected abstract RecyclerArrayAdapter getAdapter();

    protected abstract void onRefreshData();

    protected abstract void onLoadMoreData();

    /**
     * Taken from the recycler view once the adapter is set. stopRefresh dereferences it, so
     * stopRefresh can only work after onCreateView has run.
     */
    private cn.talneren.study.widget.recyclerview.swipe.SwipeRefreshLayout mSwipeToRefresh;

    /**
     * Both layout managers are built once per view and swapped by onConfigurationChanged, so a
     * rotation reuses them instead of building new ones.
     */
    private LinearLayoutManager mLinearLayoutManager;

    private GridLayoutManager mGridLayoutManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getContentViewLayoutID(), container, false);

        mRecyclerView = (EasyRecyclerView) rootView.findViewById(R.id.base_list);
        mRecyclerView.setRefreshListener(this);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
        // Positions where isItemType is true take one of the two grid columns; all other positions
        // span both. The adapter is read at layout time, so the lookup depends on the adapter set
        // below.
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                RecyclerArrayAdapter adapter = (RecyclerArrayAdapter) mRecyclerView.getAdapter();
                return adapter.isItemType(position) ? 1 : 2;
            }
        });
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mRecyclerView.setLayoutManager(mGridLayoutManager);
        } else {
            mRecyclerView.setLayoutManager(mLinearLayoutManager);
        }

        mRecyclerView.getRecyclerView().addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        createAdapter();
        RecyclerArrayAdapter adapter = getAdapter();
        // createAdapter must assign the adapter that getAdapter returns. A null fails here with a
        // message saying so, before any listener or footer is attached.
        if (adapter == null) {
            throw new NullPointerException("在createAdapter()中初始化Adapter并将初始化后的Adapter在getAdapter()中返回");
        }
        mRecyclerView.setAdapter(adapter);
        mSwipeToRefresh = mRecyclerView.getSwipeToRefresh();
        // Registers this fragment as the load-more listener, with view_more as the footer;
        // view_nomore is the footer for the no-more state.
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load calls onRefreshData directly and leaves mStatus at its initial
        // STATUS_REFRESH. The loading view is shown over mRecyclerView, the view that
        // getLoadingTargetView returns.
        onRefreshData();
        showLoading(null);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_base_list;
    }

    @Override
    protected View getLoadingTargetView() {
        return mRecyclerView;
    }

    @Override
    public void onRefresh() {
        mStatus = STATUS_REFRESH;
        onRefreshData();
    }

    @Override
    public void onLoadMore() {
        mStatus = STATUS_MORE;
        onLoadMoreData();
    }

    protected void stopRefresh() {
        if (mSwipeToRefresh.isRefreshing()) {
            mSwipeToRefresh.setRefreshing(false);
        }
    }

    protected void onEmpty() {
        onEmpty(null);
    }

    /**
     * After a refresh, an empty result sets STATUS_EMPTY and shows the empty view with msg.
     * Tapping that view shows loading and refreshes again, which resets the status. In any other
     * status, such as STATUS_MORE or an earlier STATUS_EMPTY, the call stops paging on the adapter
     * instead.
     */
    protected void onEmpty(String msg) {
        if (mStatus == STATUS_REFRESH) {
            mStatus = STATUS_EMPTY;
            toggleShowEmpty(true, msg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading(null);
                    onRefresh();
                }
            });
        } else {
            getAdapter().stopMore();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the same orientation test as onCreateView. This runs only when the host activity
        // handles configuration changes itself; otherwise the view is rebuilt.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mRecyclerView.setLayoutManager(mGridLayoutManager);
        } else {
            mRecyclerView.setLayoutManager(mLinearLayoutManager);
        }
    }
}
