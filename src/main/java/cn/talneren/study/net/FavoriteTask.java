/*
 * Fetches the user's favorited and wrong-answer question data from the study platform's REST API;
 * each public method starts an AsyncTaskWrapper tied to the caller's ApiCallBack and returns at
 * once. In each anonymous wrapper, onGetDataInBackground builds a GET URL and returns the response
 * text. onParseDataInBackground reads that text as a Msg envelope, AES-decrypts its data field
 * with AppConfig.AES_KEY and turns the plaintext into the callback's entity. The two list methods
 * yield Favorite outlines, and the two content methods yield the ExerciseBean questions under one
 * outline id.
 */
package cn.talneren.study.net;

import cn.talneren.study.bean.ExerciseBean;
import cn.talneren.study.bean.Favorite;
import cn.talneren.study.bean.Msg;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.net.request.AsyncTaskWrapper;
import cn.talneren.study.util.AESUtil;
import cn.talneren.study.util.AppConfig;
import cn.talneren.study.util.GsonUtils;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.util.net.HttpUtil;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

import org.json.JSONException;

public class FavoriteTask {
    /*
        获取收藏列表
     */
    public static void getCollectionList(final int start, final int limit, ApiCallBack<List<Favorite>> apiCallBack) {
        new AsyncTaskWrapper<List<Favorite>>(apiCallBack) {

            @Override
            public ApiCallBack.Result<List<Favorite>> onParseDataInBackground(String jsonStr) throws JSONException {
                Msg msg = GsonUtils.fromJson(jsonStr, Msg.class);

                ApiCallBack.Result<List<Favorite>> result = new ApiCallBack.Result<>();
                // On success only the entity is set, so the status keeps whatever value a new
                // Result starts with; on failure the server's message and FAILURE are set and no
                // entity is given.
                if (msg.isSuccess()) {
                    String json = msg.getData();
                    // The data field holds ciphertext, so it is decrypted with the shared app key
                    // before any parsing.
                    json = AESUtil.decrypt(json, AppConfig.AES_KEY);
                    LogUtils.i("url----解密" + json);
                    // The anonymous TypeToken subclass keeps the full List<Favorite> type at
                    // runtime, so Gson builds Favorite elements instead of generic maps.
                    List<Favorite> list = GsonUtils.fromJson(json, new TypeToken<List<Favorite>>() {
                    });
                    result.setEntity(list);
                } else {
                    result.setErrMsg(msg.getMsg());
                    result.setStatus(RetStatus.FAILURE);
                }
                return result;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                // The category id is read inside the background fetch, so the study type stored at
                // that moment is the one sent, not the one set when the method was called.
                String url = "https://api.study-platform.example/rest/app/question/collection/list?start=" + start + "&limit=" + limit
                        + "&exam_category_id=" + SharedPrefUtil.getStudyType();
                return HttpUtil.getSyncWithClientInfo(url);
            }
        };

    }

    /*
        获取错题列表
     */
    public static void getWrongList(final int start, final int limit, final String studyType, ApiCallBack<List<Favorite>> apiCallBack) {
        new AsyncTaskWrapper<List<Favorite>>(apiCallBack) {

            @Override
            public ApiCallBack.Result<List<Favorite>> onParseDataInBackground(String jsonStr) throws JSONException {
                Msg msg = GsonUtils.fromJson(jsonStr, Msg.class);

                ApiCallBack.Result<List<Favorite>> result = new ApiCallBack.Result<>();
                if (msg.isSuccess()) {
                    String json = msg.getData();
                    json = AESUtil.decrypt(json, AppConfig.AES_KEY);
                    LogUtils.i("url----解密" + json);
                    List<Favorite> list = GsonUtils.fromJson(json, new TypeToken<List<Favorite>>() {
                    });
                    result.setEntity(list);
                } else {
                    result.setErrMsg(msg.getMsg());
                    result.setStatus(RetStatus.FAILURE);
                }
                return result;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                String url = "https://api.study-platform.example/rest/app/wrong/outline/list?" +
                        "exam_category_id=" + studyType + "&start=" + start + "&limit=" + limit;
                return HttpUtil.getSyncWithClientInfo(url);
            }
        };

    }

    /*
        获取收藏提内容
     */
    public static void getCollectionContent(final String id, final String studyType, ApiCallBack<List<ExerciseBean>> apiCallBack) {
        new AsyncTaskWrapper<List<ExerciseBean>>(apiCallBack) {

            @Override
            public ApiCallBack.Result<List<ExerciseBean>> onParseDataInBackground(String jsonStr) throws JSONException {
                Msg msg = GsonUtils.fromJson(jsonStr, Msg.class);
                ApiCallBack.Result<List<ExerciseBean>> result = new ApiCallBack.Result<>();
                if (msg.isSuccess()) {
                    String json = msg.getData();
                    json = AESUtil.decrypt(json, AppConfig.AES_KEY);
                    LogUtils.i("url----解密" + json);
                    // The decrypted JSON is converted by
                    // ExerciseBean.getExerciseByJsonFromFavorite rather than Gson, so the expected
                    // layout is whatever that method reads.
                    List<ExerciseBean> list = ExerciseBean.getExerciseByJsonFromFavorite(json);
                    result.setEntity(list);
                } else {
                    result.setErrMsg(msg.getMsg());
                    result.setStatus(RetStatus.FAILURE);
                }
                return result;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                String url = "https://api.study-platform.example/rest/app/question/collection/content?outline_id=" + id + "&exam_category_id=" + studyType;
                return HttpUtil.getSyncWithClientInfo(url);
            }
        };

    }

    /*
        获取错题内容
     */
    public static void getWrongContent(final String id, final String studyType, ApiCallBack<List<ExerciseBean>> apiCallBack) {
        new AsyncTaskWrapper<List<ExerciseBean>>(apiCallBack) {

            @Override
            public ApiCallBack.Result<List<ExerciseBean>> onParseDataInBackground(String jsonStr) throws JSONException {
                Msg msg = GsonUtils.fromJson(jsonStr, Msg.class);
                ApiCallBack.Result<List<ExerciseBean>> result = new ApiCallBack.Result<>();
                if (msg.isSuccess()) {
                    String json = msg.getData();
                    json = AESUtil.decrypt(json, AppConfig.AES_KEY);
                    LogUtils.i("url----解密" + json);
                    List<ExerciseBean> list = ExerciseBean.getExerciseByJsonFromFavorite(json);
                    result.setEntity(list);
                } else {
                    result.setErrMsg(msg.getMsg());
                    result.setStatus(RetStatus.FAILURE);
                }
                return result;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                String url = "https://api.study-platform.example/rest/app/wrong/outline/content?outline_id=" + id + "&exam_category_id=" + studyType;
                return HttpUtil.getSyncWithClientInfo(url);
            }
        };

    }
}
