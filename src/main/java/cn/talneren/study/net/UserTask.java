/*
 * Wraps the account, login, points and study-record web calls of the app, one static method per
 * server request, each feeding its result to an ApiCallBack. Every method builds an anonymous
 * AsyncTaskWrapper around the caller's callback with two overrides: onGetDataInBackground builds
 * the request and returns the raw response text from HttpUtil or FinalHttp, and
 * onParseDataInBackground turns a JSON string into an ApiCallBack.Result. Many requests put their
 * fields into a JSON object encrypted with AESUtil and AppConfig.AES_KEY, and many replies are a
 * Msg envelope whose data field is decrypted with the same key before Gson maps it. The
 * social-login methods first get the user's identity through a ShareSDK platform, then pass it to
 * ThirdLogin; the bind and merge methods take the ThirdLoginBean that call produces.
 */
package cn.talneren.study.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.talneren.study.app.AppCtx;
import cn.talneren.study.bean.ActivationData;
import cn.talneren.study.bean.BalanceDetailInfo;
import cn.talneren.study.bean.ExamCategory;
import cn.talneren.study.bean.Exchange;
import cn.talneren.study.bean.GivePhysical;
import cn.talneren.study.bean.Msg;
import cn.talneren.study.bean.Physical;
import cn.talneren.study.bean.PhysicalInfo;
import cn.talneren.study.bean.PhysicalRecords;
import cn.talneren.study.bean.Rule;
import cn.talneren.study.bean.ThirdLoginBean;
import cn.talneren.study.bean.User;
import cn.talneren.study.bean.UserPhysical;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.net.request.AsyncTaskWrapper;
import cn.talneren.study.util.AESUtil;
import cn.talneren.study.util.AppConfig;
import cn.talneren.study.util.ClientUtil;
import cn.talneren.study.util.GsonUtils;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.util.net.HttpUtil;
import cn.talneren.study.view.user.IThirdLoginView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so calls share no state here; the only shared state touched is SharedPrefUtil
 * (client id, study type, saved user info) and the local ExamCategory table written by
 * getStudyPlan.
 */
public class UserTask {

