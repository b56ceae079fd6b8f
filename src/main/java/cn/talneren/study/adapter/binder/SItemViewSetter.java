package cn.talneren.study.adapter.binder;

/**
 * 设置ListView的Item的数据 每条数据对应ListView的一个Item
 */
public interface SItemViewSetter<TypeBean, TypeHolder> {

    /**
     * 设置ListView的Item的数据
     *
     * @param bean       每条数据
     * @param viewHolder 布局Holder
     * @param position   the position
     */
    void setViewData(TypeBean bean, TypeHolder viewHolder, int position);
}
