/*
 * Draws grid cells labelled by position plus one and coloured by the status stored under that
 * position as a key.
 */
package cn.talneren.study.adapter;

import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talneren.study.R;

/**
 * Cells of the question-status grid, numbered from 1. data holds one status per question index:
 * 1 is drawn as right (or answered, in a running exam), 2 as wrong (or unanswered), anything else
 * as not done.
 */
public class QuestionStatusAdapter extends BaseAdapter {
    /**
     * Keys are question indexes from 0; getCount uses size(), so the keys should run from 0 to
     * size-1 without gaps.
     */
    private SparseArray<Integer> mData;

    public QuestionStatusAdapter(SparseArray<Integer> data) {
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Integer getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_status, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.item_question_status_text);
        // The label is one-based, so position 0 shows "1".
        text.setText(String.valueOf(position + 1));
        Integer status = getItem(position);
        // A missing key gives null, so the null check keeps unboxing from throwing, and such a
        // cell falls through to the not-done style.
        if (status != null && status == 1) {
            text.setBackgroundResource(R.drawable.owna_status_first);
            text.setTextColor(Color.WHITE);
        } else if (status != null && status == 2) {
            text.setBackgroundResource(R.drawable.owna_status_second);
            text.setTextColor(Color.WHITE);
        } else {
            text.setBackgroundResource(R.drawable.owna_status_none);
            // Every branch sets both background and text colour because a recycled convertView may
            // still carry the white text of an earlier status.
            text.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }
}
