/*
 * Receives the outcome of a request and turns it into UI feedback. A caller subclasses ApiCallBack
 * and overrides onMessageSuccess. onSuccess checks the Result's status and routes it to
 * onMessageSuccess or onMessageFailure, while onError shows a toast for connection and format
 * RetStatus values. Result carries the status, error text, parsed entity, a spare json string, a
 * flag and a cache marker; it starts as SUCCESS until setStatus or setErrMsg changes it. An
 * optional dialog, built from a Context as a ProgressDialog or passed in directly, is only stored
 * and exposed here.
 */
package cn.talneren.study.net.callback;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import cn.talneren.study.app.AppCtx;
import cn.talneren.study.bean.Msg;
import cn.talneren.study.util.GsonUtils;

public class ApiCallBack<T> {

    /**
     * Set through the chainable setPreloadFromCache and false by default.
     */
    boolean preloadFromCache;
    private Dialog dialog;

    public ApiCallBack() {
    }

    public ApiCallBack(Context context) {
        this(context, null);
    }

    public ApiCallBack(Context context, String msg) {
        // A null context leaves dialog null, the same as the no-argument constructor.
        if (context != null) {
            dialog = buildDialog(context, msg);
        }
    }

    public final Dialog getDialog() {
        return dialog;
    }

    public ApiCallBack(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * message返回成功
     *
     * @param t
     * @param isLoadFromCache 是否是从缓存获取
     */
    public void onMessageSuccess(T t, boolean isLoadFromCache) {
        // The default drops the cache flag; override this overload when cached and fresh data must
        // be told apart.
        onMessageSuccess(t);
    }


    /**
     * message返回成功
     *
     * @param t
     */
    public void onMessageSuccess(T t) {

    }

    public void onMessageFailure(Result<T> result) {
        // A null message, which is what needPhysical produces on failure, falls back to a generic
        // text.
        if(result.getErrMsg()!=null){
            Toast.makeText(AppCtx.getInstance(),result.getErrMsg(),Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(AppCtx.getInstance(),"接口返回失败信息！",Toast.LENGTH_SHORT).show();
        }
    }

    public void onSuccess(Result<T> result) {
        // Only SUCCESS counts here, so SUCCESS_PRELOAD_CACHE and FAILURE both go to
        // onMessageFailure.
        if(result.isSuccess()){
            onMessageSuccess(result.getEntity(), result.isFromCache());
        }else{
            onMessageFailure(result);
        }
    }

    public boolean isPreloadFromCache() {
        return preloadFromCache;
    }

    protected Dialog buildDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        if (message != null) {
            dialog.setMessage(message);
        }
        return dialog;
    }

    public ApiCallBack<T> setPreloadFromCache(boolean preloadFromCache) {
        this.preloadFromCache = preloadFromCache;
        return this;
    }

    public void onStart() {
    }

    public void onError(RetStatus type){
        // Only four statuses show a toast, while SUCCESS, SUCCESS_PRELOAD_CACHE and FAILURE pass
        // silently. A null type throws NullPointerException at the switch.
        switch (type){
            case NULL_OR_BLANK:
                Toast.makeText(AppCtx.getInstance(),"服务器返回为空！",Toast.LENGTH_SHORT).show();
                break;
            case WRONG_DATA_FROMAT:
                Toast.makeText(AppCtx.getInstance(),"服务器返回数据格式错误！",Toast.LENGTH_SHORT).show();
                break;
            case NETWORK_UNAVAILABLE:
                Toast.makeText(AppCtx.getInstance(),"无网络，请检查网络！",Toast.LENGTH_SHORT).show();
                break;
            case SERVER_NOT_REACHABLE:
                Toast.makeText(AppCtx.getInstance(),"服务器无法连接！",Toast.LENGTH_SHORT).show();
                break;
        }
    }

    public static class Result<T> {

        /**
         * Starts as SUCCESS, so a Result built only from an entity counts as successful.
         */
        private RetStatus status = RetStatus.SUCCESS;
        private String errMsg;
        private T entity;
        private ApiFlag flag;
        private String json;
        boolean isFromCache;

        public Result() {
        }

        public Result(T entity) {
            this.entity = entity;
        }


        public String getJson() {
            return json;
        }

        public void setJson(String json) {
            this.json = json;
        }

        public boolean isFromCache() {
            return isFromCache;
        }

        public void setFromCache(boolean fromCache) {
            isFromCache = fromCache;
        }

        public boolean isSuccess() {
            return RetStatus.SUCCESS == status;
        }

        public RetStatus getStatus() {
            return status;
        }

        public Result<T> setStatus(RetStatus status) {
            this.status = status;
            return this;
        }

        public T getEntity() {
            return entity;
        }

        public Result<T> setEntity(T entity) {
            this.entity = entity;
            return this;
        }

        public ApiFlag getFlag() {
            return flag;
        }

        public void setFlag(ApiFlag flag) {
            this.flag = flag;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public Result<T> setErrMsg(String errMsg) {
            // Setting any error text, even null, also marks the result FAILURE.
            this.status = RetStatus.FAILURE;
            this.errMsg = errMsg;
            return this;
        }

        public static Result<Msg> createByMsgStr(String jsonStr) {
            Msg msg = GsonUtils.fromJson(jsonStr, Msg.class);
            // On failure the error text comes from msg.getMsg(), and onMessageFailure later shows
            // it.
            return msg.isSuccess() ? new Result<>(msg) : new Result<>(msg).setStatus(RetStatus.FAILURE).setErrMsg(msg.getMsg());
        }
    }
}
