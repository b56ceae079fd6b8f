/*
 * Binds exam papers to rows of a recycler list, each showing a title, an optional notice and a
 * button that shows either the price or a use label. The base adapter gets its holders from
 * OnCreateViewHolder. Each holder's setData fills the row and sends button taps to the base
 * adapter's mListener as a sub-item click, passing the button id, the item and its position.
 */
package cn.talneren.study.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.bean.ExamPaper;
import cn.talneren.study.widget.recyclerview.adapter.BaseViewHolder;
import cn.talneren.study.widget.recyclerview.adapter.RecyclerArrayAdapter;

public class ExamAdapter extends RecyclerArrayAdapter<ExamPaper> {
    public ExamAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExamHolder(parent, R.layout.item_exam);
    }

    private class ExamHolder extends BaseViewHolder<ExamPaper> {
        private TextView title;
        private Button pay;
        private TextView desc;

        public ExamHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);
            title = $(R.id.item_exam_title);
            pay = $(R.id.item_exam_pay);
            desc = $(R.id.item_exam_introduce);
        }

        @Override
        public void setData(final ExamPaper data, final int position) {
            title.setText(data.getPaper_title());
            // Cleared first because holders are reused; without this, a paper with no notice would
            // keep the previous row's notice text.
            desc.setText("");

            String introduce = data.getNotice();
            if (!TextUtils.isEmpty(introduce))
                desc.setText(introduce);

            // The price field must parse as a double. For example "12.5" gives 12.5, while
            // non-numeric or missing text throws here.
            double price = Double.parseDouble(data.getPaper_price());
            // Only an unpaid paper (payed equal to "0") with a positive price gets the red button
            // showing its price. A paid paper, or an unpaid one priced "0", gets the normal button
            // with the use label.
            if (TextUtils.equals("0", data.getPayed()) && price > 0f) {
                pay.setBackgroundResource(R.drawable.selector_button_bg_red);
                pay.setText(data.getPaper_price());
            } else {
                pay.setBackgroundResource(R.drawable.selector_button_bg);
                pay.setText("使用");
            }

            // The listener is replaced on every bind, so the captured data and position always
            // match the item now in this row.
            pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onSubItemClick(pay.getId(),data,position);
                    }
                }
            });
        }
    }
}
