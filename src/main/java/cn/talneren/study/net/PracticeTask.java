/*
 * Wraps the app's practice and question-collection REST calls as static methods, each building an
 * anonymous AsyncTaskWrapper around the caller's ApiCallBack. Each wrapper supplies two steps:
 * onGetDataInBackground builds the URL or POST body and returns the raw reply from HttpUtil, and
 * onParseDataInBackground turns that text into an ApiCallBack.Result. Nothing is called on the
 * wrapper after construction, so starting the request rests with its constructor. The list,
 * content and permission calls read a status field and an AES-encrypted data field, decrypted with
 * AppConfig.AES_KEY. The save and collection calls wrap the whole reply in a Msg.
 */
package cn.talneren.study.net;

import cn.talneren.study.bean.ExerciseBean;
import cn.talneren.study.bean.Msg;
import cn.talneren.study.bean.Practice;
import cn.talneren.study.bean.PracticePhysical;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.net.request.AsyncTaskWrapper;
import cn.talneren.study.util.AESUtil;
import cn.talneren.study.util.AppConfig;
import cn.talneren.study.util.GsonUtils;
import cn.talneren.study.util.net.HttpUtil;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PracticeTask {

	/**
	 * 获取智能练习试题列表
	 * @param category_id
	 * @param school_id
	 * @param callBack
	 */
	public static void getPracticeNewList(final String category_id,
			final String school_id,
			ApiCallBack<List<ExerciseBean>> callBack) {

		new AsyncTaskWrapper<List<ExerciseBean>>(callBack) {
			@Override
			public ApiCallBack.Result<List<ExerciseBean>> onParseDataInBackground(String jsonStr) throws JSONException {
				ApiCallBack.Result<List<ExerciseBean>> apiResult = new ApiCallBack.Result<>();
				JSONObject job = new JSONObject(jsonStr);
				String status = job.getString("status");
				// The check ignores case, so "success", "SUCCESS" or "Success" all take this
				// branch, and any other status is handled as a failure.
				if ("success".equalsIgnoreCase(status)) {
					// This is read before the data is decrypted. If data_extra or next_exercise_id
					// is absent, getJSONObject or getString throws JSONException, and the parse
					// step ends without building a result.
					String nextId = job.getJSONObject("data_extra").getString("next_exercise_id");
					String json = job.getString("data");
					String data = AESUtil.decrypt(json, AppConfig.AES_KEY);
					LogUtils.i("url----解密:" + data);
					List<ExerciseBean> details = ExerciseBean.getExerciseByJson(data);
					// This replaces the empty result. The one-argument constructor leaves the
					// status at SUCCESS, so ApiCallBack.onSuccess routes the list to
					// onMessageSuccess.
					apiResult = new ApiCallBack.Result<List<ExerciseBean>>(details);
					// next_exercise_id 通过 json 字段传回
					apiResult.setJson(nextId);
				} else {
					// setErrMsg itself marks the result FAILURE, which sends it to
					// onMessageFailure and a toast of this text. A reply without a msg key throws
					// JSONException here.
					apiResult.setErrMsg(job.getString("msg"));
					apiResult.setStatus(RetStatus.FAILURE);
				}
				return apiResult;
			}

			@Override
			public String onGetDataInBackground() throws Exception  {
				// Values are concatenated without encoding. For category_id "3" and school_id "7"
				// the query is exam_category_id=3&school_id=7, and a null argument becomes the
				// text null.
				String url = "https://api.study.example/rest/app/intelligent/practice/list?exam_category_id=" + category_id + "&school_id=" + school_id;
				return HttpUtil.getSyncWithClientInfo(url);
			}
		};
	}

	/**
	 * 获取练习列表
	 * @param category_id
	 * @param callBack
	 */
	public static void getPracticeList(final int start, final int limit, final String category_id, ApiCallBack<ArrayList<Practice>> callBack) {
		new AsyncTaskWrapper<ArrayList<Practice>>(callBack) {
			@Override
			public ApiCallBack.Result<ArrayList<Practice>> onParseDataInBackground(String jsonStr) throws JSONException {
				ApiCallBack.Result<ArrayList<Practice>> apiResult = new ApiCallBack.Result<>();
				JSONObject job = new JSONObject(jsonStr);
				String status = job.getString("status");
				if ("success".equalsIgnoreCase(status)) {
					String json = job.getString("data");
					String data = AESUtil.decrypt(json, AppConfig.AES_KEY);
					LogUtils.i("url----解密:" + data);
					// The anonymous TypeToken subclass keeps the ArrayList<Practice> element type
					// at runtime, which a plain class literal would lose to erasure.
					ArrayList<Practice> details = GsonUtils.fromJson(data, new TypeToken<ArrayList<Practice>>() {
					});
					apiResult = new ApiCallBack.Result<ArrayList<Practice>>(details);
				} else {
					apiResult.setErrMsg(job.getString("msg"));
					apiResult.setStatus(RetStatus.FAILURE);
				}
				return apiResult;
			}

			@Override
			public String onGetDataInBackground() throws Exception {
				// Paging goes in the query: start 0 and limit 20 append &start=0&limit=20.
				String url = "https://api.study.example/rest/app/practice/list?exam_category_id=" + category_id + "&start=" + start + "&limit=" + limit;
				return HttpUtil.getSyncWithClientInfo(url);
			}
		};
	}

	/**
	 * 种类练习内容
	 * @param practice_id
	 * @param callBack
	 */
	public static void getPracticeContent(final int practice_id, ApiCallBack<List<ExerciseBean>> callBack) {
		new AsyncTaskWrapper<List<ExerciseBean>>(callBack) {
			@Override
			public ApiCallBack.Result<List<ExerciseBean>> onParseDataInBackground(String jsonStr) throws JSONException {
				ApiCallBack.Result<List<ExerciseBean>> apiResult = new ApiCallBack.Result<>();
				JSONObject job = new JSONObject(jsonStr);
				String status = job.getString("status");
				if ("success".equalsIgnoreCase(status)) {
					// The reply layout matches getPracticeNewList, so the next exercise id must be
					// present or parsing throws.
					String nextId = job.getJSONObject("data_extra").getString("next_exercise_id");
					String json = job.getString("data");
					String data = AESUtil.decrypt(json, AppConfig.AES_KEY);
					LogUtils.i("url----解密:" + data);
					List<ExerciseBean> details = ExerciseBean.getExerciseByJson(data);
					apiResult = new ApiCallBack.Result<List<ExerciseBean>>(details);
					// next_exercise_id 通过 json 字段传回
					apiResult.setJson(nextId);
				} else {
					apiResult.setErrMsg(job.getString("msg"));
					apiResult.setStatus(RetStatus.FAILURE);
				}
				return apiResult;
			}

			@Override
			public String onGetDataInBackground() throws Exception {
				// Only practice_id selects the content; for example, 12 gives practice_id=12.
				String url = "https://api.study.example/rest/app/practice/content?practice_id=" + practice_id;
				return HttpUtil.getSyncWithClientInfo(url);
			}
		};
	}

	/**
	 * 记录练习结果
	 * @param exercise_id
	 * @param answer
	 * @param need
	 * @param callBack
	 */
	public static void savePractice(final String exercise_id, final String answer, final int need, ApiCallBack<Msg> callBack) {
		new AsyncTaskWrapper<Msg>(callBack) {
			@Override
			public ApiCallBack.Result<Msg> onParseDataInBackground(String jsonStr) throws JSONException {
				// The Msg is wrapped with the default SUCCESS status whatever the server reported.
				// ApiCallBack.onSuccess therefore routes every parsed reply to onMessageSuccess,
				// and the caller must inspect the Msg itself.
				return new ApiCallBack.Result<>(GsonUtils.fromJson(jsonStr, Msg.class));
			}

			@Override
			public String onGetDataInBackground() throws Exception {
				RequestParams params = new RequestParams();
				params.addBodyParameter("exercise_id", exercise_id);
				params.addBodyParameter("answer", answer);
				// need is sent as its decimal text under the need_physical key, so 1 becomes "1".
				params.addBodyParameter("need_physical", String.valueOf(need));
				// This is a POST with form body parameters, and nothing follows the trailing
				// question mark in the URL.
				String url = "https://api.study.example/rest/app/practice/save?";
				return HttpUtil.postSyncWithClientInfo(url, params);
			}
		};
	}


	/**
	 * 试题收藏
	 * @param question_id
	 * @param school_id
	 * @param exam_category_id
	 * @param callBack
	 */
	public static void questionCollectionSave(final String question_id, final String school_id, final String exam_category_id,final String from_id,final String from_table, ApiCallBack<Msg> callBack) {
		new AsyncTaskWrapper<Msg>(callBack) {
			@Override
			public ApiCallBack.Result<Msg> onParseDataInBackground(String jsonStr) throws JSONException {
				// As in savePractice, the result stays SUCCESS regardless of the Msg contents.
				return new ApiCallBack.Result<>(GsonUtils.fromJson(jsonStr, Msg.class));
			}

			@Override
			public String onGetDataInBackground() throws Exception {
				// All five values go in the body as given. from_id and from_table are the same two
				// keys that questionCollectionRemove sends.
				RequestParams params = new RequestParams();
				params.addBodyParameter("question_id", question_id);
				params.addBodyParameter("school_id", school_id);
				params.addBodyParameter("exam_category_id", exam_category_id);
				params.addBodyParameter("from_id", from_id);
				params.addBodyParameter("from_table", from_table);
				String url = "https://api.study.example/rest/app/question/collection/save?";
				return HttpUtil.postSyncWithClientInfo(url, params);
			}
		};
	}

	/**
	 * 取消试题收藏
	 * @param callBack
	 */
	public static void questionCollectionRemove(final String from_id, final String from_table, ApiCallBack<Msg> callBack) {
		new AsyncTaskWrapper<Msg>(callBack) {
			@Override
			public ApiCallBack.Result<Msg> onParseDataInBackground(String jsonStr) throws JSONException {
				return new ApiCallBack.Result<>(GsonUtils.fromJson(jsonStr, Msg.class));
			}

			@Override
			public String onGetDataInBackground() throws Exception {
				RequestParams params = new RequestParams();
				// Removal is keyed only by from_id and from_table; no question_id is sent.
				params.addBodyParameter("from_id", from_id);
				params.addBodyParameter("from_table", from_table);
				String url = "https://api.study.example/rest/app/question/collection/remove?";
				return HttpUtil.postSyncWithClientInfo(url, params);
			}
		};
	}


	/**
	 * 获取练习的权限信息（PracticePhysical）
	 * @param studyType
	 * @param practiceId
	 * @param callBack
	 */
	public static void needPhysical(final String studyType, final String practiceId, ApiCallBack<PracticePhysical> callBack) {
		new AsyncTaskWrapper<PracticePhysical>(callBack) {
			@Override
			public ApiCallBack.Result<PracticePhysical> onParseDataInBackground(String jsonStr) throws JSONException {
				ApiCallBack.Result<PracticePhysical> apiResult = new ApiCallBack.Result<PracticePhysical>();
				// Unlike the list calls, the status is read through Msg.isSuccess and the
				// encrypted payload through Msg.getData.
				Msg msg = GsonUtils.fromJson(jsonStr, Msg.class);
				if (msg.isSuccess()) {
					String data = AESUtil.decrypt(msg.getData(), AppConfig.AES_KEY);
					LogUtils.i("url---解密:" + data);
					PracticePhysical practicePhysical = GsonUtils.fromJson(data, PracticePhysical.class);
					// setEntity keeps the default SUCCESS status of the fresh result.
					apiResult.setEntity(practicePhysical);
				} else {
					// No error text is set, so onMessageFailure falls back to its generic toast.
					apiResult.setStatus(RetStatus.FAILURE);
				}
				return apiResult;
			}

			@Override
			public String onGetDataInBackground() throws Exception {
				// studyType is sent as exam_category_id. For example, studyType "3" and practiceId
				// "9" give exam_category_id=3&practice_id=9.
				String url = "https://api.study.example/rest/app/practice/in/authority?exam_category_id=" + studyType + "&practice_id=" + practiceId;
				return HttpUtil.getSyncWithClientInfo(url);
			}
		};

	}

}
