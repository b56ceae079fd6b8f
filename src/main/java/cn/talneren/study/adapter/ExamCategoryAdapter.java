package cn.talneren.study.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.bean.ExamCategory;

import java.util.List;

/**
 * Rows of the home screen's study-category spinner, one per category, showing its name. The
 * same row serves the closed spinner and its drop-down.
 */
public class ExamCategoryAdapter extends BaseAdapter {
    private List<ExamCategory> mData;

    public ExamCategoryAdapter(List<ExamCategory> data) {
        this.mData = data;
    }

    /**
     * Replaces the categories with data.
     */
    public void refresh(List<ExamCategory> data) {
        mData.clear();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exam_category, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.item_exam_category_name);
        name.setText(getItem(position).getName());
        return convertView;
    }
}
