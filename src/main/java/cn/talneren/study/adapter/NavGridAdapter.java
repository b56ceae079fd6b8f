/*
 * Grid adapter that shows each entry as a centred text label with a drawable above it; each entry
 * pairs a drawable resource id with the label. buildViewAndHolder creates a bare TextView that
 * serves as both the row view and its holder. setViewData loads the drawable, sizes it to an
 * imgSize square and sets the text.
 */
package cn.talneren.study.adapter;

import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talneren.study.util.DeviceUtil;

public class NavGridAdapter extends MyBaseAdapter<Pair<Integer, String>, TextView> {
    @Override
    public Pair<View, TextView> buildViewAndHolder(ViewGroup parent, LayoutInflater inflater) {
        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setCompoundDrawablePadding(padding);
        textView.setTextSize(15);
        return new Pair<View, TextView>(textView, textView);
    }

    @Override
    public void setViewData(Pair<Integer, String> bean, TextView textView, int position) {
        Drawable drawable = getContext().getResources().getDrawable(bean.first);
        // setCompoundDrawables draws nothing without explicit bounds. Here the icon is scaled to
        // an imgSize square, which is 70dp by default.
        drawable.setBounds(0, 0, imgSize, imgSize);
        textView.setCompoundDrawables(null, drawable, null, null);
        textView.setText(bean.second);
    }
    int imgSize = DeviceUtil.dpToPx(70);
    int padding = DeviceUtil.dpToPx(8);

    /**
     * Applies only to rows bound afterwards; rows already shown keep the old size until they are
     * rebound.
     */
    public void setImgSize(int imgSize) {
        this.imgSize = imgSize;
    }
}
