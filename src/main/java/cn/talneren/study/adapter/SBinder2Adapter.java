package cn.talneren.study.adapter;

import cn.talneren.study.adapter.binder.SItemViewBinder2;

import java.util.ArrayList;
import java.util.List;

/**
 * The subclass acts as its own view builder and binder. The given list is kept by reference.
 */
public abstract class SBinder2Adapter<T_Bean, T_Holder> extends SBaseAdapter implements SItemViewBinder2<T_Bean,T_Holder> {

    public SBinder2Adapter(List<T_Bean> list){
        super();
        super.setBinder(list,this,this);
    }

    public SBinder2Adapter(){
        super();
        super.setBinder(new ArrayList<T_Bean>(),this,this);
    }
}
