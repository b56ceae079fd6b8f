package cn.talneren.study.bean;

import org.json.JSONObject;

/**
 * The reply envelope of the backend: status, msg and data. Filled by Gson (the field names are
 * the JSON keys) or by hand.
 */
public class Msg {

    /**
     * "success", "fail" or "error".
     */
    private String status;
    private String msg;
    /**
     * Usually the AES-encrypted payload, sometimes a plain value.
     */
    private String data;

    public Msg() {
        super();
    }

    public Msg(String status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }

    /**
     * True when status is "success", in any case.
     */
    public boolean isSuccess() {
        return "success".equalsIgnoreCase(status);
    }

    /**
     * The same test on the "status" of a hand-parsed reply. A missing status is not success.
     */
    public static boolean isSuccess(JSONObject object) {
        return object != null && "success".equalsIgnoreCase(object.optString("status"));
    }
}
