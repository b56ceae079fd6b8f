/*
 * Shows vouchers in a RecyclerView through RecyclerArrayAdapter, which calls OnCreateViewHolder
 * for new rows and the holder's setData on each bind. Each row shows the voucher's name, its get,
 * expiry and use times, its school and a formatted amount. The row's background and text colors
 * depend on the voucher's used flag.
 */
package cn.talneren.study.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.app.AppCtx;
import cn.talneren.study.bean.Voucher;
import cn.talneren.study.widget.recyclerview.adapter.BaseViewHolder;
import cn.talneren.study.widget.recyclerview.adapter.RecyclerArrayAdapter;

public class VoucherAdapter extends RecyclerArrayAdapter<Voucher> {
    public VoucherAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one layout and one holder type, whatever the view type.
        return new VoucherHolder(parent, R.layout.item_voucher);
    }

    private class VoucherHolder extends BaseViewHolder<Voucher> {
        private TextView title;
        private TextView start;
        private TextView end;
        private TextView org;
        private TextView amount;
        private TextView use;

        public VoucherHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);
            // Each text view is looked up once, when the holder is built; setData only fills them.
            title = $(R.id.item_voucher_title);
            start = $(R.id.item_voucher_start);
            end = $(R.id.item_voucher_end);
            org = $(R.id.item_voucher_org);
            amount = $(R.id.item_voucher_amount);
            use = $(R.id.item_voucher_use);
        }

        @Override
        public void setData(Voucher data, int position) {
            title.setText(data.getCash_coupon_name());
            start.setText(data.getGet_time());
            end.setText(data.getExpire_time());
            org.setText(data.getSchool_name());
            // The amount is put into the voucher_amount string resource through String.format, so
            // the resource's placeholder must match the type that getAmount returns.
            String amountText = String.format(AppCtx.getInstance().getString(R.string.voucher_amount), data.getAmount());
            amount.setText(amountText);
            use.setText(data.getUse_time());
            int flag = data.getUserd_flag();
            // Only flag 0 gets the active background, the theme color for the title and a fixed
            // color for the amount. Any other value, not only 1, gets the used background and
            // secondary text throughout. Each branch sets the background and all six text colors,
            // so a recycled holder never keeps the other state's look.
            if (flag == 0) {
                itemView.setBackgroundResource(R.drawable.jhk_jihuoka);
                title.setTextColor(AppCtx.getInstance().getResources().getColor(R.color.theme_blue));
                start.setTextColor(AppCtx.getInstance().getResources().getColor(R.color.primary_text));
                end.setTextColor(AppCtx.getInstance().getResources().getColor(R.color.primary_text));
                org.setTextColor(AppCtx.getInstance().getResources().getColor(R.color.primary_text));
                use.setTextColor(AppCtx.getInstance().getResources().getColor(R.color.primary_text));
                amount.setTextColor(Color.parseColor("#E0AA00"));
            } else {
                itemView.setBackgroundResource(R.drawable.jhk_used);
                title.setTextColor(AppCtx.getInstance().getResources().getColor(R.color.secondary_text));
                start.setTextColor(AppCtx.getInstance().getResources().getColor(R.color.secondary_text));
                end.setTextColor(AppCtx.getInstance().getResources().getColor(R.color.secondary_text));
                org.setTextColor(AppCtx.getInstance().getResources().getColor(R.color.secondary_text));
                use.setTextColor(AppCtx.getInstance().getResources().getColor(R.color.secondary_text));
                amount.setTextColor(AppCtx.getInstance().getResources().getColor(R.color.secondary_text));

            }
        }
    }
}
