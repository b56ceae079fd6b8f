package cn.talneren.study.adapter.binder;

/**
 * 用于绑定ListView的Item视图 <-------------------------------------------->
 */
public interface SItemViewBinder<TypeBean, TypeHolder> extends SItemViewGener<TypeHolder>, SItemViewSetter<TypeBean, TypeHolder> {

}
