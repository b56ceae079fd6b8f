/*
 * Fetches course lists, chapters and content from the course service, and posts study progress and
 * order checks. Each method uses an anonymous AsyncTaskWrapper: onGetDataInBackground builds and
 * sends the request, and onParseDataInBackground converts the response. List and content responses
 * hold their payload encrypted in a data field. On a success status the parser decrypts it with
 * AESUtil and AppConfig.AES_KEY and maps the plain JSON with GsonUtils; a failure status gives a
 * FAILURE Result holding the server msg. The progress and check methods pass the response on as a
 * Msg, or through Result.createByMsgStr, without looking at its status, which leaves that check to
 * the callback.
 */
package cn.talneren.study.net;

import android.text.TextUtils;

import cn.talneren.study.bean.Course;
import cn.talneren.study.bean.CourseChapter;
import cn.talneren.study.bean.CourseConAndIntro;
import cn.talneren.study.bean.CourseIntroduction;
import cn.talneren.study.bean.Msg;
import cn.talneren.study.bean.Units;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.ApiCallBack.Result;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.net.request.AsyncTaskWrapper;
import cn.talneren.study.util.AESUtil;
import cn.talneren.study.util.AppConfig;
import cn.talneren.study.util.GsonUtils;
import cn.talneren.study.util.net.HttpUtil;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: courses
 */
public class CourseTask {

