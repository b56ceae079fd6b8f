/*
 * Lists BalanceDetailInfo entries in a recycler list with amount, time and content, using the same
 * row layout as the exchange list. OnCreateViewHolder creates a LearningHolder that finds its
 * three text views once, and setData writes the values for each bound item.
 */
package cn.talneren.study.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.bean.BalanceDetailInfo;
import cn.talneren.study.widget.recyclerview.adapter.BaseViewHolder;
import cn.talneren.study.widget.recyclerview.adapter.RecyclerArrayAdapter;

public class LearningCurrencyAdapter extends RecyclerArrayAdapter<BalanceDetailInfo> {
    public LearningCurrencyAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new LearningHolder(parent, R.layout.adapter_learning_currency);
    }

    public class LearningHolder extends BaseViewHolder<BalanceDetailInfo> {

        private TextView number_tv;
        private TextView time_tv;
        private TextView type_tv;

        public LearningHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);
            number_tv = $(R.id.number_tv);
            time_tv = $(R.id.time_tv);
            type_tv = $(R.id.type_tv);
        }

        @Override
        public void setData(BalanceDetailInfo data, int position) {
            // The amount is turned into text first, so its digits are displayed; TextView.setText
            // given an int would look up a string resource with that id instead.
            number_tv.setText(String.valueOf(data.getMoney()));
            time_tv.setText(data.getTime());
            type_tv.setText(data.getContent());
        }
    }
}
