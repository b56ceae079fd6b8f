/*
 * Backs a ListView or similar widget with a raw list of beans, handing row creation to an
 * SItemViewGener and row filling to an SItemViewSetter. getView asks the gener for a view and
 * holder only when no recycled view is offered, and keeps the holder in the view's tag. It then
 * always calls the setter with the bean, holder and position. The list is held by reference, and
 * clear, add, addAll and setBeanList change it without calling notifyDataSetChanged, so callers
 * must make that call themselves.
 */
package cn.talneren.study.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.talneren.study.adapter.binder.SContainer;
import cn.talneren.study.adapter.binder.SItemViewBinder;
import cn.talneren.study.adapter.binder.SItemViewGener;
import cn.talneren.study.adapter.binder.SItemViewSetter;
import cn.talneren.study.adapter.pager.SPagerAdapterBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SBaseAdapter extends BaseAdapter implements SPagerAdapterBase {
    private List mBeans;
    private SItemViewGener mItemGener;
    private SItemViewSetter mItemSetter;

    /**
     * Leaves the bean list null, so setBinder or setBeanList must run before getCount or getView
     * is called.
     */
    public SBaseAdapter() {
    }


    public <T_Bean, T_Holder> SBaseAdapter(SItemViewBinder<T_Bean, T_Holder> binder) {
        setBinder(new ArrayList<T_Bean>(), binder, binder);
    }

    public <T_Bean, T_Holder> SBaseAdapter(List<T_Bean> beans, SItemViewBinder<T_Bean, T_Holder> binder) {
        setBinder(beans, binder, binder);
    }

    public <T_Bean, T_Holder> SBaseAdapter(SItemViewGener<T_Holder> gener, SItemViewSetter<T_Bean, T_Holder> setter) {
        setBinder(new ArrayList<T_Bean>(), gener, setter);
    }

    public <T_Bean, T_Holder> SBaseAdapter(List<T_Bean> beans, SItemViewGener<T_Holder> gener,
                                           SItemViewSetter<T_Bean, T_Holder> setter) {
        setBinder(beans, gener, setter);
    }

    public <T_Bean, T_Holder> void setBinder(List<T_Bean> beans, SItemViewGener<T_Holder> gener,
                                             SItemViewSetter<T_Bean, T_Holder> setter) {
        this.mBeans = beans;
        this.mItemSetter = setter;
        this.mItemGener = gener;
    }

    @Override
    public int getCount() {
        return mBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mBeans.get(position);
    }

    /**
     * Narrows the long to an int with a plain cast, so a position above Integer.MAX_VALUE wraps
     * around.
     */
    public Object getItem(long position) {
        return mBeans.get((int) position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an item's id changes when it moves.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object bean = mBeans.get(position);
        Object tag;
        if (convertView == null) {
            // The inflater is cached from the first parent seen and later serves getLayoutInflater
            // and getContext.
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            SContainer container = mItemGener.buildViewAndHolder(parent, inflater); // 创建View和Holder
            convertView = container.view;
            tag = container.holder;
            convertView.setTag(tag);  // 将Holder 存储在View的Tag中
        } else {
            tag = convertView.getTag();
        }
        mItemSetter.setViewData(bean, tag, position); // 手动为Holder设置内容
        return convertView;
    }

    @Override
    public void clear() {
        mBeans.clear();
    }


    public void add(Object bean) {
        mBeans.add(bean);
    }


    @Override
    public void addAll(Collection<?> collection) {
        mBeans.addAll(collection);
    }

    public List getBeanList() {
        return mBeans;
    }

    public void setBeanList(List beans) {
        this.mBeans = beans;
    }

    private LayoutInflater inflater;

    public LayoutInflater getLayoutInflater() {
        if (inflater == null) {
            // Thrown until getView has built a row from a null convertView, since that is the only
            // place the inflater is set.
            throw new NullPointerException(getClass().getName()
                    + ":You should not try to obtain inflater before the first time  getView() was invoked.");
        }
        return inflater;
    }

    public Context getContext() {
        return getLayoutInflater().getContext();
    }

}
