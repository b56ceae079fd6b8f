/*
 * Renders a list of plain strings as action-sheet rows. Each string is its own display text, and
 * each row is inflated from the action-sheet layout, with its button view used as the holder's
 * text view.
 */
package cn.talneren.study.adapter;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talneren.study.R;

public class ActionSheetAdapter extends SingleLineTextAdapter<String> {
    @Override
    public String getStringFromBean(String s) {
        return s;
    }

    @Override
    public Pair<View, Holder> buildViewAndHolder(ViewGroup parent, LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.adapter_action_sheet,parent,false);

        Holder holder = new Holder();
        holder.tv = (TextView) v.findViewById(R.id.btn);

        return Pair.create(v,holder);
    }
}
