/*
 * Lists payment options and marks one of them as chosen. setCurrentIndex stores the chosen
 * position and refreshes the list. getView shows the check view and check image only on the row
 * whose position matches that index. The index starts at 0, so the first option is marked until it
 * is changed.
 */
package cn.talneren.study.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.bean.Payment;

import java.util.List;

public class PaymentMethodAdapter extends BaseAdapter {
    /**
     * An index outside the list leaves every row unmarked.
     */
    public void setCurrentIndex(int currentIndex) {
        mCurrentIndex = currentIndex;
        notifyDataSetChanged();
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    private int mCurrentIndex;

    private List<Payment> mData;

    public PaymentMethodAdapter(List<Payment> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Payment getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are not used; every row reports 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        Payment data = getItem(position);
        // A fresh row is inflated on every call and convertView is ignored, so no state carries
        // over from a recycled row.
        View view = inflater.inflate(R.layout.item_payment, parent, false);
        TextView name = (TextView) view.findViewById(R.id.item_payment_name);
        TextView content = (TextView) view.findViewById(R.id.item_payment_content);
        View check = view.findViewById(R.id.item_payment_check);
        ImageView checkImage = (ImageView) view.findViewById(R.id.item_payment_check_image);
        ImageView image = (ImageView) view.findViewById(R.id.item_payment_image);
        name.setText(data.getName());
        content.setText(data.getContent());
        image.setImageResource(data.getImageRes());
        // Both check views follow the same comparison, so they always appear or hide together.
        check.setVisibility(mCurrentIndex == position ? View.VISIBLE : View.GONE);
        checkImage.setVisibility(mCurrentIndex == position ? View.VISIBLE : View.GONE);
        return view;
    }
}
