package cn.talneren.study.adapter.binder;

import android.view.View;

/**
 * Holder和View的容器类 <-------------------------------------------->
 */
public class SContainer<Type_ViewHolder> {
    public final Type_ViewHolder holder;
    public final View view;

    /**
     * Creates the container.
     *
     * @param holder the holder
     * @param view   the view
     */
    public SContainer(Type_ViewHolder holder, View view) {
        this.holder = holder;
        this.view = view;
    }
}
