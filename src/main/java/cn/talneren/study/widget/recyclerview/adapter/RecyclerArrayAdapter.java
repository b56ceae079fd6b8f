package cn.talneren.study.widget.recyclerview.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter with paging. Rows are headers, then the data, then one footer: the more view
 * (set with setMore) while more pages may come, or the no-more view after stopMore. Binding the
 * more view asks the listener for the next page. A tap on a data row goes to the
 * OnRecyclerItemClickListener with the item and its index in the data.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnRecyclerItemClickListener<T> {
        void onItemClick(T t, int pos);

        void onSubItemClick(int resId, T t, int pos);
    }

    /**
     * View types of the rows that are not data. Data rows use getViewType, which subclasses
     * number from 0 up.
     */
    private static final int TYPE_MORE = -100;
    private static final int TYPE_NO_MORE = -101;
    private static final int TYPE_HEADER = -1000;

    protected ArrayList<View> headers = new ArrayList<>();

    protected OnRecyclerItemClickListener<T> mListener;

    private List<T> mObjects;

    private Context mContext;

    private int mMoreRes;
    private int mNoMoreRes;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * True while more pages may come: set by setMore and clear, cleared by stopMore.
     */
    private boolean mHasMore;
    /**
     * True from a load-more request until data arrives, so one footer bind asks only once.
     */
    private boolean mLoadingMore;
    /**
     * Pages added since the last clear.
     */
    private int mIndex;

    public RecyclerArrayAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public RecyclerArrayAdapter(Context context, List<T> objects) {
        mContext = context;
        mObjects = objects != null ? objects : new ArrayList<T>();
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * View type of the data row at this adapter position (headers included). Default 0.
     */
    public int getViewType(int position) {
        return 0;
    }

    public void setListener(OnRecyclerItemClickListener<T> listener) {
        mListener = listener;
    }

    /**
     * Appends one page of data.
     */
    public void addAll(Collection<? extends T> collection) {
        if (collection != null) {
            mObjects.addAll(collection);
        }
        mIndex++;
        mLoadingMore = false;
        notifyDataSetChanged();
    }

    public void addPage(List<T> data) {
        addAll(data);
    }

    /**
     * Removes all data and pages, and turns load-more on again.
     */
    public void clear() {
        mObjects.clear();
        mIndex = 0;
        mLoadingMore = false;
        mHasMore = mOnLoadMoreListener != null;
        notifyDataSetChanged();
    }

    /**
     * Number of pages added since the last clear: the next page to request is getIndex() + 1.
     */
    public int getIndex() {
        return mIndex;
    }

    public void setMore(@LayoutRes int res, OnLoadMoreListener listener) {
        mMoreRes = res;
        mOnLoadMoreListener = listener;
        mHasMore = listener != null;
        notifyDataSetChanged();
    }

    public void setNoMore(@LayoutRes int res) {
        mNoMoreRes = res;
        notifyDataSetChanged();
    }

    /**
     * No more pages: the footer becomes the no-more view until the next clear.
     */
    public void stopMore() {
        mHasMore = false;
        mLoadingMore = false;
        notifyDataSetChanged();
    }

    /**
     * A footer only follows data, so an empty list never asks for a next page.
     */
    private int getFooterType() {
        if (mObjects.isEmpty()) {
            return 0;
        }
        if (mHasMore && mMoreRes != 0) {
            return TYPE_MORE;
        }
        if (!mHasMore && mNoMoreRes != 0) {
            return TYPE_NO_MORE;
        }
        return 0;
    }

    /**
     * True for data rows; false for headers and the footer.
     */
    public boolean isItemType(int position) {
        int index = position - headers.size();
        return index >= 0 && index < mObjects.size();
    }

    @Override
    public int getItemCount() {
        return headers.size() + mObjects.size() + (getFooterType() != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER - position;
        }
        if (position - headers.size() >= mObjects.size()) {
            return getFooterType();
        }
        return getViewType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE || viewType == TYPE_NO_MORE) {
            int res = viewType == TYPE_MORE ? mMoreRes : mNoMoreRes;
            return new StateViewHolder(LayoutInflater.from(mContext).inflate(res, parent, false));
        }
        if (viewType <= TYPE_HEADER && viewType > TYPE_HEADER - headers.size()) {
            View header = headers.get(TYPE_HEADER - viewType);
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            return new StateViewHolder(header);
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition() - headers.size();
                if (mListener != null && index >= 0 && index < mObjects.size()) {
                    mListener.onItemClick(mObjects.get(index), index);
                }
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_MORE) {
            requestMore(holder.itemView);
        } else if (isItemType(position)) {
            int index = position - headers.size();
            holder.setData(mObjects.get(index), index);
        }
    }

    /**
     * Posted, so the listener never changes the data while the list is laying out.
     */
    private void requestMore(View footer) {
        if (mLoadingMore || mOnLoadMoreListener == null) {
            return;
        }
        mLoadingMore = true;
        footer.post(new Runnable() {
            @Override
            public void run() {
                if (mHasMore && mOnLoadMoreListener != null) {
                    mOnLoadMoreListener.onLoadMore();
                } else {
                    mLoadingMore = false;
                }
            }
        });
    }

    private static class StateViewHolder extends BaseViewHolder<Object> {
        StateViewHolder(View itemView) {
            super(itemView);
        }
    }
}
