/*
 * Shows a list of condition strings with a single highlighted row, whose text turns to the theme
 * color and shows a check mark. setIndex chooses that row and refreshes the list. The index starts
 * at 0, so the first row stays highlighted until it is changed.
 */
package cn.talneren.study.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talneren.study.R;

import java.util.List;

public class ScreenAdapter extends BaseAdapter {
    private List<String> mData;

    /**
     * An index outside 0 to getCount() - 1 highlights no row.
     */
    private int mIndex;

    public void setIndex(int index) {
        mIndex = index;
        notifyDataSetChanged();

    }

    public ScreenAdapter(List<String> data) {
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        // The holder is created and tagged only along with a new view; recycled views reuse their
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_screen, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.condition = (TextView) convertView.findViewById(R.id.item_screen_condition);
            holder.check = (ImageView) convertView.findViewById(R.id.item_screen_check);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.condition.setText(getItem(position));
        // Both branches set the text color and the check visibility, so a recycled row never keeps
        // the highlight of the row it last showed.
        if (position == mIndex) {
            holder.condition.setTextColor(context.getResources().getColor(R.color.theme_blue));
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.condition.setTextColor(context.getResources().getColor(R.color.primary_text));
            holder.check.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView condition;
        public ImageView check;
    }
}
