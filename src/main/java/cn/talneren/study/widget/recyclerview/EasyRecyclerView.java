/*
 * Builds its view tree in code: every constructor calls initView, which puts a RecyclerView inside
 * the refresh layout and adds that to this FrameLayout, each filling its parent. The adapter and
 * layout manager calls pass straight on to the RecyclerView, and the getters expose both inner
 * views for anything else.
 */
package cn.talneren.study.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.talneren.study.widget.recyclerview.swipe.SwipeRefreshLayout;

/**
 * A RecyclerView inside a pull-to-refresh layout. Pulling is off until a refresh listener is set.
 */
public class EasyRecyclerView extends FrameLayout {

    private RecyclerView mRecyclerView;

    private SwipeRefreshLayout mSwipeToRefresh;

    public EasyRecyclerView(Context context) {
        super(context);
        initView(context);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mSwipeToRefresh = new SwipeRefreshLayout(context);
        // Starts disabled, so pulling does nothing until setRefreshListener is given a listener.
        mSwipeToRefresh.setEnabled(false);
        mRecyclerView = new RecyclerView(context);
        // Size is not fixed, so the list can be remeasured when its content changes.
        mRecyclerView.setHasFixedSize(false);
        mSwipeToRefresh.addView(mRecyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mSwipeToRefresh, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public SwipeRefreshLayout getSwipeToRefresh() {
        return mSwipeToRefresh;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * The adapter given to setAdapter, itself.
     */
    public RecyclerView.Adapter getAdapter() {
        return mRecyclerView.getAdapter();
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecyclerView.setLayoutManager(manager);
    }

    public void setRefreshListener(android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener listener) {
        mSwipeToRefresh.setOnRefreshListener(listener);
        // A null listener disables pulling again.
        mSwipeToRefresh.setEnabled(listener != null);
    }
}
