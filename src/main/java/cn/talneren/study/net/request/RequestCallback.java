/*
 * Holds an optional ProgressDialog for a RequestTask. onStart shows the dialog, and onSuccess and
 * onError dismiss it, so an override that skips super leaves the dialog in its current state.
 */
package cn.talneren.study.net.request;

import android.app.ProgressDialog;
import android.content.Context;

public class RequestCallback<T> {

    private ProgressDialog mDialog;

    public RequestCallback() {}

    public RequestCallback(Context context, String message) {
        this(context, message, false);
    }

    public RequestCallback(Context context, String message, boolean canceledable) {
        // With a null context, mDialog stays null and the show and dismiss calls do nothing.
        if (context != null) {
            mDialog = new ProgressDialog(context);
            mDialog.setMessage(message);
            // The flag only sets whether a touch outside the dialog closes it.
            mDialog.setCanceledOnTouchOutside(canceledable);
        }
    }

    public void showDialog() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    protected void onStart() {
        showDialog();
    }

    protected void onSuccess(RequestTask.Result result) {
        dismissDialog();
    }

    protected void onError(RequestTask.Result result) {
        dismissDialog();
    }
}
