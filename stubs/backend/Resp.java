// Part of the backend stand-in (see BackendServer): one HTTP answer and the app's JSON envelopes.
package backend;

import cn.talneren.study.util.AESUtil;
import cn.talneren.study.util.AppConfig;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/** A reply: status code, content type and body. Refusals are HTTP 200 with status "fail". */
final class Resp {

    static final String JSON = "application/json; charset=utf-8";

    final int code;
    final String contentType;
    final byte[] body;

    Resp(int code, String contentType, byte[] body) {
        this.code = code;
        this.contentType = contentType;
        this.body = body;
    }

    static Resp json(JsonElement e) {
        return new Resp(200, JSON, e.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Resp html(String html) {
        return new Resp(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static Resp bytes(String type, byte[] b) {
        return new Resp(200, type, b);
    }

    static Resp notFound() {
        return new Resp(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** {"status":"success","msg":msg} */
    static JsonObject okObject(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.addProperty("msg", msg);
        return o;
    }

    static Resp ok(String msg) {
        return json(okObject(msg));
    }

    /** Success envelope whose "data" is the AES text of the given JSON. */
    static Resp okData(JsonElement data) {
        JsonObject o = okObject("操作成功");
        o.addProperty("data", encrypt(data.toString()));
        return json(o);
    }

    static Resp okData(JsonElement data, JsonObject extra) {
        JsonObject o = okObject("操作成功");
        o.addProperty("data", encrypt(data.toString()));
        o.add("data_extra", extra);
        return json(o);
    }

    static Resp fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "fail");
        o.addProperty("msg", msg);
        return json(o);
    }

    static String encrypt(String plain) {
        return AESUtil.encrypt(plain, AppConfig.AES_KEY);
    }

    static String decrypt(String cipher) {
        return AESUtil.decrypt(cipher, AppConfig.AES_KEY);
    }
}
