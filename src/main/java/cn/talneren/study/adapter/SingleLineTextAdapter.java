/*
 * Shows any list as rows of a single text line, with subclasses deciding the text for each item
 * through getStringFromBean. The inherited base class drives buildViewAndHolder and setViewData.
 * getText returns the same text for a position without needing a view.
 */
package cn.talneren.study.adapter;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talneren.study.R;

import java.util.List;

public abstract class SingleLineTextAdapter<T> extends MyBaseAdapter<T, SingleLineTextAdapter.Holder> {


    public SingleLineTextAdapter(List<T> list) {
        super(list);
    }
    public SingleLineTextAdapter() {
        super();
    }

    @Override
    public Pair<View, Holder> buildViewAndHolder(ViewGroup parent, LayoutInflater inflater) {
        View v=inflater.inflate(R.layout.adapter_single_line_text,parent,false);
        Holder holder=new Holder();
        holder.tv=(TextView)v.findViewById(R.id.tv);
        return new Pair<>(v,holder);
    }

    @Override
    public void setViewData(T bean, Holder holder, int position) {
            // A null bean leaves the text view as it was.
            if (bean!=null)holder.tv.setText(getStringFromBean(bean));
    }

    public abstract String getStringFromBean(T bean);

    public final String getText(int position){
        return getStringFromBean(get(position));
    }

    static class Holder {
        TextView tv;
    }
}
