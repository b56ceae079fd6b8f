/*
 * Shows activation records in a recycler list. The adapter only supplies a holder built from the
 * activation row layout, and that holder copies each record's title, number and activation time
 * into three text views.
 */
package cn.talneren.study.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.bean.ActivationData;
import cn.talneren.study.widget.recyclerview.adapter.BaseViewHolder;
import cn.talneren.study.widget.recyclerview.adapter.RecyclerArrayAdapter;

public class ActivationListAdapter extends RecyclerArrayAdapter<ActivationData> {
    public ActivationListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ActivationHolder(parent,R.layout.adapter_activation_list);
    }

    private class ActivationHolder extends BaseViewHolder<ActivationData>{
        /**
         * These lookups run as field initializers, which Java executes after the super constructor
         * returns, so the inflated row already exists when $ searches it.
         */
        TextView title_tv = $(R.id.title_tv);
        TextView no_tv = $(R.id.no_tv);
        TextView time_tv = $(R.id.time_tv);

        public ActivationHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);
        }

        @Override
        public void setData(ActivationData data, int position) {
            title_tv.setText(data.getTitle());
            time_tv.setText(data.getActive_time());
            no_tv.setText(data.getNo());
        }
    }
}
