package cn.talneren.study.widget.recyclerview.decoration;

import android.content.Context;

/**
 * Draws the theme's list divider between items. orientation is LinearLayoutManager.VERTICAL or
 * HORIZONTAL.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
