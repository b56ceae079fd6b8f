/*
 * Sends app lifecycle requests to the server: an install registration that yields a client id, an
 * open call that yields a log id, a close call that sends a log id back, and an error-log upload.
 * Four of the five methods wrap the callback in an anonymous AsyncTaskWrapper. Its
 * onGetDataInBackground sends the request through HttpUtil and returns the response text, and its
 * onParseDataInBackground turns JSON text into a Result. These methods return nothing, so callers
 * get the outcome only through the callback. getAppMetaData is a plain helper that the install and
 * open requests use to read the channel value from the manifest.
 */
package cn.talneren.study.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.talneren.study.app.AppCtx;
import cn.talneren.study.bean.Msg;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.ApiCallBack.Result;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.net.request.AsyncTaskWrapper;
import cn.talneren.study.util.AppConfig;
import cn.talneren.study.util.DeviceUtil;
import cn.talneren.study.util.net.HttpUtil;

import com.lidroid.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientTask {

    /**
     * app install
     */
    public static void getClientId(final ApiCallBack<String> callBack) {

        new AsyncTaskWrapper<String>(callBack) {

            @Override
            public String onGetDataInBackground() throws Exception {
                Context context = AppCtx.getInstance();
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // The device id from TelephonyManager goes into the query string unchanged, next
                // to the build fields gathered below.
                String device_id = telephonyManager.getDeviceId();

                // device_info becomes a comma-joined list of label:value pairs from
                // android.os.Build, such as VERSION.RELEASE:9,Product:..., and the final USER
                // entry has no trailing comma.
                String device_info = "VERSION.RELEASE:" + Build.VERSION.RELEASE + ",";
                device_info += "Product:" + Build.PRODUCT + ",";
                device_info += "CPU_ABI:" + Build.CPU_ABI + ",";
                device_info += "TAGS:" + Build.TAGS + ",";
                device_info += "VERSION_CODES.BASE:" + Build.VERSION_CODES.BASE + ",";
                device_info += "MODEL:" + Build.MODEL + ",";
                device_info += "SDK:" + Build.VERSION.SDK_INT + ",";
                device_info += "DEVICE:" + Build.DEVICE + ",";
                device_info += "DISPLAY:" + Build.DISPLAY + ",";
                device_info += "BRAND:" + Build.BRAND + ",";
                device_info += "BOARD:" + Build.BOARD + ",";
                device_info += "FINGERPRINT:" + Build.FINGERPRINT + ",";
                device_info += "ID:" + Build.ID + ",";
                device_info += "MANUFACTURER:" + Build.MANUFACTURER + ",";
                device_info += "USER:" + Build.USER;
                // If the package lookup fails, versionName stays null, and string concatenation
                // then writes the text null into the version parameter.
                String versionName = null;
                try {
                    PackageManager manager = context.getPackageManager();
                    PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                    versionName = info.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // Spaces are stripped from device_info only, so a model name like "AB 12" is sent
                // as AB12.
                device_info = device_info.replaceAll(" ", "");
                String url = "https://api.learnapp.example/api/app/init/install?";
                // resolution is sent as width*height, for example 1080*1920, and channel is the
                // manifest meta-data value returned by getAppMetaData.
                url += "app_key=" + AppConfig.APP_KEY + "&device_id=" + device_id + "&os=android&version=" + versionName + "&resolution=" + DeviceUtil.getScreenWidth() + "*" + DeviceUtil.getScreenHeight() +
                        "&device_info=" + device_info + "&channel=" + getAppMetaData(AppCtx.getInstance(), "UMENG_CHANNEL");
                // This is the only request in the file sent with getSync rather than a
                // WithClientInfo variant.
                return HttpUtil.getSync(url);
            }

            @Override
            public Result onParseDataInBackground(String jsonStr) throws JSONException {
                JSONObject object = new JSONObject(jsonStr);
                // Msg.isSuccess on the parsed object decides the branch. On success the entity is
                // the client_id string; otherwise only the msg text is set as the error. A missing
                // client_id or msg key makes getString throw JSONException.
                return Msg.isSuccess(object) ? new Result<String>(object.getString("client_id")) : new Result<String>().setErrMsg(object.getString("msg"));
            }

        };
    }


    public static void openUI(final String loc,final String lon, final String lat, final ApiCallBack<String> callBack) {

        new AsyncTaskWrapper<String>(callBack) {

            @Override
            public String onGetDataInBackground() throws Exception {
                String url = "https://api.learnapp.example/api/app/client/open?loc=" + loc + "&lon=" + lon + "&lat=" + lat + "&channel=" + getAppMetaData(AppCtx.getInstance(), "UMENG_CHANNEL");

                return HttpUtil.getSyncWithClientInfo(url);
            }


            @Override
            public Result onParseDataInBackground(String jsonStr) throws JSONException {
                Result apiResult = new Result();
                JSONObject job = new JSONObject(jsonStr);
                // getString throws JSONException when status is absent, so such a response fails
                // parsing before either branch runs.
                String status = job.getString("status");
                // The comparison ignores case, so SUCCESS and success both count. The success
                // Result carries the log_id string, the same field name that closeUI sends.
                if ("success".equalsIgnoreCase(status)) {
                    apiResult = new Result(job.getString("log_id"));

                } else {
                    apiResult.setErrMsg(job.getString("msg"));
                    apiResult.setStatus(RetStatus.FAILURE);
                }
                return apiResult;
            }

        };
    }


    public static void closeUI(final String loc, final String lon, final String lat,final String log_id, final ApiCallBack<String> callBack) {

        new AsyncTaskWrapper<String>(callBack) {

            @Override
            public String onGetDataInBackground() throws Exception {
                String url = "https://api.learnapp.example/api/app/client/close?loc=" + loc + "&lon=" + lon + "&lat=" + lat + "&log_id=" + log_id;

                return HttpUtil.getSyncWithClientInfo(url);
            }


            @Override
            public Result onParseDataInBackground(String jsonStr) throws JSONException {
                Result apiResult = new Result();
                JSONObject job = new JSONObject(jsonStr);
                String status = job.getString("status");
                // On success the Result is left empty with no entity, so the callback gets no
                // payload; only failure fills in the msg and the FAILURE status.
                if (!"success".equalsIgnoreCase(status)) {
                    apiResult.setErrMsg(job.getString("msg"));
                    apiResult.setStatus(RetStatus.FAILURE);
                }
                return apiResult;
            }

        };
    }

    public static void errorLog(final String content,final ApiCallBack<String> callBack) {

        new AsyncTaskWrapper<String>(callBack) {

            @Override
            public String onGetDataInBackground() {

                // The content goes in a POST body parameter, not in the URL as with the GET
                // requests above.
                RequestParams params = new RequestParams();
                params.addBodyParameter("content",content);
                return HttpUtil.postSyncWithClientInfo("https://api.learnapp.example/api/app/client/errorlog?", params);
            }

            @Override
            public Result onParseDataInBackground(String jsonStr) throws JSONException {
                Result apiResult = new Result();
                JSONObject job = new JSONObject(jsonStr);
                String status = job.getString("status");
                if (!"success".equalsIgnoreCase(status)) {
                    apiResult.setErrMsg(job.getString("msg"));
                    apiResult.setStatus(RetStatus.FAILURE);
                }
                return apiResult;
            }

        };
    }


    /**
     * get the meta data in the <application></application> label
     */
    public static String getAppMetaData(Context ctx, String metaKey) {
        // A null context or an empty key returns null before any lookup is made.
        if (null == ctx || TextUtils.isEmpty(metaKey)) {
            return null;
        }
        String retData = null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (null != packageManager) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                        ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (null != applicationInfo) {
                    // If the application has no meta-data bundle or no entry for the key, the
                    // result stays null.
                    if (applicationInfo.metaData != null) {
                        retData = applicationInfo.metaData.getString(metaKey);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup returns an empty string instead, so callers see null for a
            // missing key and "" for a failed lookup.
            retData="";
        }
        return retData;
    }

}
