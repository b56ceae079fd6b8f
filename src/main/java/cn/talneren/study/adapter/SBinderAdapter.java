/*
 * Lets one subclass act as its own row builder and row filler by passing itself as both to
 * setBinder. The binder methods run only later, from getView.
 */
package cn.talneren.study.adapter;

import cn.talneren.study.adapter.binder.SItemViewBinder;

import java.util.ArrayList;
import java.util.List;

public abstract class SBinderAdapter<T_Bean, T_Holder> extends SBaseAdapter implements SItemViewBinder<T_Bean,T_Holder> {

    public SBinderAdapter(List<T_Bean> list){
        super();
        super.setBinder(list,this,this);
    }

    public SBinderAdapter(){
        super();
        super.setBinder(new ArrayList<T_Bean>(),this,this);
    }
}
