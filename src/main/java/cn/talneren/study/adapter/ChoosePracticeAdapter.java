/*
 * Lists practice sets with their question count and highlights one of them. The highlighted item
 * is chosen by mCurrentIndex and turned into a separate view type in getViewType. Each holder
 * fixes its selected look when it is created from that type.
 */
package cn.talneren.study.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.bean.Practice;
import cn.talneren.study.widget.recyclerview.adapter.BaseViewHolder;
import cn.talneren.study.widget.recyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

public class ChoosePracticeAdapter extends RecyclerArrayAdapter<Practice> {

    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_SELECTED = 2;
    private int mCurrentIndex;

    @Override
    public int getViewType(int position) {
        // mCurrentIndex counts data items, so header rows are subtracted: with one header and an
        // index of 2, adapter position 3 is the selected row.
        return mCurrentIndex == position - headers.size() ? TYPE_SELECTED : TYPE_NORMAL;
    }

    @Override
    public boolean isItemType(int position) {
        // Types 1 and 2 are both ordinary data rows, so isItemType accepts either.
        int viewType = getItemViewType(position);
        return viewType == TYPE_NORMAL || viewType == TYPE_SELECTED;
    }

    /**
     * Only stores the index; rows change once the list is refreshed and getViewType is asked
     * again.
     */
    public void setCurrentIndex(int currentIndex) {
        this.mCurrentIndex = currentIndex;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public ChoosePracticeAdapter(Context context, List<Practice> objects) {
        super(context, objects);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new PracticeHolder(parent, R.layout.item_choose_practice, viewType == TYPE_SELECTED);
    }

    private class PracticeHolder extends BaseViewHolder<Practice> {
        private TextView mName;
        private TextView mCount;
        private ImageView mSelectedImage;
        private TextView mSelectedText;
        /**
         * This flag is fixed when the holder is built. A holder is only rebound to rows of its own
         * view type, so the flag matches its row.
         */
        private boolean mSelected;

        public PracticeHolder(ViewGroup parent, @LayoutRes int res, boolean selected) {
            super(parent, res);
            this.mSelected = selected;
            mName = $(R.id.item_choose_practice_name);
            mCount = $(R.id.item_choose_practice_count);
            mSelectedImage = $(R.id.item_choose_practice_selected_image);
            mSelectedText = $(R.id.item_choose_practice_selected_text);
        }

        @Override
        public void setData(Practice data, int position) {
            mName.setText(data.getName());
            mCount.setText(data.getQuestion_num() + "题");
            mSelectedImage.setVisibility(mSelected ? View.VISIBLE : View.INVISIBLE);
            mSelectedText.setVisibility(!mSelected ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