    /**
     * Get course list
     */
    public static void getCourseList(final String free_type, final String exam_category_id,
                                     final int start, final int limit,
                                     final ApiCallBack<List<Course>> callBack) {

        new AsyncTaskWrapper<List<Course>>(callBack) {

            @Override
            public String onGetDataInBackground() throws Exception {
                // tagId=-1
                // free_type
                // exam_category_id
                // start
                // limit

                String url = "https://ke.learnapp.example/rest/app/course/list?tagId=-1&free_type=";
                // TextUtils.isEmpty is true for both null and "", so either becomes -1. For
                // example, free_type null, exam_category_id 5, start 0 and limit 20 give
                // free_type=-1&exam_category_id=5&start=0&limit=20.
                String free_course = free_type;
                if (TextUtils.isEmpty(free_course)) {
                    free_course = "-1";
                }

                url = url + free_course + "&exam_category_id=" + exam_category_id + "&start=" + start + "&limit=" + limit;

                return HttpUtil.getSyncWithClientInfo(url);
            }

            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                // This parser reads the envelope into Msg with Gson and asks Msg whether it
                // succeeded, unlike the JSONObject status check in the chapter and content parsers
                // below.
                Msg msg = GsonUtils.fromJson(jsonStr, Msg.class);
                Result<List<Course>> result = new Result<>();
                if (msg.isSuccess()) {
                    // The data field holds ciphertext; decrypting it with the shared AES key gives
                    // the JSON array that is mapped to List<Course>.
                    String json = AESUtil.decrypt(msg.getData(), AppConfig.AES_KEY);
                    LogUtils.i("url----解密:" + json);
                    // The anonymous TypeToken subclass keeps the generic List<Course> type for
                    // Gson, which a plain class literal would lose to erasure.
                    List<Course> courses = GsonUtils.fromJson(json, new TypeToken<List<Course>>() {
                    });
                    result.setEntity(courses);

                } else {
                    // On failure the entity stays unset and the server's msg becomes the error
                    // text.
                    result.setStatus(RetStatus.FAILURE);
                    result.setErrMsg(msg.getMsg());

                }
                return result;
            }
        };
    }

    /**
     * Get my courses list
     *
     * @param start            The start position of the row from which the query will start
     */
    public static void getMyCourseList(final String exam_category_id, final int start, final int limit, final String type, final ApiCallBack<List<Course>> callBack) {

        new AsyncTaskWrapper<List<Course>>(callBack) {

            @Override
            public String onGetDataInBackground() throws Exception {
                // start is the row offset the query begins from and limit is the page size, so
                // start=20&limit=10 asks for rows after the first twenty. type and
                // exam_category_id are appended as given, and a null is written as the text null.
                String url = "https://ke.learnapp.example/rest/app/my/course/list?start=" + start + "&limit=" + limit + "&type=" + type + "&exam_category_id=" + exam_category_id;
                return HttpUtil.getSyncWithClientInfo(url);
            }

            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                // Envelope handling and decryption work the same way as in getCourseList.
                Msg msg = GsonUtils.fromJson(jsonStr, Msg.class);
                Result<List<Course>> result = new Result<>();
                if (msg.isSuccess()) {

                    String json = AESUtil.decrypt(msg.getData(), AppConfig.AES_KEY);
                    LogUtils.i("url----解密:" + json);
                    List<Course> courses = GsonUtils.fromJson(json, new TypeToken<List<Course>>() {
                    });
                    result.setEntity(courses);

                } else {
                    result.setStatus(RetStatus.FAILURE);
                    result.setErrMsg(msg.getMsg());

                }
                return result;
            }

        };
    }

    /**
     * Get chapter list for the course
     */
    public static void getCourseChapterList(final int start, final int limit, final String course_id, final ApiCallBack<List<CourseChapter>> callBack) {

        new AsyncTaskWrapper<List<CourseChapter>>(callBack) {

            @Override
            public String onGetDataInBackground() throws Exception {

                return HttpUtil.getSyncWithClientInfo("https://ke.learnapp.example/rest/app/course/chapter/list?course_id=" + course_id);
            }

            @Override
            public Result onParseDataInBackground(String jsonStr) throws JSONException {
                Result apiResult = new Result();
                JSONObject job = new JSONObject(jsonStr);
                // status is read straight from the JSON object, so a missing status, data or msg
                // key makes getString throw JSONException.
                String status = job.getString("status");
                if ("success".equalsIgnoreCase(status)) {
                    String json = job.getString("data");
                    json = AESUtil.decrypt(json, AppConfig.AES_KEY);
                    LogUtils.i("url----解密:" + json);

                    List<CourseChapter> details = GsonUtils.fromJson(json, new TypeToken<List<CourseChapter>>() {
                    });

                    // On success a new Result carrying the chapters replaces the empty one, which
                    // is used only on the failure branch.
                    apiResult = new Result<List<CourseChapter>>(details);
                } else {
                    apiResult.setErrMsg(job.getString("msg"));
                    apiResult.setStatus(RetStatus.FAILURE);
                }

                return apiResult;
            }
        };


    }

    /**
     * Get course content of course
     */
    public static void getCourseContent(final String course_id, final String chapter_id, final ApiCallBack<CourseConAndIntro> callBack) {

        new AsyncTaskWrapper<CourseConAndIntro>(callBack) {

            @Override
            public String onGetDataInBackground() throws Exception {
                String url = "https://ke.learnapp.example/rest/app/course/content?course_id=" + course_id;
                // chapter_id is only sent when set
                if (!TextUtils.isEmpty(chapter_id)) {

                    url = url + "&chapter_id=" + chapter_id;
                }
                return HttpUtil.getSyncWithClientInfo(url);
            }

            @Override
            public Result onParseDataInBackground(String jsonStr) throws JSONException {
                Result apiResult = new Result();
                JSONObject job = new JSONObject(jsonStr);
                String status = job.getString("status");
                if ("success".equalsIgnoreCase(status)) {
                    String json = job.getString("data");
                    json = AESUtil.decrypt(json, AppConfig.AES_KEY);
                    LogUtils.i("url----解密:" + json);
                    // The decrypted data maps to a Units object, which becomes the units part of
                    // the combined CourseConAndIntro.
                    Units units = GsonUtils.fromJson(json, Units.class);
                    // data_extra is read as plain text and not decrypted. optString returns an
                    // empty string rather than throwing when the key is absent, so a response
                    // without it still parses.
                    String dataExtra=job.optString("data_extra");
                    CourseConAndIntro courseConAndIntro = new CourseConAndIntro();
                    if(dataExtra!=null){
                        // The introduction JSON is mapped to CourseIntroduction and stored next to
                        // the units.
                        CourseIntroduction courseIntroduction = GsonUtils.fromJson(dataExtra,CourseIntroduction.class);
                        courseConAndIntro.setCourseIntroduction(courseIntroduction);
                    }
                    courseConAndIntro.setUnits(units);
                    apiResult = new Result<>(courseConAndIntro);
                } else {
                    apiResult.setErrMsg(job.getString("msg"));
                    apiResult.setStatus(RetStatus.FAILURE);
                }
                return apiResult;
            }
        };
    }

    /**
     * Save the studyProgress
     */
    public static void saveCourseProgress(final String courseId, final String unitId, final ApiCallBack<Msg> callBack) {

        new AsyncTaskWrapper<Msg>(callBack) {
            @Override
            public String onGetDataInBackground() throws Exception {
                // course_id and unit_id are sent as POST body parameters to record the given unit
                // as the study position in the course.
                RequestParams params = new RequestParams();
                params.addBodyParameter("course_id", courseId);
                params.addBodyParameter("unit_id", unitId);

                return HttpUtil.postSyncWithClientInfo("https://ke.learnapp.example/rest/app/course/progress?", params);
            }

            @Override
            public Result onParseDataInBackground(String jsonStr) throws JSONException {
                // The whole response becomes the entity as a Msg with no status check, so a
                // server-side failure still arrives as a normal Result and the callback must
                // inspect the Msg.
                return new Result<>(GsonUtils.fromJson(jsonStr, Msg.class));
            }
        };
    }


    /**
     * Check if the course is valid
     */
    public static void checkCard(final int type, final String id, final ApiCallBack<Msg> callBack) {

        new AsyncTaskWrapper<Msg>(callBack) {

            @Override
            public String onGetDataInBackground() throws Exception {
                RequestParams params = new RequestParams();
                // type is sent as its decimal text, for example 2 becomes "2", with id next to it
                // in the POST body.
                params.addBodyParameter("type", String.valueOf(type));
                params.addBodyParameter("id", id);
                return HttpUtil.postSyncWithClientInfo("https://ke.learnapp.example/rest/app/order/check?", params);
            }

            @Override
            public Result onParseDataInBackground(String jsonStr) throws JSONException {
                // Parsing is handed entirely to Result.createByMsgStr.
                return Result.createByMsgStr(jsonStr);
            }

        };
    }


}
