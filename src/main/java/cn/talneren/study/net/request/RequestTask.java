/*
 * Runs a fetch and parse pair on a shared thread pool and delivers the outcome through a
 * RequestCallback. execute() calls onStart on the caller's thread. The worker then checks the
 * network, fetches, and parses, and gives every outcome a STATUS_ constant. Failures carry an
 * error message and go to onError, and a parsed Result goes to onSuccess. Both callbacks are
 * posted through mHandler, so they run on the thread whose Looper the Handler was bound to when it
 * was built.
 */
package cn.talneren.study.net.request;

import android.os.Handler;
import android.text.TextUtils;

import cn.talneren.study.util.DeviceUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class RequestTask<T> {

    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_NO_NETWORK = 2;
    public static final int STATUS_NULL = 3;
    public static final int STATUS_ERROR = 4;

    /**
     * One cached pool is shared by every RequestTask, so a new task reuses an idle thread or
     * starts a new one.
     */
    private static final ExecutorService sThreadPool = Executors.newCachedThreadPool();

    private RequestCallback<T> mCallback;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the task, so the task
     * must be created on a thread that has one.
     */
    private Handler mHandler = new Handler();

    public RequestTask(RequestCallback<T> callback) {
        mCallback = callback;
    }

    public abstract String onGetDataInBackground() throws Exception;

    public abstract Result<T> onParseDataInBackground(String results) throws Exception;

    public void execute() {
        // onStart runs on the calling thread; onError and onSuccess are posted through mHandler.
        mCallback.onStart();
        sThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                // Each failure path reports this Result with a null entity, and only its status
                // and message set.
                Result<T> result = new Result<T>(null);
                if (!DeviceUtil.isNetworkAvailable()) {
                    result.setStatus(STATUS_NO_NETWORK);
                    postError(result);
                }
                else {
                    String resultStr;
                    try {
                        resultStr = onGetDataInBackground();
                    } catch (Exception e) {
                        result.setStatus(STATUS_ERROR);
                        result.setErrorMessage("服务器无法连接!");
                        postError(result);
                        // The return skips the empty-response and parse steps after a failed
                        // fetch.
                        return;
                    }
                    if (TextUtils.isEmpty(resultStr)) {
                        result.setStatus(STATUS_NULL);
                        result.setErrorMessage("服务器返回为空!");
                        postError(result);
                    }
                    else {
                        try {
                            Result<T> success = onParseDataInBackground(resultStr);
                            // Whatever status the parser put on its Result is replaced with
                            // STATUS_SUCCESS here.
                            success.setStatus(STATUS_SUCCESS);
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    mCallback.onSuccess(success);
                                }
                            });
                        } catch (Exception e) {
                            result.setStatus(STATUS_ERROR);
                            result.setErrorMessage("服务器返回数据格式错误!");
                            postError(result);
                        }
                    }
                }
            }
        });
    }

    private void postError(final Result<T> result) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mCallback.onError(result);
            }
        });
    }

    /**
     * This is a non-static inner class, so it needs an enclosing RequestTask. Its T is declared
     * separately and hides the outer T.
     */
    public class Result<T> {

        private T mEntity;
        /**
         * This defaults to 0, which matches none of the STATUS_ constants until setStatus is
         * called.
         */
        private int mStatus;
        private String mErrorMessage;

        public Result(T entity) {
            mEntity = entity;
        }

        public boolean isSuccess() {
            return mStatus == STATUS_SUCCESS;
        }

        public int getStatus() {
            return mStatus;
        }

        public void setStatus(int status) {
            mStatus = status;
        }

        public String getErrorMessage() {
            return mErrorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            mErrorMessage = errorMessage;
        }
    }
}
