/*
 * Runs one network request as an AsyncTask and reports the outcome to an ApiCallBack on the UI
 * thread. Building an instance starts it at once. onPreExecute calls the callback's onStart and
 * shows its dialog. doInBackground checks the network, then calls the subclass fetch and parse
 * hooks and turns each kind of failure into a RetStatus. onPostExecute sends the four failure
 * statuses to onError and any other status to onSuccess, then dismisses the dialog.
 */
package cn.talneren.study.net.request;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.ApiCallBack.Result;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.util.DeviceUtil;

import org.json.JSONException;

import java.lang.Thread.UncaughtExceptionHandler;

public abstract class AsyncTaskWrapper<T> extends AsyncTask<Void, Void, Result> implements
        UncaughtExceptionHandler {

    ApiCallBack callBack;

    public AsyncTaskWrapper(ApiCallBack callBack) {
        this.callBack = callBack;
        // execute() runs onPreExecute synchronously right here, before any subclass constructor
        // body has run, so fields set there are not yet assigned when onPreExecute runs.
        execute();
    }

    @Override
    protected void onPostExecute(Result result) {
        if (callBack == null || result == null)
            return;
        // The four failure cases fall through to one shared onError call.
        switch (result.getStatus()) {
            case NETWORK_UNAVAILABLE:

            case NULL_OR_BLANK:

            case WRONG_DATA_FROMAT:

            case SERVER_NOT_REACHABLE:
                callBack.onError(result.getStatus());
                break;
            default:
                callBack.onSuccess(result);
                break;
        }
        // The dialog is dismissed after either onError or onSuccess has run.
        if (callBack.getDialog() != null)
            callBack.getDialog().dismiss();
    }

    @Override
    protected void onPreExecute() {
        if (callBack != null) {
            callBack.onStart();
            if (callBack.getDialog() != null)
                callBack.getDialog().show();
        }
    }

    @Override
    protected final Result doInBackground(Void... params) {
        // Sets the handler of this worker thread only.
        Thread.currentThread().setUncaughtExceptionHandler(this);
        Result result;
        // With no network, neither hook is called and the status is NETWORK_UNAVAILABLE.
        if (!DeviceUtil.isNetworkAvailable()) {
            result = new Result().setStatus(RetStatus.NETWORK_UNAVAILABLE);
        }
        else {
            String resultStr;
            try {
                resultStr = onGetDataInBackground();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed fetch returns at once, so parsing is never attempted.
                return new Result().setStatus(RetStatus.SERVER_NOT_REACHABLE);
            }
            // A null or empty response is reported as NULL_OR_BLANK without being parsed.
            if (TextUtils.isEmpty(resultStr)) {
                result = new Result().setStatus(RetStatus.NULL_OR_BLANK);
            }
            else {
                try {
                    result = onParseDataInBackground(resultStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = new Result().setStatus(RetStatus.WRONG_DATA_FROMAT);
                }
            }
        }
        return result;
    }

    public abstract String onGetDataInBackground() throws Exception;

    public abstract Result onParseDataInBackground(String response)
            throws JSONException;

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The exception is only logged here.
        ex.printStackTrace();
    }
}