    /**
     * Requests an SMS verification code for a mobile number; the request is identical to
     * getVerifyCodeNew, with the same encrypted payload and the same endpoint.
     */
    public static void getVerifyCode(final String mobile, ApiCallBack<Msg> callBack) {
        new AsyncTaskWrapper(callBack) {
            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                // The reply is mapped whole into a Msg, with no decryption step, so the caller
                // reads the status and message as the server sent them.
                return new ApiCallBack.Result<>(GsonUtils.fromJson(jsonStr, Msg.class));
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                RequestParams params = new RequestParams();

                // mobile and source travel only inside the encrypted data field; source is also
                // sent as a plain form field beside it, so the request carries source both
                // encrypted and unencrypted.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("mobile", mobile);
                jsonObject.put("source", "study");
                params.addBodyParameter("data", AESUtil.encrypt(jsonObject.toString(), AppConfig.AES_KEY));
                params.addBodyParameter("source", "study");

                String url = "https://api.medstudy.example/api/account/sendMobileVc?";
                // The client-info variant of the POST helper is used for every form request here;
                // alterUserAvatar and alterUserAvatarNew add client info themselves with
                // HttpUtil.appendClientInfo.
                return HttpUtil.postSyncWithClientInfo(url, params);
            }
        };
    }

    /**
     * Logs in with a login id and password; on success the callback gets the User decrypted from
     * the reply, otherwise a FAILURE result carrying the server's message.
     */
    public static void loginByPassword(final String mobile, final String password, ApiCallBack<User> callBack) {
        new AsyncTaskWrapper(callBack) {


            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                ApiCallBack.Result<User> result = new ApiCallBack.Result<>();
                Msg msg = GsonUtils.fromJson(jsonStr, Msg.class);
                // Standard envelope handling used across this class: a successful Msg has its data
                // field AES-decrypted and then mapped by Gson, while an unsuccessful one becomes a
                // FAILURE result whose error text is Msg.getMsg(), with no entity set.
                if (msg.isSuccess()) {
                    // The data field is ciphertext under the same AppConfig.AES_KEY used to
                    // encrypt requests, so both directions must stay on one key.
                    String decryptedJson = AESUtil.decrypt(msg.getData(), AppConfig.AES_KEY);
                    LogUtils.i("url 解密:" + decryptedJson);
                    User user = GsonUtils.fromJson(decryptedJson, User.class);
                    result.setEntity(user);
                } else {
                    result.setStatus(RetStatus.FAILURE);
                    result.setErrMsg(msg.getMsg());
                }
                return result;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                RequestParams params = new RequestParams();
                // Request fields are collected in a JSONObject and the whole object is encrypted,
                // so the server sees only the data and source form fields.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("login_id", mobile);
                jsonObject.put("password", password);
                jsonObject.put("app_key", AppConfig.APP_KEY);
                // The client id comes from SharedPrefUtil, so whatever id was stored earlier is
                // what the server links this login to.
                jsonObject.put("client_id", SharedPrefUtil.getClientId());
                // encrypt_flag is sent as the string "1" in the encrypted payload, as in
                // loginByCode and registByCodeNew.
                jsonObject.put("encrypt_flag", "1");
                jsonObject.put("source", "study");

                params.addBodyParameter("source", "study");
                params.addBodyParameter("data", AESUtil.encrypt(jsonObject.toString(), AppConfig.AES_KEY));
                String url = "https://ke.medstudy.example/rest/passport/login/account?";
                return HttpUtil.postSyncWithClientInfo(url, params);
            }
        };
    }

    /**
     * Logs in with a mobile number and the SMS code obtained through getVerifyCode or
     * getVerifyCodeNew; the reply is handled exactly as in loginByPassword.
     */
    public static void loginByCode(String mobile, String code, ApiCallBack<User> callBack) {
        new AsyncTaskWrapper(callBack) {
            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                ApiCallBack.Result<User> result = new ApiCallBack.Result<>();
                Msg msg = GsonUtils.fromJson(jsonStr, Msg.class);
                if (msg.isSuccess()) {
                    String decryptedJson = AESUtil.decrypt(msg.getData(), AppConfig.AES_KEY);
                    LogUtils.i("url 解密:" + decryptedJson);
                    User user = GsonUtils.fromJson(decryptedJson, User.class);
                    result.setEntity(user);
                } else {
                    result.setStatus(RetStatus.FAILURE);
                    result.setErrMsg(msg.getMsg());
                }
                return result;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                RequestParams params = new RequestParams();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("mobile", mobile);
                // The verification code goes under mobile_vc, the same key used by registration,
                // phone change and password recovery.
                jsonObject.put("mobile_vc", code);
                jsonObject.put("app_key", AppConfig.APP_KEY);
                jsonObject.put("client_id", SharedPrefUtil.getClientId());
                jsonObject.put("encrypt_flag", "1");
                jsonObject.put("source", "study");
                params.addBodyParameter("source", "study");
                params.addBodyParameter("data", AESUtil.encrypt(jsonObject.toString(), AppConfig.AES_KEY));

                // Uses a different endpoint from loginByPassword, but the payload shape (app_key,
                // client_id, encrypt_flag, source) is shared.
                String url = "https://ke.medstudy.example/rest/passport/login/mobile/vc?";
                return HttpUtil.postSyncWithClientInfo(url, params);
            }
        };
    }

    //获取学习计划
    public static void getStudyPlan(ApiCallBack<List<ExamCategory>> callBack) {
        // Fetches the exam categories, replaces the local ExamCategory table with them, makes sure
        // the saved study type is one of them, and hands the list to the callback.
        new AsyncTaskWrapper(callBack) {
            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                Msg msg = GsonUtils.fromJson(jsonStr, Msg.class);
                ApiCallBack.Result<List<ExamCategory>> result = new ApiCallBack.Result<>();
                if (msg.isSuccess()) {
                    String decryptedJson = AESUtil.decrypt(msg.getData(), AppConfig.AES_KEY);
                    LogUtils.i("url---解密:" + decryptedJson);
                    // A TypeToken is needed so Gson builds a List of ExamCategory rather than a
                    // list of untyped maps.
                    List<ExamCategory> examCategories = GsonUtils.fromJson(decryptedJson, new TypeToken<List<ExamCategory>>() {
                    });
                    // A database failure is only printed; the method still checks the study type
                    // and returns the server list, so the UI can show categories even when the
                    // local copy was not refreshed.
                    try {
                        DbUtils db = DbUtils.create(AppCtx.getInstance());
                        // deleteAll runs before saveAll so the table ends up holding exactly the
                        // server list; a server category that was dropped would otherwise stay
                        // cached.
                        db.deleteAll(ExamCategory.class);
                        db.saveAll(examCategories);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    String studyType = SharedPrefUtil.getStudyType();
                    // Example: a saved study type of "3" with server ids "1" and "2" leaves
                    // rewrite true, so the saved type becomes "1"; with ids "2" and "3" the loop
                    // finds a match and nothing is written. An empty list also leaves rewrite
                    // true, but the isEmpty guard below skips the write.
                    boolean rewrite = true;
                    for (ExamCategory examCategory : examCategories) {
                        if (TextUtils.equals(studyType, examCategory.getId())) {
                            rewrite = false;
                            break;
                        }
                    }
                    // Saved study type no longer offered: fall back to the first category
                    if (rewrite && !examCategories.isEmpty()) {
                        SharedPrefUtil.setStudyType(examCategories.get(0).getId());
                    }
                    // The entity is the list just parsed, whether or not the database write
                    // succeeded.
                    result.setEntity(examCategories);
                } else {
                    result.setStatus(RetStatus.FAILURE);
                    result.setErrMsg(msg.getMsg());
                }

                return result;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                // type=0 is fixed in the query string; the method takes no parameter to change it.
                String url = "https://ke.medstudy.example/rest/app/exam/category?type=0";
                return HttpUtil.getSyncWithClientInfo(url);
            }
        };
    }

    /**
     * Calls the logout endpoint and returns a Msg holding only the status; any local sign-out
     * state is left to the callback.
     */
    public static void logout(ApiCallBack<Msg> callBack) {
        new AsyncTaskWrapper(callBack) {
            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                // The reply is read without the Msg envelope or decryption; getString throws
                // JSONException if status is absent, so a body without it fails parsing.
                JSONObject jsonObject = new JSONObject(jsonStr);
                ApiCallBack.Result<Msg> result = new ApiCallBack.Result<>();
                Msg msg = new Msg();
                msg.setStatus(jsonObject.getString("status"));
                result.setEntity(msg);

                return result;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                String url = "https://api.medstudy.example/api/logout?";
                return HttpUtil.getSyncWithClientInfo(url);
            }
        };
    }

    /**
     * Asks the server whether a mobile number is already registered, using plain form fields;
     * isPhoneExistNew makes the same check with an encrypted payload.
     */
    public static void isPhoneExist(final String mobile, ApiCallBack<Msg> callBack) {
        new AsyncTaskWrapper(callBack) {
            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                ApiCallBack.Result<Msg> result = new ApiCallBack.Result<>();
                Msg msg = new Msg();
                // Both status and msg are read with getString, so a reply missing either field
                // throws JSONException instead of yielding a partial Msg.
                JSONObject jsonObject = new JSONObject(jsonStr);
                msg.setStatus(jsonObject.getString("status"));
                msg.setMsg(jsonObject.getString("msg"));
                result.setEntity(msg);
                return result;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                RequestParams params = new RequestParams();
                // The field to check is named by the name/param pair, here "mobile" with the
                // number as its value.
                params.addBodyParameter("name", "mobile");
                params.addBodyParameter("param", mobile);
                final String url = "https://api.medstudy.example/api/check_login_id?";
                return HttpUtil.postSyncWithClientInfo(url, params);
            }
        };
    }

    /**
     * Registers with mobile, code and password sent as plain form fields; registByCodeNew sends
     * the same data encrypted to a different endpoint.
     */
    public static void registByCode(String mobile, String verifyCode, String passwd, ApiCallBack<Msg> callBack) {
        new AsyncTaskWrapper(callBack) {
            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                // Parsing is delegated to ApiCallBack.Result.createByMsgStr, so the result's shape
                // follows that helper.
                return ApiCallBack.Result.createByMsgStr(jsonStr);
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                RequestParams params = new RequestParams();
                params.addBodyParameter("model", "personal");
                params.addBodyParameter("source", "study");
                params.addBodyParameter("mobile", mobile);
                params.addBodyParameter("password", passwd);
                params.addBodyParameter("mobile_vc", verifyCode);
                String url = "https://api.medstudy.example/api/external/u/reg?";
                return HttpUtil.postSyncWithClientInfo(url, params);
            }
        };
    }

    /**
     * Activates a card from its number and password and reports the server's status and message.
     */
    public static void activationCard(final String no, final String password, ApiCallBack<Msg> callBack) {
        new AsyncTaskWrapper(callBack) {
            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                ApiCallBack.Result<Msg> result = new ApiCallBack.Result<>();
                JSONObject jsonObject = new JSONObject(jsonStr);
                Msg msg = new Msg();
                msg.setStatus(jsonObject.getString("status"));
                // status is required but msg uses optString, so a reply without a message gives an
                // empty string rather than an exception.
                msg.setMsg(jsonObject.optString("msg"));
                result.setEntity(msg);

                return result;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                RequestParams params = new RequestParams();
                params.addBodyParameter("no", no);
                params.addBodyParameter("password", password);
                String url = "https://ke.medstudy.example/rest/app/active?";
                return HttpUtil.postSyncWithClientInfo(url, params);
            }
        };
    }

    /**
     * Pages through the card activation log; start is the offset of the first record requested.
     */
    public static void getActivationList(int start, ApiCallBack<List<ActivationData>> callBack) {
        new AsyncTaskWrapper(callBack) {
            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                ApiCallBack.Result<List<ActivationData>> result = new ApiCallBack.Result<List<ActivationData>>();
                Msg msg = GsonUtils.fromJson(jsonStr, Msg.class);
                if (msg.isSuccess()) {
                    String decryptedJson = AESUtil.decrypt(msg.getData(), AppConfig.AES_KEY);
                    LogUtils.i("url---解密" + decryptedJson);
                    List<ActivationData> activationDatas = GsonUtils.fromJson(decryptedJson, new TypeToken<List<ActivationData>>() {
                    });
                    result.setEntity(activationDatas);
                } else {
                    result.setErrMsg(msg.getMsg());
                    result.setStatus(RetStatus.FAILURE);
                }

                return result;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                // The page size is fixed at 10, so a caller paging forward adds 10 to start each
                // time (0, 10, 20 and so on).
                String url = "https://ke.medstudy.example/rest/app/card/log?start=" + start + "&limit=10";
                return HttpUtil.getSyncWithClientInfo(url);
            }
        };
    }

    /**
     * Sends a social account's identity to the bind endpoint and turns the reply into a
     * ThirdLoginBean: either a bean carrying a flag for a further binding or merging step, or a
     * logged-in User with flag "login". context is not used inside this method.
     */
    public static void ThirdLogin(final Context context, final String type, final String accessToken, final String uid, final String expires_in, final String nickname, final String avatar, ApiCallBack<ThirdLoginBean> callBack) {
        new AsyncTaskWrapper(callBack) {
            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                ApiCallBack.Result<ThirdLoginBean> result = new ApiCallBack.Result<>();
                ThirdLoginBean thirdLoginBean = new ThirdLoginBean();
                // The branch is chosen by a substring test on the raw reply text, so the word flag
                // anywhere in the body, key or value, selects the first branch.
                if (jsonStr.contains("flag")) {
                    JSONObject object = new JSONObject(jsonStr);
                    // Each of these fields is read with getString, so a flagged reply missing any
                    // of uid, _type, username, flag, avatar or access_token throws JSONException.
                    thirdLoginBean.setUid(object.getString("uid"));
                    thirdLoginBean.set_type(object.getString("_type"));
                    thirdLoginBean.setUsername(object.getString("username"));
                    thirdLoginBean.setFlag(object.getString("flag"));
                    thirdLoginBean.setAvatar(object.getString("avatar"));
                    //用于合并
                    if (object.getString("flag").equals("mergeAccount")) {
                        // entity_id is read only when flag is "mergeAccount"; in other flagged
                        // replies it stays whatever the new bean holds, and thirdChoiceMerge later
                        // sends that value.
                        thirdLoginBean.setEntity_id(object.getString("entity_id"));
                    }
                    thirdLoginBean.setAccess_token(object.getString("access_token"));

                    result.setEntity(thirdLoginBean);
                } else {
                    // Without a flag the reply is the usual Msg envelope, and a successful one
                    // carries an encrypted User.
                    Msg msg = GsonUtils.fromJson(jsonStr, Msg.class);
                    if (msg.isSuccess()) {
                        String decryptedJson = AESUtil.decrypt(msg.getData(), AppConfig.AES_KEY);
                        LogUtils.i("url 解密:" + decryptedJson);
                        User user = GsonUtils.fromJson(decryptedJson, User.class);
                        thirdLoginBean.setData(user);
                        // The flag is set to "login" so callers can branch on getFlag for every
                        // successful outcome, flagged or not.
                        thirdLoginBean.setFlag("login");
                        result.setEntity(thirdLoginBean);
                    } else {
                        result.setStatus(RetStatus.FAILURE);
                        result.setErrMsg(msg.getMsg());
                    }
                }
                return result;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                // The call is a GET with every value in the query string; social_token and
                // expires_in are left out when null. Example: type "QQ", a null token and
                // expires_in "0" give "type=QQ&uid=…&expires_in=0&nickname=…". expires_in is
                // appended without encoding, and avatar passes through String.valueOf, so a null
                // avatar is sent as the text null.
                String url = "https://api.medstudy.example/api/external/u/bind?"
                        + "type=" + type
                        + (accessToken != null ? "&social_token=" + HttpUtil.encode(accessToken) : "")
                        + "&uid=" + HttpUtil.encode(uid)
                        + (expires_in != null ? "&expires_in=" + expires_in : "")
                        + "&nickname=" + HttpUtil.encode(nickname)
                        + "&needMobile=1"
                        + "&avatar=" + HttpUtil.encode(String.valueOf(avatar))
                        + "&source=study"
                        + "&version=new";
                return HttpUtil.getSyncWithClientInfo(url);
            }
        };
    }

    //微信
    public static void ThirdLoginByWeixin(final Context context, final ApiCallBack<ThirdLoginBean> callBack) {
        // The context must implement IThirdLoginView, or this cast throws ClassCastException
        // before any login starts.
        final IThirdLoginView thirdLoginView = (IThirdLoginView) context;
        // The view is told which platform is being used before the SDK work starts, with the name
        // "WeChat", while the type later sent to the server is "weixin".
        thirdLoginView.getThirdInfo("WeChat");
        // initSDK is called on every login attempt, before the platform object is created.
        ShareSDK.initSDK(context);
        final Platform weixin = new Wechat(context);
        // new Handler() binds to the Looper of the calling thread, so this method must run on a
        // thread with a Looper, normally the main thread, or the constructor throws.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The array order is fixed by onComplete below: token, uid, expiry, nickname,
                // avatar, matching the parameter order of ThirdLogin.
                String[] info = (String[]) msg.obj;
                ThirdLogin(context, "weixin", info[0], info[1], info[2], info[3], info[4], callBack);
            }
        };
        // The listener reports the outcome of showUser: success passes the stored identity on, and
        // errors or cancellation go straight to the view.
        weixin.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> stringObjectHashMap) {
                Set<Map.Entry<String, Object>> sets = stringObjectHashMap.entrySet();
                for (Map.Entry it : sets) {
                }
                // The identity is read from the platform's PlatformDb rather than from the result
                // map.
                PlatformDb userInfo = platform.getDb();
                String nickname = userInfo.getUserName();
                String uid = userInfo.getUserId();
                String avatar_large = userInfo.getUserIcon();
                String access_token = userInfo.getToken();
                // getExpiresTime is converted with String.valueOf, so expires_in is never null
                // here and ThirdLogin always includes it.
                String expires_in = String.valueOf(userInfo.getExpiresTime());

                Message msg = new Message();
                msg.obj = new String[]{access_token, uid, expires_in, nickname, avatar_large};
                // The values go through the handler, so ThirdLogin is started on the handler's
                // thread whatever thread calls onComplete.
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                // On error the view is notified and no request is sent, so the callback never
                // hears from this attempt.
                thirdLoginView.error();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                // Cancellation likewise reaches only the view, not the ApiCallBack.
                thirdLoginView.cancel();
            }
        });
        // Starts the platform's user-info request; nothing happens until the listener set above is
        // called.
        weixin.showUser(null);
    }

    //QQ
    public static void ThirdLoginByQQ(final Context context, final ApiCallBack<ThirdLoginBean> callBack) {
        // Same flow as ThirdLoginByWeixin, with the QQ platform; both the view name and the server
        // type are "QQ".
        final IThirdLoginView thirdLoginView = (IThirdLoginView) context;
        thirdLoginView.getThirdInfo("QQ");
        ShareSDK.initSDK(context);
        final Platform qq = new QQ(context);
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String[] info = (String[]) msg.obj;
                // "QQ" is the type value the bind endpoint receives for this platform.
                ThirdLogin(context, "QQ", info[0], info[1], info[2], info[3], info[4], callBack);
            }
        };
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> stringObjectHashMap) {
                Set<Map.Entry<String, Object>> sets = stringObjectHashMap.entrySet();
                for (Map.Entry it : sets) {
                }
                PlatformDb userInfo = platform.getDb();
                String nickname = userInfo.getUserName();
                String uid = userInfo.getUserId();
                String avatar_large = userInfo.getUserIcon();
                String access_token = userInfo.getToken();
                String expires_in = String.valueOf(userInfo.getExpiresTime());
                Message msg = new Message();
                msg.obj = new String[]{access_token, uid, expires_in, nickname, avatar_large};
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                thirdLoginView.error();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                thirdLoginView.cancel();
            }
        });
        qq.showUser(null);
    }

    //新浪微博
    public static void ThirdLoginBySinaWeibo(final Context context, final ApiCallBack<ThirdLoginBean> callBack) {
        // Same flow as ThirdLoginByWeixin, with the SinaWeibo platform; "SinaWeibo" is used both
        // for the view and as the server type.
        final IThirdLoginView thirdLoginView = (IThirdLoginView) context;
        thirdLoginView.getThirdInfo("SinaWeibo");
        ShareSDK.initSDK(context);
        final Platform weibo = new SinaWeibo(context);
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String[] info = (String[]) msg.obj;
                // This type string is also what ThirdLoginBean._type comes back as when the server
                // returns a flagged reply.
                ThirdLogin(context, "SinaWeibo", info[0], info[1], info[2], info[3], info[4], callBack);
            }
        };
        weibo.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> stringObjectHashMap) {
                Set<Map.Entry<String, Object>> sets = stringObjectHashMap.entrySet();
                for (Map.Entry it : sets) {
                }
                PlatformDb userInfo = platform.getDb();
                String nickname = userInfo.getUserName();
                String uid = userInfo.getUserId();
                String avatar_large = userInfo.getUserIcon();
                String access_token = userInfo.getToken();
                String expires_in = String.valueOf(userInfo.getExpiresTime());
                Message msg = new Message();
                msg.obj = new String[]{access_token, uid, expires_in, nickname, avatar_large};
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                thirdLoginView.error();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                thirdLoginView.cancel();
            }
        });
        weibo.showUser(null);
    }

    //第三方账号注册
    public static void thirdRegister(final String type, final String mobile, final String mobile_vc, final String uid, final String userName, final String avatar, ApiCallBack<User> callBack) {
        // Registers a social account against a mobile number and SMS code by posting to the same
        // bind path that ThirdLogin calls with GET.
        new AsyncTaskWrapper(callBack) {
            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                // The reply is mapped straight into a User, with no Msg envelope and no
                // decryption, unlike the login methods.
                return new ApiCallBack.Result<>(GsonUtils.fromJson(jsonStr, User.class));
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                RequestParams params = new RequestParams();
                // All six values are plain form fields; none of them is encrypted.
                params.addBodyParameter("type", type);
                params.addBodyParameter("mobile", mobile);
                params.addBodyParameter("mobile_vc", mobile_vc);
                params.addBodyParameter("uid", uid);
                params.addBodyParameter("username", userName);
                params.addBodyParameter("avatar", avatar);


                String url = "https://api.medstudy.example/api/external/u/bind?";
                return HttpUtil.postSyncWithClientInfo(url, params);
            }
        };
    }

    /**
     * Fetches a page of physical records as a plain list, with caller-chosen start and limit.
     */
    public static void getPhysicalList(final int start, final int limit, ApiCallBack<List<Physical>> callBack) {
        new AsyncTaskWrapper(callBack) {
            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                ApiCallBack.Result<List<Physical>> result = new ApiCallBack.Result<List<Physical>>();
                Msg msg = GsonUtils.fromJson(jsonStr, Msg.class);
                if (msg.isSuccess()) {
                    String decryptedJson = AESUtil.decrypt(msg.getData(), AppConfig.AES_KEY);
                    LogUtils.i("url---解密:" + decryptedJson);
                    // The decrypted data here is a JSON array; getPhysical reads the same path but
                    // expects an object wrapping the list.
                    List<Physical> list = GsonUtils.fromJson(decryptedJson, new TypeToken<List<Physical>>() {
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
                // Example: start 20 and limit 10 ask for records 20 to 29.
                String url = "https://ke.medstudy.example/rest/app/physical/record/list?start=" + start + "&limit=" + limit;
                return HttpUtil.getSyncWithClientInfo(url);
            }
        };
    }

    /**
     * Fetches the current user's physical summary as a single UserPhysical object.
     */
    public static void getUserPhysical(ApiCallBack<UserPhysical> callBack) {
        new AsyncTaskWrapper(callBack) {
            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                ApiCallBack.Result<UserPhysical> result = new ApiCallBack.Result<UserPhysical>();
                Msg msg = GsonUtils.fromJson(jsonStr, Msg.class);
                if (msg.isSuccess()) {
                    String decryptedJson = AESUtil.decrypt(msg.getData(), AppConfig.AES_KEY);
                    LogUtils.i("url---解密:" + decryptedJson);
                    UserPhysical userPhysical = GsonUtils.fromJson(decryptedJson, UserPhysical.class);
                    result.setEntity(userPhysical);
                } else {
                    result.setErrMsg(msg.getMsg());
                    result.setStatus(RetStatus.FAILURE);
                }

                return result;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                // The request has no parameters; the client info added by the helper is all the
                // server gets.
                String url = "https://ke.medstudy.example/rest/app/physical/get?";
                return HttpUtil.getSyncWithClientInfo(url);
            }
        };
    }

    /**
     * Fetches a GivePhysical object for the given type, sent as the type query value.
     */
    public static void getGivePhysical(final int type, ApiCallBack<GivePhysical> callBack) {
        new AsyncTaskWrapper(callBack) {
            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                ApiCallBack.Result<GivePhysical> result = new ApiCallBack.Result<GivePhysical>();
                Msg msg = GsonUtils.fromJson(jsonStr, Msg.class);
                if (msg.isSuccess()) {
                    String decryptedJson = AESUtil.decrypt(msg.getData(), AppConfig.AES_KEY);
                    LogUtils.i("url---解密:" + decryptedJson);
                    GivePhysical givePhysical = GsonUtils.fromJson(decryptedJson, GivePhysical.class);
                    result.setEntity(givePhysical);
                } else {
                    result.setErrMsg(msg.getMsg());
                    result.setStatus(RetStatus.FAILURE);
                }

                return result;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                // type is an int placed straight into the query string, so no encoding is
                // involved.
                String url = "https://ke.medstudy.example/rest/app/give/physical?type=" + type;
                return HttpUtil.getSyncWithClientInfo(url);
            }
        };
    }

    /**
     * Fetches physical records from the same path as getPhysicalList but without a limit, and
     * unwraps them from a PhysicalInfo object.
     */
    public static void getPhysical(final int start, ApiCallBack<List<PhysicalRecords>> callBack) {
        new AsyncTaskWrapper(callBack) {
            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                ApiCallBack.Result<List<PhysicalRecords>> result = new ApiCallBack.Result<List<PhysicalRecords>>();
                Msg msg = GsonUtils.fromJson(jsonStr, Msg.class);
                if (msg.isSuccess()) {
                    String decryptedJson = AESUtil.decrypt(msg.getData(), AppConfig.AES_KEY);
                    LogUtils.i("url---解密:" + decryptedJson);
                    PhysicalInfo physicalInfo = GsonUtils.fromJson(decryptedJson, PhysicalInfo.class);
                    // Only the record list is passed on; the rest of PhysicalInfo is dropped. A
                    // null physicalInfo would throw here.
                    result.setEntity(physicalInfo.getPhysical_records());
                } else {
                    result.setErrMsg(msg.getMsg());
                    result.setStatus(RetStatus.FAILURE);
                }

                return result;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                // Only start is sent, so the page size is whatever the server uses by default.
                String url = "https://ke.medstudy.example/rest/app/physical/record/list?start=" + start;
                return HttpUtil.getSyncWithClientInfo(url);
            }
        };
    }

    /**
     * Pages through the balance history in fixed pages of 10.
     */
    public static void getBalanceDetail(final int start, ApiCallBack<List<BalanceDetailInfo>> callBack) {
        new AsyncTaskWrapper(callBack) {
            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                ApiCallBack.Result<List<BalanceDetailInfo>> result = new ApiCallBack.Result<List<BalanceDetailInfo>>();
                Msg msg = GsonUtils.fromJson(jsonStr, Msg.class);
                if (msg.isSuccess()) {
                    String decryptedJson = AESUtil.decrypt(msg.getData(), AppConfig.AES_KEY);
                    LogUtils.i("url---解密:" + decryptedJson);
                    List<BalanceDetailInfo> balanceDetailInfo = GsonUtils.fromJson(decryptedJson, new TypeToken<List<BalanceDetailInfo>>() {
                    });
                    result.setEntity(balanceDetailInfo);
                } else {
                    result.setErrMsg(msg.getMsg());
                    result.setStatus(RetStatus.FAILURE);
                }

                return result;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                // As in getActivationList, callers advance start in steps of 10.
                String url = "https://ke.medstudy.example/rest/app/balance/detail?start=" + start + "&limit=10";
                return HttpUtil.getSyncWithClientInfo(url);
            }
        };
    }

    /**
     * Requests a voice verification code, with the mobile number encrypted in the data field the
     * same way getVerifyCode sends it.
     */
    public static void getVoiceVerification(final String mobile, ApiCallBack<Msg> callBack) {
        new AsyncTaskWrapper(callBack) {
            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                return new ApiCallBack.Result<>(GsonUtils.fromJson(jsonStr, Msg.class));
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                RequestParams params = new RequestParams();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("mobile", mobile);
                jsonObject.put("source", "study");
                params.addBodyParameter("data", AESUtil.encrypt(jsonObject.toString(), AppConfig.AES_KEY));
                params.addBodyParameter("source", "study");

                // This path has no trailing question mark, unlike most others; any client-info
                // query parameters are added by HttpUtil.postSyncWithClientInfo.
                String url = "https://api.medstudy.example/api/account/sendVoiceVc";
                return HttpUtil.postSyncWithClientInfo(url, params);
            }
        };
    }

    /**
     * Changes the password from old to new using plain form fields, and reports the outcome with
     * fixed local messages.
     */
    public static void alterUserPassword(final String oldPwd, final String newPwd, ApiCallBack<Msg> callBack) {
        new AsyncTaskWrapper(callBack) {
            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                JSONObject jsonObject = new JSONObject(jsonStr);
                Msg msg = new Msg();
                // Only the status field is read; the server's own message is ignored.
                if (jsonObject.getString("status").equals("success")) {
                    msg.setStatus("success");
                    msg.setMsg("修改密码成功");
                } else {
                    // Every status other than "success" is reported as a wrong old password,
                    // whatever the server's reason.
                    msg.setStatus("old_pwd_input_error");
                    msg.setMsg("旧密码错误，修改失败");
                }

                // The result is built with the Msg constructor form, so the callback always
                // receives a Msg and must check its status to tell success from failure.
                return new ApiCallBack.Result<>(msg);
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                RequestParams params = new RequestParams();
                params.addBodyParameter("old_pwd", oldPwd);
                params.addBodyParameter("new_pwd", newPwd);
                String url = "https://api.medstudy.example/api/external/u/pwd_set?";
                return HttpUtil.postSyncWithClientInfo(url, params);
            }
        };
    }

    /**
     * Changes the account's mobile number after SMS verification and returns the server's status
     * and message.
     */
    public static void alterUserPhone(final String mobile, final String mobile_vc, ApiCallBack<Msg> callBack) {
        new AsyncTaskWrapper(callBack) {

            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                ApiCallBack.Result<Msg> result = new ApiCallBack.Result<>();
                Msg msg = new Msg();
                JSONObject jsonObject = new JSONObject(jsonStr);
                msg.setStatus(jsonObject.getString("status"));
                // msg is read with getString, so a reply without it throws JSONException, unlike
                // activationCard's optString.
                msg.setMsg(jsonObject.getString("msg"));
                result.setEntity(msg);

                return result;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                RequestParams params = new RequestParams();
                params.addBodyParameter("mobile", mobile);
                params.addBodyParameter("mobile_vc", mobile_vc);
                String url = "https://api.medstudy.example/api/external/u/mobile_set?";
                return HttpUtil.postSyncWithClientInfo(url, params);
            }
        };
    }

    /**
     * Changes the display name with an encrypted request; the mobile number comes from the stored
     * user info.
     */
    public static void alterUsername(final String username, ApiCallBack<Msg> callBack) {
        new AsyncTaskWrapper(callBack) {

            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                ApiCallBack.Result<Msg> result = new ApiCallBack.Result<>();
                Msg msg = new Msg();
                JSONObject jsonObject = new JSONObject(jsonStr);
                msg.setStatus(jsonObject.getString("status"));
                msg.setMsg(jsonObject.getString("msg"));
                result.setEntity(msg);

                return result;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("username", username);
                jsonObject.put("source", "study");
                // SharedPrefUtil.readUserInfo() is called here, so a logged-in user must already
                // be saved before this method runs.
                jsonObject.put("mobile", SharedPrefUtil.readUserInfo().getMobile());
                String encryptedJson = AESUtil.encrypt(jsonObject.toString(), AppConfig.AES_KEY);

                RequestParams params = new RequestParams();
                params.addBodyParameter("data", encryptedJson);
                params.addBodyParameter("source", "study");
                String url = "https://ke.medstudy.example/rest/passport/modify/info?";
                return HttpUtil.postSyncWithClientInfo(url, params);
            }
        };
    }

    /**
     * Scales the picture at path to 180×180, writes it as a temporary PNG in the cache directory,
     * uploads it as a multipart form, and returns the new avatar address in the Msg data field.
     */
    public static void alterUserAvatar(final String path, ApiCallBack<Msg> callBack) {
        new AsyncTaskWrapper(callBack) {

            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                ApiCallBack.Result<Msg> result = new ApiCallBack.Result<>();
                Msg msg = new Msg();
                JSONObject jsonObject = new JSONObject(jsonStr);
                msg.setStatus(jsonObject.getString("status"));
                msg.setMsg(jsonObject.getString("msg"));
                // The new avatar is read from user.avatar in the reply; a reply without a user
                // object throws JSONException.
                String avatar = jsonObject.getJSONObject("user").getString("avatar");
                msg.setData(avatar);
                result.setEntity(msg);

                return result;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                // The file is decoded at full size before scaling, so large photos need enough
                // memory for the full image.
                Bitmap bmp = BitmapFactory.decodeFile(path);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                // The upload size is fixed at 180 by 180 pixels, whatever the source's aspect
                // ratio.
                Bitmap newBit = Bitmap.createScaledBitmap(bmp, 180, 180, true);
                bmp.recycle();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMdd-hhmmss");
                // The temporary name carries a timestamp down to the second, in the cache
                // directory from ClientUtil; the hh pattern is a 12-hour clock.
                String tmpPicPath = ClientUtil.getCacheDirPath() + "/tmp+" + simpleDateFormat.format(new Date()) + ".png";
                File myFile = new File(tmpPicPath);
                FileOutputStream fileOutputStream = new FileOutputStream(myFile);
                newBit.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.close();
                newBit.recycle();
                String returnJson = null;
                // If the file is missing after writing, nothing is uploaded and null is returned
                // as the response text.
                if (myFile.exists()) {
                    AjaxParams params = new AjaxParams();
                    // The File itself is put into AjaxParams, so FinalHttp sends it as a multipart
                    // file part named avatar.
                    params.put("avatar", myFile);
                    params.put("source", "study");

                    FinalHttp fh = new FinalHttp();
                    // FinalHttp gets the app's user agent with " medstudy" appended, since this
                    // request does not go through HttpUtil.
                    fh.configUserAgent(AppConfig.USER_AGENT + " medstudy");

                    String url = "https://api.medstudy.example/api/external/u/avatar_set?";
                    // Client info is appended to the URL by hand because FinalHttp bypasses the
                    // HttpUtil helpers that normally add it.
                    url = HttpUtil.appendClientInfo(url);
                    try {
                        returnJson =
                                (String) fh.postSync(url, params);
                    } finally {
                        // The temporary file is deleted in finally, so it is removed even when
                        // postSync throws.
                        myFile.delete();
                    }
                    LogUtils.d("url:" + returnJson);
                }
                // This is the raw reply text, or null when no upload happened.
                return returnJson;
            }
        };
    }

    /**
     * Resets the password through mobile verification with plain form fields; on success the
     * decrypted data is handed back in the Msg.
     */
    public static void forgetPwd(final String mobile, final String mobile_vc, final String password, ApiCallBack<Msg> callBack) {
        new AsyncTaskWrapper(callBack) {

            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                ApiCallBack.Result<Msg> result = new ApiCallBack.Result<>();
                Msg msg = new Msg();
                JSONObject jsonObject = new JSONObject(jsonStr);

                String status = jsonObject.getString("status");

                // On success the message is a fixed local string and data holds the decrypted
                // payload; on failure status and the server message are passed through.
                if (status.equals("success")) {
                    msg.setStatus(status);
                    // data is read and decrypted only in the success branch, so a failed reply
                    // need not carry it.
                    String decryptedJson = AESUtil.decrypt(jsonObject.getString("data"), AppConfig.AES_KEY);
                    msg.setMsg("修改成功");
                    msg.setData(decryptedJson);

                } else {
                    msg.setStatus(status);
                    msg.setMsg(jsonObject.getString("msg"));
                }
                result.setEntity(msg);

                return result;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                RequestParams params = new RequestParams();
                params.addBodyParameter("mobile", mobile);
                params.addBodyParameter("mobile_vc", mobile_vc);
                params.addBodyParameter("new_pwd", password);
                params.addBodyParameter("source", "study");
                String url = "https://api.medstudy.example/api/external/u/findbymobile?";
                return HttpUtil.postSyncWithClientInfo(url, params);
            }
        };
    }

    /**
     * Fetches the points exchange rule, returning a Rule or a FAILURE result.
     */
    public static void getIntegralRule(ApiCallBack<Rule> callBack) {
        new AsyncTaskWrapper(callBack) {

            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                ApiCallBack.Result<Rule> result = new ApiCallBack.Result<>();
                Msg msg = GsonUtils.fromJson(jsonStr, Msg.class);
                if (msg.isSuccess()) {
                    // Same envelope pattern as the login methods, with the data decrypted in place
                    // before Gson maps it.
                    String json = msg.getData();
                    json = AESUtil.decrypt(json, AppConfig.AES_KEY);
                    LogUtils.i("url---解密:" + json);
                    Rule rule = GsonUtils.fromJson(json, Rule.class);
                    result.setEntity(rule);
                } else {
                    result.setStatus(RetStatus.FAILURE);
                    result.setErrMsg(msg.getMsg());
                }

                return result;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                // source=study goes in the query string, as this GET has no body.
                String url = "https://api.medstudy.example/api/external/i/rule?source=study";
                return HttpUtil.getSyncWithClientInfo(url);
            }
        };
    }

    /**
     * Fetches the user's points total as an Integer.
     */
    public static void getIntegralCount(ApiCallBack<Integer> callBack) {
        new AsyncTaskWrapper(callBack) {

            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                ApiCallBack.Result<Integer> result = new ApiCallBack.Result<>();
                Msg msg = GsonUtils.fromJson(jsonStr, Msg.class);
                if (msg.isSuccess()) {
                    String json = msg.getData();
                    json = AESUtil.decrypt(json, AppConfig.AES_KEY);
                    LogUtils.i("url---解密:" + json);
                    // getInt reads integral from the decrypted object; a missing key or
                    // non-numeric value throws JSONException.
                    int integral = new JSONObject(json).getInt("integral");
                    result.setEntity(integral);
                } else {
                    result.setStatus(RetStatus.FAILURE);
                    result.setErrMsg(msg.getMsg());
                }

                return result;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                String url = "https://api.medstudy.example/api/external/i/total?";
                return HttpUtil.getSyncWithClientInfo(url);
            }
        };
    }

    /**
     * Exchanges points under a given rule and returns the resulting money amount as a Double.
     */
    public static void exchangeIntegral(final int count, final String ruleId, final int coinCount, final int integralCount, ApiCallBack<Double> callBack) {
        new AsyncTaskWrapper(callBack) {

            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                ApiCallBack.Result<Double> result = new ApiCallBack.Result<>();
                Msg msg = GsonUtils.fromJson(jsonStr, Msg.class);
                if (msg.isSuccess()) {
                    String json = msg.getData();
                    json = AESUtil.decrypt(json, AppConfig.AES_KEY);
                    LogUtils.i("url---解密:" + json);
                    // money is read with getDouble from the decrypted data; a missing key throws
                    // JSONException.
                    double money = new JSONObject(json).getDouble("money");
                    result.setEntity(money);
                } else {
                    result.setStatus(RetStatus.FAILURE);
                    result.setErrMsg(msg.getMsg());
                }

                return result;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                RequestParams params = new RequestParams();
                // The ints are sent as decimal strings; coin is the count argument, and the rule's
                // coin and points counts go with the rule id.
                params.addBodyParameter("coin", String.valueOf(count));
                params.addBodyParameter("exchange_rule_id", ruleId);
                params.addBodyParameter("exchange_rule_coin_count", String.valueOf(coinCount));
                params.addBodyParameter("exchange_rule_integral_count", String.valueOf(integralCount));
                String url = "https://ke.medstudy.example/rest/app/integral/exchange?";
                return HttpUtil.postSyncWithClientInfo(url, params);
            }
        };
    }

    /**
     * Fetches a page of exchange records with caller-chosen start and limit.
     */
    public static void getExchangeList(int start, int limit, ApiCallBack<List<Exchange>> callBack) {
        new AsyncTaskWrapper(callBack) {

            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                ApiCallBack.Result<List<Exchange>> result = new ApiCallBack.Result<>();
                Msg msg = GsonUtils.fromJson(jsonStr, Msg.class);
                if (msg.isSuccess()) {
                    String json = msg.getData();
                    json = AESUtil.decrypt(json, AppConfig.AES_KEY);
                    LogUtils.i("url---解密:" + json);
                    List<Exchange> exchangeList = GsonUtils.fromJson(json, new TypeToken<List<Exchange>>() {
                    });
                    result.setEntity(exchangeList);
                } else {
                    result.setStatus(RetStatus.FAILURE);
                    result.setErrMsg(msg.getMsg());
                }

                return result;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                String url = "https://ke.medstudy.example/rest/app/integral/exchange/list?start=" + start + "&limit=" + limit;
                return HttpUtil.getSyncWithClientInfo(url);
            }
        };
    }

    /**
     * Sends the mobile, code and the social identity from a flagged ThirdLoginBean to the
     * choice-login endpoint and returns the raw JSON.
     */
    public static void thirdChoiceMerge(final String mobile, final String code, final ThirdLoginBean bean, ApiCallBack<JSONObject> callBack) {
        new AsyncTaskWrapper(callBack) {

            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                ApiCallBack.Result<JSONObject> result = new ApiCallBack.Result<>();
                JSONObject jsonObject = new JSONObject(jsonStr);
                // As in ThirdLogin, a substring test picks the branch: when the text contains uMap
                // anywhere, the nested uMap object is returned, otherwise the whole reply.
                if (jsonStr.contains("uMap")) {
                    JSONObject object = jsonObject.getJSONObject("uMap");
                    result.setEntity(object);
                } else {
                    result.setEntity(jsonObject);
                }
                return result;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                String url = "https://api.medstudy.example/api/external/u/choiceAccountLogin";
                RequestParams params = new RequestParams();
                params.addBodyParameter("mobile", mobile);
                params.addBodyParameter("mobile_vc", code);
                params.addBodyParameter("source", "study");
                // The bean fields come from ThirdLogin's flagged reply, so that call must have
                // succeeded with a flag before this one.
                params.addBodyParameter("type", bean.get_type());
                params.addBodyParameter("uid", bean.getUid());
                params.addBodyParameter("username", bean.getUsername());
                params.addBodyParameter("avatar", bean.getAvatar());
                params.addBodyParameter("access_token", bean.getAccess_token());
                params.addBodyParameter("flag", bean.getFlag());
                // entity_id is set only for the mergeAccount flag; for other flags this sends
                // whatever the bean holds.
                params.addBodyParameter("entity_id", bean.getEntity_id());
                return HttpUtil.postSyncWithClientInfo(url, params);
            }
        };
    }

    //不合并
    public static void bindLogin(final String mobile, final String code, final ThirdLoginBean bean, ApiCallBack<User> callBack) {
        // Binds the social identity to the mobile number without merging and logs in, returning
        // the decrypted User; unlike thirdChoiceMerge it sends no entity_id.
        new AsyncTaskWrapper(callBack) {

            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                ApiCallBack.Result<User> result = new ApiCallBack.Result<>();
                Msg msg = GsonUtils.fromJson(jsonStr, Msg.class);
                if (msg.isSuccess()) {
                    String decryptedJson = AESUtil.decrypt(msg.getData(), AppConfig.AES_KEY);
                    LogUtils.i("url 解密:" + decryptedJson);
                    User user = GsonUtils.fromJson(decryptedJson, User.class);
                    result.setEntity(user);
                } else {
                    result.setStatus(RetStatus.FAILURE);
                    result.setErrMsg(msg.getMsg());
                }
                return result;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                String url = "https://api.medstudy.example/api/external/u/bindlogin?";
                RequestParams params = new RequestParams();
                params.addBodyParameter("mobile", mobile);
                params.addBodyParameter("mobile_vc", code);
                params.addBodyParameter("source", "study");
                params.addBodyParameter("type", bean.get_type());
                params.addBodyParameter("uid", bean.getUid());
                params.addBodyParameter("username", bean.getUsername());
                params.addBodyParameter("avatar", bean.getAvatar());
                params.addBodyParameter("access_token", bean.getAccess_token());
                params.addBodyParameter("flag", bean.getFlag());
                // flag is passed back as ThirdLogin received it.
                return HttpUtil.postSyncWithClientInfo(url, params);
            }
        };
    }

    /**
     * Merges the two accounts named by user_id and u_id and returns the resulting User from the
     * usual encrypted envelope.
     */
    public static void thirdMerge(final String user_id, final String u_id, final ThirdLoginBean bean, ApiCallBack<User> callBack) {
        new AsyncTaskWrapper(callBack) {

            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                ApiCallBack.Result<User> result = new ApiCallBack.Result<>();
                Msg msg = GsonUtils.fromJson(jsonStr, Msg.class);
                if (msg.isSuccess()) {
                    String decryptedJson = AESUtil.decrypt(msg.getData(), AppConfig.AES_KEY);
                    LogUtils.i("url 解密:" + decryptedJson);
                    User user = GsonUtils.fromJson(decryptedJson, User.class);
                    result.setEntity(user);
                } else {
                    result.setStatus(RetStatus.FAILURE);
                    result.setErrMsg(msg.getMsg());
                }

                return result;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                String url = "https://api.medstudy.example/api/external/u/mergeAccount?";
                RequestParams params = new RequestParams();
                // Each id gets a fixed suffix: user_id "42" is sent as "42,1" and u_id "7" as
                // "7,0".
                String userId = user_id + "," + "1";
                String uId = u_id + "," + "0";
                params.addBodyParameter("user_id", userId);
                params.addBodyParameter("u_id", uId);
                params.addBodyParameter("source", "study");
                // Only the platform type is taken from the bean; its uid and token are not sent.
                params.addBodyParameter("type", bean.get_type());
                return HttpUtil.postSyncWithClientInfo(url, params);
            }
        };
    }

    /**
     * Checks whether a mobile number is registered, with the same name/param fields as
     * isPhoneExist but encrypted and sent to a different endpoint.
     */
    public static void isPhoneExistNew(String mobile, ApiCallBack<Msg> callBack) {
        new AsyncTaskWrapper(callBack) {
            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                ApiCallBack.Result<Msg> result = new ApiCallBack.Result<>();
                Msg msg = new Msg();
                // The reply is read as plain JSON; status and msg are both required.
                JSONObject jsonObject = new JSONObject(jsonStr);
                msg.setStatus(jsonObject.getString("status"));
                msg.setMsg(jsonObject.getString("msg"));
                result.setEntity(msg);
                return result;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", "mobile");
                jsonObject.put("param", mobile);
                jsonObject.put("source", "study");
                String encryptedJson = AESUtil.encrypt(jsonObject.toString(), AppConfig.AES_KEY);

                RequestParams params = new RequestParams();
                params.addBodyParameter("data", encryptedJson);
                params.addBodyParameter("source", "study");
                String url = "https://api.medstudy.example/api/account/checkUserExist?";

                return HttpUtil.postSyncWithClientInfo(url, params);
            }
        };
    }

    /**
     * Requests an SMS code with the encrypted mobile and source; this is the same request
     * getVerifyCode makes.
     */
    public static void getVerifyCodeNew(String mobile, ApiCallBack<Msg> callBack) {
        new AsyncTaskWrapper(callBack) {

            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                return new ApiCallBack.Result<>(GsonUtils.fromJson(jsonStr, Msg.class));
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("mobile", mobile);
                jsonObject.put("source", "study");
                String encryptedJson = AESUtil.encrypt(jsonObject.toString(), AppConfig.AES_KEY);

                RequestParams params = new RequestParams();
                params.addBodyParameter("data", encryptedJson);
                params.addBodyParameter("source", "study");

                String url = "https://api.medstudy.example/api/account/sendMobileVc?";
                return HttpUtil.postSyncWithClientInfo(url, params);
            }
        };
    }

    /**
     * Requests a voice code with a GET that puts the mobile number unencrypted in the query
     * string, unlike getVoiceVerification.
     */
    public static void getVoiceVerificationNew(final String mobile, ApiCallBack<Msg> callBack) {
        new AsyncTaskWrapper(callBack) {

            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                return new ApiCallBack.Result<>(GsonUtils.fromJson(jsonStr, Msg.class));
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                // mobile is concatenated without encoding, so it is expected to hold only
                // characters that are valid in a URL.
                String url = "https://api.medstudy.example/api/account/sendVoiceVc" + "?mobile=" + mobile;
                return HttpUtil.getSyncWithClientInfo(url);
            }
        };
    }

    /**
     * Registers with the mobile, code and password encrypted into one data field, and parses the
     * reply with createByMsgStr like registByCode.
     */
    public static void registByCodeNew(String mobile, String verifyCode, String passwd, ApiCallBack<Msg> callBack) {
        new AsyncTaskWrapper(callBack) {
            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                return ApiCallBack.Result.createByMsgStr(jsonStr);
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("mobile", mobile);
                jsonObject.put("source", "study");
                jsonObject.put("password", passwd);
                jsonObject.put("mobile_vc", verifyCode);
                // encrypt_flag "1" is included here, as in the two login calls.
                jsonObject.put("encrypt_flag", "1");

                String encryptedJson = AESUtil.encrypt(jsonObject.toString(), AppConfig.AES_KEY);

                RequestParams params = new RequestParams();
                params.addBodyParameter("data", encryptedJson);
                params.addBodyParameter("source", "study");

                String url = "https://ke.medstudy.example/rest/passport/reg?";
                return HttpUtil.postSyncWithClientInfo(url, params);
            }
        };
    }

    /**
     * Resets the password by mobile verification with an encrypted payload, returning the reply
     * Msg as is.
     */
    public static void forgetPwdNew(final String mobile, final String mobile_vc, final String password, ApiCallBack<Msg> callBack) {
        new AsyncTaskWrapper(callBack) {
            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                ApiCallBack.Result<Msg> result = new ApiCallBack.Result<>();
                // The Msg is set as the entity whatever its status, and its data is not decrypted,
                // so the callback must check the status itself.
                Msg msg = GsonUtils.fromJson(jsonStr, Msg.class);
                result.setEntity(msg);

                return result;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("mobile", mobile);
                jsonObject.put("source", "study");
                jsonObject.put("mobile_vc", mobile_vc);
                jsonObject.put("new_pwd", password);

                String encryptedJson = AESUtil.encrypt(jsonObject.toString(), AppConfig.AES_KEY);

                RequestParams params = new RequestParams();
                params.addBodyParameter("data", encryptedJson);
                params.addBodyParameter("source", "study");
                String url = "https://ke.medstudy.example/rest/passport/retrieve/mobile?";

                return HttpUtil.postSyncWithClientInfo(url, params);
            }
        };
    }

    /**
     * Changes the password with mobile, old and new passwords encrypted together; the reply Msg is
     * returned as the entity without status mapping.
     */
    public static void alterUserPasswordNew(final String mobile, final String oldPwd, final String newPwd, ApiCallBack<Msg> callBack) {
        new AsyncTaskWrapper(callBack) {

            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                Msg msg = GsonUtils.fromJson(jsonStr, Msg.class);
                return new ApiCallBack.Result<>(msg);
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("mobile", mobile);
                jsonObject.put("old_password", oldPwd);
                jsonObject.put("new_password", newPwd);
                jsonObject.put("source", "study");
                String encryptedJson = AESUtil.encrypt(jsonObject.toString(), AppConfig.AES_KEY);

                RequestParams params = new RequestParams();
                params.addBodyParameter("data", encryptedJson);
                params.addBodyParameter("source", "study");
                String url = "https://ke.medstudy.example/rest/passport/change/password?";

                return HttpUtil.postSyncWithClientInfo(url, params);
            }
        };
    }

    /**
     * Identical to alterUserAvatar: same scaling, temporary file, endpoint and reply parsing.
     */
    public static void alterUserAvatarNew(final String path, ApiCallBack<Msg> callBack) {
        new AsyncTaskWrapper(callBack) {

            @Override
            public ApiCallBack.Result onParseDataInBackground(String jsonStr) throws JSONException {
                ApiCallBack.Result<Msg> result = new ApiCallBack.Result<>();
                Msg msg = new Msg();
                JSONObject jsonObject = new JSONObject(jsonStr);
                msg.setStatus(jsonObject.getString("status"));
                msg.setMsg(jsonObject.getString("msg"));
                String avatar = jsonObject.getJSONObject("user").getString("avatar");
                msg.setData(avatar);
                result.setEntity(msg);

                return result;
            }

            @Override
            public String onGetDataInBackground() throws Exception {
                // The path must point to a decodable image, as the bitmap is used without a check.
                Bitmap bmp = BitmapFactory.decodeFile(path);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                Bitmap newBit = Bitmap.createScaledBitmap(bmp, 180, 180, true);
                bmp.recycle();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMdd-hhmmss");
                String tmpPicPath = ClientUtil.getCacheDirPath() + "/tmp+" + simpleDateFormat.format(new Date()) + ".png";
                File myFile = new File(tmpPicPath);
                FileOutputStream fileOutputStream = new FileOutputStream(myFile);
                newBit.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.close();
                newBit.recycle();
                String returnJson = null;
                if (myFile.exists()) {
                    AjaxParams params = new AjaxParams();
                    params.put("avatar", myFile);
                    params.put("source", "study");

                    FinalHttp fh = new FinalHttp();
                    fh.configUserAgent(AppConfig.USER_AGENT + " medstudy");

                    String url = "https://api.medstudy.example/api/external/u/avatar_set?";
                    url = HttpUtil.appendClientInfo(url);
                    try {
                        returnJson =
                                (String) fh.postSync(url, params);
                    } finally {
                        // As in alterUserAvatar, the temporary PNG is removed even when the upload
                        // throws.
                        myFile.delete();
                    }
                    LogUtils.d("url:" + returnJson);
                }
                return returnJson;
            }
        };
    }
}
