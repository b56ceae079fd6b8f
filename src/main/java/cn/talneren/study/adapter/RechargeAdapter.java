/*
 * Shows recharge options in a RecyclerView, tracks which row the user picked and reports clicks to
 * a listener. Rows come from add, addAll or a list given to the constructor, which is held and
 * changed in place. getItemViewType marks the custom-amount row, and onBindViewHolder fills that
 * row with a prompt and no check mark. Every other row shows count, price, unit and bonus text in
 * one of two styles. Selection lives in mCurrentIndex, which starts at 0, so the first row shows
 * its check mark before any click.
 */
package cn.talneren.study.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.app.AppCtx;
import cn.talneren.study.bean.Recharge;
import cn.talneren.study.widget.recyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A last item without a count (the blank one RechargeActivity adds) is the custom-amount entry;
 * every other item is a fixed recharge or stamina option.
 */
public class RechargeAdapter extends RecyclerView.Adapter<RechargeAdapter.Holder> {
    private List<Recharge> mData;
    /**
     * Any value would do here as long as it differs from 0, the type RecyclerView.Adapter gives
     * ordinary rows by default.
     */
    private static final int MORE_PRICE = 2;
    private int mCurrentIndex;
    private RecyclerArrayAdapter.OnRecyclerItemClickListener<Recharge> mListener;

    public void setListener(RecyclerArrayAdapter.OnRecyclerItemClickListener<Recharge> listener) {
        mListener = listener;
    }

    public RechargeAdapter() {
        this.mData = new ArrayList<>();
    }

    public RechargeAdapter(List<Recharge> data) {
        this.mData = data;
    }

    public void add(Recharge data) {
        mData.add(data);
        notifyDataSetChanged();
    }

    public void addAll(List<Recharge> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the blank last item (count 0) is the custom-amount entry; the stamina packages have
        // none.
        if (position == mData.size() - 1 && mData.get(position).getCount() == 0) return MORE_PRICE;
        else return super.getItemViewType(position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge, parent, false);
        Holder holder = new Holder(view);
        holder.count = (TextView) view.findViewById(R.id.item_recharge_count);
        holder.price = (TextView) view.findViewById(R.id.item_recharge_price);
        holder.unit = (TextView) view.findViewById(R.id.item_recharge_unit);
        holder.give = (TextView) view.findViewById(R.id.item_recharge_give);
        holder.check = (ImageView) view.findViewById(R.id.item_recharge_check);
        return holder;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final Recharge recharge = mData.get(position);
        // A click changes the selection only while a listener is set; with none, a tap does
        // nothing. After the listener runs, a full refresh moves the check mark from the old row
        // to the new one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mCurrentIndex = position;
                    mListener.onItemClick(recharge, position);
                    notifyDataSetChanged();
                }
            }
        });
        Context context = AppCtx.getInstance();

        if (getItemViewType(position) == MORE_PRICE) {
            holder.count.setText("输入金额");
            holder.price.setText("");
            holder.check.setVisibility(View.GONE);
        } else {
            // The two styles differ in unit and price text, and only recharge rows can carry a
            // bonus.
            if (recharge.isRecharge()) {
                holder.count.setText(String.valueOf(recharge.getCount()));
                holder.price.setText(String.format(context.getString(R.string.pay_yuan), recharge.getPrice()));
                holder.unit.setText("币");
                int giveMoney = recharge.getGive();
                String giveText = "";
                // With a save rate of 10 and a give of 5, the text reads 送10%-5元代金券. A give of 0
                // or less leaves the text empty, which also clears text left behind by a recycled
                // row.
                if (giveMoney > 0) {
                    giveText = "送" + recharge.getSaveRate() + "%-" + giveMoney + "元代金券";
                }
                holder.give.setText(giveText);
            } else {
                holder.count.setText(String.valueOf(recharge.getCount()));
                holder.price.setText(recharge.getPrice() + "学习币");
                holder.unit.setText("值");
                holder.give.setText("");
            }
            // Only the row whose index matches the last click shows the check mark. The rest hide
            // it, so a recycled row does not keep a stale one.
            holder.check.setVisibility(mCurrentIndex == position ? View.VISIBLE : View.GONE);
        }
    }

    public class Holder extends RecyclerView.ViewHolder {
        public TextView count;
        public ImageView check;
        public TextView give;
        public TextView price;
        public TextView unit;

        public Holder(View itemView) {
            super(itemView);
        }
    }
}
