/*
 * Lists news articles and keeps a page counter alongside the data. addPage appends a page and
 * advances the counter, and clear empties the list and resets it. Each row binds the title,
 * description, click count, release time and a small thumbnail.
 */
package cn.talneren.study.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.bean.News;
import cn.talneren.study.util.BitmapUtil;
import cn.talneren.study.widget.recyclerview.adapter.BaseViewHolder;
import cn.talneren.study.widget.recyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

public class DiscoverAdapter extends RecyclerArrayAdapter<News> {
    /**
     * Equals one plus the number of pages added since the last clear: a fresh adapter after two
     * addPage calls reports 3.
     */
    private int mPage = 1;

    public DiscoverAdapter(Context context) {
        super(context);
    }

    public int getPage() {
        return mPage;
    }

    @Override
    public void addPage(List<News> data) {
        // The counter moves only after the data is appended, and overriding clear keeps the two in
        // step.
        super.addAll(data);
        mPage++;
    }

    @Override
    public void clear() {
        super.clear();
        mPage = 1;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ArticleHolder(parent, R.layout.item_article);
    }

    private class ArticleHolder extends BaseViewHolder<News> {
        private TextView title = $(R.id.item_article_title);
        private TextView content = $(R.id.item_article_content);
        private TextView count = $(R.id.item_article_count);
        private TextView date = $(R.id.item_article_date);
        private ImageView img = $(R.id.item_article_img);

        public ArticleHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);
        }

        @Override
        public void setData(News data, int position) {
            title.setText(data.getTitle());
            content.setText(data.getDescription());
            count.setText(data.getClick());
            date.setText(data.getRelease_at());
            BitmapUtil.setImage(img, data.getThumb_small());
        }

    }
}
