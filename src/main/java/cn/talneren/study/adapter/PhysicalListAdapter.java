/*
 * Shows Physical records in a recycler list, each row holding the record's physical value, time
 * and content text. OnCreateViewHolder returns a PhysicalHolder that finds its three views once,
 * and setData fills them for each bound position.
 */
package cn.talneren.study.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.bean.Physical;
import cn.talneren.study.widget.recyclerview.adapter.BaseViewHolder;
import cn.talneren.study.widget.recyclerview.adapter.RecyclerArrayAdapter;

public class PhysicalListAdapter extends RecyclerArrayAdapter<Physical> {
    public PhysicalListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhysicalHolder(parent, R.layout.item_physical);
    }

    public class PhysicalHolder extends BaseViewHolder<Physical> {
        private TextView count;
        private TextView time;
        private TextView content;

        public PhysicalHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);
            count = $(R.id.item_physical_count_value);
            time = $(R.id.item_physical_time_value);
            content = $(R.id.item_physical_content_value);
        }

        @Override
        public void setData(Physical data, int position) {
            // Turned into text so the value's digits are shown; TextView.setText given an int
            // would treat it as a string resource id.
            count.setText(String.valueOf(data.getPhysical()));
            time.setText(data.getTime());
            content.setText(data.getContent());
        }
    }
}
