package cn.talneren.study.widget.loading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Swaps the host view for another layout at the host's place in its parent, with the host's
 * layout params, and puts the host back on restoreView. The parent is taken on the first swap, so
 * the host must already sit in a ViewGroup then. With no parent nothing is swapped.
 */
public class VaryViewHelper implements IVaryViewHelper {

    private View view;
    private ViewGroup parentView;
    private int viewIndex;
    private ViewGroup.LayoutParams params;
    private View currentView;

    public VaryViewHelper(View view) {
        this.view = view;
    }

    /**
     * Returns false when the host has no parent, so there is nowhere to show another layout.
     */
    private boolean init() {
        if (parentView != null) {
            return true;
        }
        params = view.getLayoutParams();
        if (!(view.getParent() instanceof ViewGroup)) {
            return false;
        }
        parentView = (ViewGroup) view.getParent();
        viewIndex = parentView.indexOfChild(view);
        currentView = view;
        return true;
    }

    @Override
    public Context getContext() {
        return view.getContext();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public View getCurrentLayout() {
        return currentView;
    }

    @Override
    public void restoreView() {
        showLayout(view);
    }

    @Override
    public void showLayout(View layout) {
        if (!init() || currentView == layout) {
            return;
        }
        parentView.removeViewAt(viewIndex);
        if (layout.getParent() instanceof ViewGroup) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        parentView.addView(layout, viewIndex, params);
        currentView = layout;
    }

    @Override
    public View inflate(int layoutId) {
        return LayoutInflater.from(view.getContext()).inflate(layoutId, null, false);
    }
}
