package cn.talneren.study.adapter.binder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * 创建ListView的Item的布局和Holder <-------------------------------------------->
 */
public interface SItemViewGener<TypeHolder> {

    /**
     * 创建ListView的Item的布局 把格式化成列表的数据视图加载出来
     *
     * @param parent   the parent
     * @param inflater the inflater
     * @return Holder和View的容器
     */
    SContainer<TypeHolder> buildViewAndHolder(ViewGroup parent, LayoutInflater inflater);
}
