/*
 * Generic ListView adapter base that keeps items in a list, handles view recycling and tracks
 * simple paging state. getView asks subclasses to build a view and holder once through
 * buildViewAndHolder and stores the holder in the view tag. It then calls setViewData on every
 * bind and applies getBackGround. The inflater is created lazily on the first getView, so
 * getLayoutInflater and getContext only work after that point.
 */
package cn.talneren.study.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseAdapter<Bean, Holder> extends BaseAdapter {
    /**
     * Backing list for the adapter. Every method here that changes it, except setPageIndex, calls
     * notifyDataSetChanged so the attached list redraws.
     */
    protected List<Bean> list = new ArrayList<Bean>();
    LayoutInflater inflater;

    /**
     * Subclasses must override this: the default returns null, and getView would then throw on
     * pair.first for the first new row.
     */
    public Pair<View, Holder> buildViewAndHolder(ViewGroup parent, LayoutInflater inflater) {
        return null;
    }

    public void setViewData(Bean bean, Holder holder, int position) {

    }

    public void removeItem(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            Pair<View, Holder> pair = buildViewAndHolder(parent, inflater);
            convertView = pair.first;
            holder = pair.second;
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        setViewData(get(position), holder, position);
        // -200 is the default from getBackGround and means use the light grey #F9F9F9; any other
        // value is applied directly as a colour int.
        if (getBackGround() == -200) {
            convertView.setBackgroundColor(Color.parseColor("#F9F9F9"));
        } else {
            convertView.setBackgroundColor(getBackGround());
        }
        return convertView;
    }

    @IntRange(from = 1, to = Integer.MAX_VALUE)
    public final int getPageSize() {
        return pageSize;
    }

    public final MyBaseAdapter<Bean, Holder> setPageSize(@IntRange(from = 1, to = Integer.MAX_VALUE) int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    /**
     * Default page size is 20. setPageSize changes this value, but addFromTop keeps its own fixed
     * cap of 20.
     */
    int pageSize = 20;
    int pageIndex;

    public final int getPageIndex() {
        return pageIndex;
    }

    public final void setPageIndex(@IntRange(from = 0, to = Integer.MAX_VALUE) int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public final void resetPageInfo() {
        this.pageIndex = 0;
    }

    /**
     * Appends a page and moves to the next page index; for example, the first load moves it from 0
     * to 1.
     */
    public final void addPage(@NonNull List<? extends Bean> data) {
        addAll(data);
        pageIndex++;
    }

    /**
     * 加数据之后自带set pageIndex 为2
     */
    public void addFromTop(@NonNull List<? extends Bean> data) {
        // New items go to the front, then the list is cut to its first 20 items. With 15 existing
        // and 10 new items, the last 5 of the earlier items are dropped.
        list.addAll(0, data);
        if (list.size() > 20) {
            // The field now points at the subList view of the previous list, and later changes go
            // through that view.
            list = list.subList(0, 20);
        }
        notifyDataSetChanged();
        setPageIndex(2);
    }

    /**
     * Narrows the long position to an int and casts the stored Object back to Bean.
     */
    public final Bean get(long position) {
        return (Bean) getItem((int) position);
    }


    public MyBaseAdapter() {
    }

    public MyBaseAdapter(List<Bean> list) {
        addAll(list);
    }

    public final void reset() {
        resetPageInfo();
        clear();
    }

    public final void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    public final void add(int index, Bean bean) {
        list.add(index, bean);
        notifyDataSetChanged();
    }

    public final void add(Bean bean) {
        list.add(bean);
        notifyDataSetChanged();
    }

    public void addAll(List<? extends Bean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when items are removed.
        return position;
    }

    public final LayoutInflater getLayoutInflater() {
        if (inflater == null) {
            // Thrown when this is called before the first getView, since the inflater is only
            // created there.
            throw new IllegalAccessError("在第一次getview之后调用");
        }
        return inflater;
    }

    public final Context getContext() {
        return getLayoutInflater().getContext();
    }

    public int getBackGround() {
        return -200;
    }
}
