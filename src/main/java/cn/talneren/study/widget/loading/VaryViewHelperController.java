package cn.talneren.study.widget.loading;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.talneren.study.R;

/**
 * Shows the loading, empty and error layouts in place of a target view through an
 * IVaryViewHelper. A null message shows the layout's default text.
 */
public class VaryViewHelperController {

    private IVaryViewHelper helper;

    public VaryViewHelperController(View view) {
        this(new VaryViewHelper(view));
    }

    public VaryViewHelperController(IVaryViewHelper helper) {
        this.helper = helper;
    }

    public View getTargetView() {
        return helper.getView();
    }

    public void showLoading(String msg) {
        View layout = helper.inflate(R.layout.vary_loading);
        setMessage(layout, R.id.vary_loading_msg, msg);
        helper.showLayout(layout);
    }

    /**
     * A tap anywhere on the empty layout calls onRetry, when one is given.
     */
    public void showEmpty(String msg, View.OnClickListener onRetry) {
        View layout = helper.inflate(R.layout.vary_empty);
        setMessage(layout, R.id.vary_empty_msg, msg);
        if (onRetry != null) {
            layout.setOnClickListener(onRetry);
        } else {
            layout.findViewById(R.id.vary_empty_retry).setVisibility(View.GONE);
        }
        helper.showLayout(layout);
    }

    public void showError(String msg) {
        View layout = helper.inflate(R.layout.vary_error);
        setMessage(layout, R.id.vary_error_msg, msg);
        helper.showLayout(layout);
    }

    public void restore() {
        helper.restoreView();
    }

    private void setMessage(View layout, int id, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ((TextView) layout.findViewById(id)).setText(msg);
        }
    }
}
