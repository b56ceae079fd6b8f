/*
 * Shows Exchange records in a recycler list, one row per record with its coin amount, time and
 * content. The base adapter gets a ViewHolder from OnCreateViewHolder; the holder looks up its
 * three text views once and fills them on each setData call.
 */
package cn.talneren.study.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.bean.Exchange;
import cn.talneren.study.widget.recyclerview.adapter.BaseViewHolder;
import cn.talneren.study.widget.recyclerview.adapter.RecyclerArrayAdapter;

public class ExchangeAdapter extends RecyclerArrayAdapter<Exchange> {
    public ExchangeAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the learning-currency row layout, so the view ids number_tv, time_tv and type_tv
        // must exist in it.
        return new ViewHolder(parent, R.layout.adapter_learning_currency);
    }


    public class ViewHolder extends BaseViewHolder<Exchange> {

        private TextView number_tv;
        private TextView time_tv;
        private TextView type_tv;

        public ViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);
            number_tv = $(R.id.number_tv);
            time_tv = $(R.id.time_tv);
            type_tv = $(R.id.type_tv);
        }

        @Override
        public void setData(Exchange data, int position) {
            // The coin amount is joined with the unit text as a string. For example, a coin value
            // of 30 displays as 30 followed by the unit.
            number_tv.setText(data.getCoin() + "学习币");
            time_tv.setText(data.getTime());
            type_tv.setText(data.getContent());
        }
    }
}
