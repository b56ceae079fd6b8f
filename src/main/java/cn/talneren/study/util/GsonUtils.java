package cn.talneren.study.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * One shared Gson for all response parsing. Parse failures throw Gson's unchecked
 * JsonSyntaxException, which the request wrapper reports as a data format error.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /**
     * For generic types, e.g. new TypeToken&lt;List&lt;Course&gt;&gt;() {}.
     */
    public static <T> T fromJson(String json, TypeToken<T> token) {
        return GSON.fromJson(json, token.getType());
    }
}
