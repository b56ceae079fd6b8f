package cn.talneren.study.adapter.pager;

import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

import java.util.Collection;

/**
 * 适配器的基类 <-------------------------------------------->
 */
public interface SPagerAdapterBase extends  ListAdapter, SpinnerAdapter {
    /**
     * 添加列表
     */
    void addAll(Collection<?> collection);

    /**
     * 清空列表
     */
    void clear();

    /**
     * 刷新列表
     */
    void notifyDataSetChanged();
}
