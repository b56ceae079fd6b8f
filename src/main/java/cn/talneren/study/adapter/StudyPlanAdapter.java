/*
 * Lists exam categories, each with a background picked by its position and a mark image on the one
 * checked row. addAll appends to the held list and setCurChecked moves the mark, and each of them
 * refreshes the list. The checked index starts at 0, so the first row is marked at first.
 */
package cn.talneren.study.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.bean.ExamCategory;

import java.util.ArrayList;
import java.util.List;

public class StudyPlanAdapter extends BaseAdapter {
    private List<ExamCategory> mData = new ArrayList<>();
    private int mCurChecked;
    public void setCurChecked (int curChecked) {
        // Refreshes only when the index really changes, so repeated calls with the same value
        // redraw nothing.
        if (mCurChecked != curChecked) {
            mCurChecked = curChecked;
            notifyDataSetChanged();
        }
    }
    public void addAll(List<ExamCategory> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ExamCategory getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stydy_plan, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.item_study_plan_image);
            holder.text = (TextView) convertView.findViewById(R.id.item_study_plan_text);
            convertView.setTag(holder);
        }
        ExamCategory item = getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.text.setText(item.getName());
        // 按位置设置item的背景颜色
        if (position == 0 || position == 6) {
            holder.text.setBackgroundResource(R.drawable.shape_plan0);
        } else if (position == 1 || position == 7) {
            holder.text.setBackgroundResource(R.drawable.shape_plan1);
        } else if (position == 2 || position == 8) {
            holder.text.setBackgroundResource(R.drawable.shape_plan2);
        } else if (position == 3) {
            holder.text.setBackgroundResource(R.drawable.shape_plan3);
        }else if (position == 4) {
            holder.text.setBackgroundResource(R.drawable.shape_plan4);
        } else {
            holder.text.setBackgroundResource(R.drawable.shape_plan5);
        }

        //刷新后要选中的cell
        if (mCurChecked == position) {
            holder.pic.setVisibility(View.VISIBLE);
        } else {
            holder.pic.setVisibility(View.GONE);
        }

        return convertView;
    }



    static class ViewHolder {
        public TextView text;
        public ImageView pic;

    }
}
