/*
 * Lists Favorite entries in a recycler list, showing each entry's outline name and its total count
 * followed by the count suffix. OnCreateViewHolder supplies a FavoriteHolder that caches the two
 * text views, and setData fills them for each bound position.
 */
package cn.talneren.study.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.bean.Favorite;
import cn.talneren.study.widget.recyclerview.adapter.BaseViewHolder;
import cn.talneren.study.widget.recyclerview.adapter.RecyclerArrayAdapter;

public class FavoriteAdapter extends RecyclerArrayAdapter<Favorite> {

    public FavoriteAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new FavoriteHolder(parent, R.layout.item_favotite);
    }

    private class FavoriteHolder extends BaseViewHolder<Favorite>{
        private TextView title;
        private TextView count;
        public FavoriteHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);
            title = $(R.id.item_favorite_title);
            count = $(R.id.item_favorite_count);
        }

        @Override
        public void setData(Favorite data, int position) {
            title.setText(data.getOutline_name());
            // Joining the count with the suffix produces a string, so a total of 12 shows as 12题;
            // passing a bare int to setText would instead be read as a resource id.
            count.setText(data.getTotal_count()+"题");
        }
    }
}
