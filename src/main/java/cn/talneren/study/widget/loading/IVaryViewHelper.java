/*
 * Contract giving a context, a view, the current layout, showing or restoring a layout, and
 * inflating a layout by id.
 */
package cn.talneren.study.widget.loading;

import android.content.Context;
import android.view.View;

public interface IVaryViewHelper {
    Context getContext();

    View getView();

    View getCurrentLayout();

    void restoreView();

    void showLayout(View view);

    View inflate(int layoutId);
}
