/*
 * Lists exam papers, loads a paper's questions, and uploads a finished paper's answers and score.
 * The two read methods check the response status, decrypt the data field with AESUtil and
 * AppConfig.AES_KEY, and map it to model objects; otherwise they return a FAILURE Result with the
 * server msg. The save method returns the response as a Msg for the callback to judge.
 */
package cn.talneren.study.net;

import cn.talneren.study.bean.ExamContent;
import cn.talneren.study.bean.ExamPaper;
import cn.talneren.study.bean.Msg;
import cn.talneren.study.bean.db.PaperResult;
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
 * Description: exam papers
 */
public class ExamTask {

    /**
     * Get exam paper list
     */
    public static void getExamPaperList(final int start, final int limit, final String exam_category_id,
                                        final ApiCallBack<List<ExamPaper>> callBack) {

        new AsyncTaskWrapper<List<ExamPaper>>(callBack) {

            @Override
            public String onGetDataInBackground() throws Exception {
                // start, limit and exam_category_id are appended to the URL as given.
                return HttpUtil.getSyncWithClientInfo("https://ke.learnapp.example/rest/app/paper/list?start=" + start + "&limit=" + limit
                        + "&exam_category_id=" + exam_category_id);
            }

            @Override
            public Result onParseDataInBackground(String jsonStr) throws JSONException {

                Result apiResult = new Result();
                JSONObject job = new JSONObject(jsonStr);
                String status = job.getString("status");
                // The status check ignores case, and only success leads to decryption; getString
                // throws JSONException if status, data or msg is missing.
                if ("success".equalsIgnoreCase(status)) {
                    String json = job.getString("data");
                    json = AESUtil.decrypt(json, AppConfig.AES_KEY);
                    LogUtils.i("url---解密:" + json);
                    // The TypeToken subclass keeps the List<ExamPaper> element type for Gson.
                    List<ExamPaper> details = GsonUtils.fromJson(json, new TypeToken<List<ExamPaper>>() {
                    });

                    apiResult = new Result<>(details);
                } else {
                    apiResult.setErrMsg(job.getString("msg"));
                    apiResult.setStatus(RetStatus.FAILURE);
                }

                return apiResult;

            }
        };
    }


    /**
     * Get content of exam paper
     */
    public static void getExamPaperContent(final String paper_id, final ApiCallBack<List<ExamContent>> callBack) {

        new AsyncTaskWrapper<List<ExamContent>>(callBack) {
            @Override
            public String onGetDataInBackground() throws Exception {
                return HttpUtil.getSyncWithClientInfo("https://ke.learnapp.example/rest/app/paper/content?paper_id=" + paper_id);
            }

            @Override
            public Result onParseDataInBackground(String jsonStr) throws JSONException {
                Result apiResult = new Result();
                JSONObject job = new JSONObject(jsonStr);
                String status = job.getString("status");
                if ("success".equalsIgnoreCase(status)) {
                    String json = job.getString("data");
                    json = AESUtil.decrypt(json, AppConfig.AES_KEY);
                    LogUtils.i("url---解密:" + json);
                    // The decrypted JSON is turned into questions by ExamContent.getExamContent
                    // rather than by Gson directly.
                    List<ExamContent> details = ExamContent.getExamContent(json);
                    apiResult = new Result<>(details);
                    // data_extra is required here: getJSONObject throws JSONException if it is
                    // absent or not an object, unlike the optional read in
                    // CourseTask.getCourseContent. Its text is not decrypted and is attached to
                    // the Result with setJson, next to the question list.
                    String extra = job.getJSONObject("data_extra").toString();
                    apiResult.setJson(extra);

                } else {
                    apiResult.setErrMsg(job.getString("msg"));
                    apiResult.setStatus(RetStatus.FAILURE);
                }
                return apiResult;
            }
        };

    }


    /**
     * Save exam result
     */
    public static void saveExamPaper(final PaperResult result, final ApiCallBack<Msg> callBack) {

        new AsyncTaskWrapper<Msg>(callBack) {

            @Override
            public String onGetDataInBackground() throws Exception {
                RequestParams params = new RequestParams();
                params.addBodyParameter("paper_id", result.getPaper_id());
                params.addBodyParameter("answers", result.getAnswers());
                // The score is converted to text with String.valueOf and posted with the paper_id
                // and answers from the same PaperResult.
                params.addBodyParameter("score", String.valueOf(result.getScore()));
                return HttpUtil.postSyncWithClientInfo("https://ke.learnapp.example/rest/app/paper/save?", params);

            }


            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                // The response is wrapped as a Msg without a status check, so a rejected save
                // reaches the callback as an ordinary Result whose Msg must be inspected.
                return new Result<Msg>(GsonUtils.fromJson(jsonStr, Msg.class));
            }

        };
    }


}
