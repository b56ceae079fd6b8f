/*
 * Sends blocking GET and POST requests through one shared xUtils HttpUtils, keeping the cookies of
 * each response and applying them to the next request so a session carries over. The
 * WithClientInfo variants first append app key, client id, network type and app version, plus the
 * access token when one is saved. Responses can be cached to files named from the URL and read
 * back later. Logged URLs have their token masked.
 */
package cn.talneren.study.util.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.talneren.study.app.AppCtx;
import cn.talneren.study.util.AppConfig;
import cn.talneren.study.util.DeviceUtil;
import cn.talneren.study.util.MyTextUtil;
import cn.talneren.study.util.SharedPrefUtil;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	/**
	 * Shared by every request, and configured once in the static block.
	 */
	private static HttpUtils utils;
	
	/**
	 * Null until the first request completes; afterwards it holds the client's cookies, which are
	 * reapplied before each send.
	 */
	private static CookieStore sCookieStore;
	
	static{
		if(utils == null){
			utils = new HttpUtils();
			// An expiry of 0 keeps GET responses from being served out of the xUtils cache.
			utils.configCurrentHttpCacheExpiry(0);
			utils.configUserAgent("studyapp");
			if(sCookieStore != null){
				utils.configCookieStore(sCookieStore);
			}
		}
	}
	
	public static String getSyncWithClientInfo(String url) throws Exception{
		return getSync(appendClientInfo(url));
	}
	
	/**
	 * Any failure is thrown to the caller, whereas postSync catches HttpException and IOException
	 * and returns null.
	 */
	public static String getSync(String url) throws Exception{
		LogUtils.i("url:" + hideToken(url));
		if(sCookieStore != null)
			utils.configCookieStore(sCookieStore);
		String jsonStr = utils.sendSync(HttpRequest.HttpMethod.GET, url).readString();
		// The cookies are captured after the response so that the next GET or POST sends them.
		sCookieStore = ((DefaultHttpClient)utils.getHttpClient()).getCookieStore();
		LogUtils.i("url---result:" + jsonStr);
		return jsonStr;
	}
	
	public static String postSyncWithClientInfo(String url,RequestParams params){
		return postSync(appendClientInfo(url),params);
	}

	public static String postSync(String url,RequestParams params){

		try {
			LogUtils.i("url:" + hideToken(url));
			// params must not be null, and its entity body is logged as text before sending.
			LogUtils.i("url---params:"+ EntityUtils.toString(params.getEntity()));
			if(sCookieStore != null)
				utils.configCookieStore(sCookieStore);
			String result = utils.sendSync(HttpRequest.HttpMethod.POST, url, params).readString();
			sCookieStore = ((DefaultHttpClient)utils.getHttpClient()).getCookieStore();
			LogUtils.i("url---result:" + result);
			return result;
		} catch (HttpException | IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	// 日志中不输出 access_token 的值
	private static String hideToken(String url){
		if(url == null)
			return null;
		// The token value is masked up to the next '&'. For example,
		// "list?access_token=abc&page=2" becomes "list?access_token=***&page=2".
		return url.replaceAll("access_token=[^&]*", "access_token=***");
	}
	
	static String getUrlDataCacheDir(){
		return DeviceUtil.getCacheDir() + "/UrlData";
	}
	
	/**
	 * The file name is MyTextUtil.md5 of the full URL including its query, so the same URL always
	 * maps to the same file, and an existing file is overwritten. mkdir creates only the last
	 * directory level. Bytes use the platform default charset, the same one getFromCache decodes
	 * with.
	 */
	public static void saveCacheData(String url,String data){
		LogUtils.d("save cache url:" + hideToken(url));
		String dirStr = getUrlDataCacheDir();
		File dir = new File(dirStr);
		if(!dir.exists()){
			dir.mkdir();
		}
		
		File cacheFile = new File(dirStr + "/" + MyTextUtil.md5(url));
		if(!cacheFile.exists()){
			try {
				cacheFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		try {
			FileOutputStream fos = new FileOutputStream(cacheFile);
			fos.write(data.getBytes());
			fos.close();
			LogUtils.d("save cache data:" + data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when no file exists for the URL; if reading fails, it returns null as well.
	 */
	public static String getFromCache(String url){
		LogUtils.d("cache load,url:" + hideToken(url));
		String fileName = getUrlDataCacheDir() + "/" + MyTextUtil.md5(url);
		File cacheFile = new File(fileName);
		if(!cacheFile.exists()){
			return null;
		}else{
			String res = null;
			try {
				FileInputStream fis = new FileInputStream(cacheFile);
				byte[] buffer = new byte[1024];
				int len;
				// 先收集全部字节再解码，避免多字节字符被缓冲区截断
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// read returns -1 at end of file, which ends the loop.
				while((len = fis.read(buffer)) > 0){
					bos.write(buffer,0,len);
				}
				fis.close();
				res = new String(bos.toByteArray());
			} catch (IOException e) {
				e.printStackTrace();
			}
			LogUtils.d("cache load,result:" + res);
			return res;
		}
	}

    /**
     * Encodes as UTF-8 form data, so a space becomes '+'. Java always supports UTF-8, so the null
     * fallback is not reached in practice.
     */
    public static String encode(String str) {
        String resultStr = null;
        try {
            resultStr = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return resultStr;
    }
	
	/**
	 * url must not be empty. Returns "" if the URL already ends in '?' or '&', "&" if it has a
	 * query, and "?" otherwise. For example, "list?" gives "", "list?page=2" gives "&", and "list"
	 * gives "?".
	 */
	static String getNextUrlSymbol(String url){
		char lastChar = url.charAt(url.length() - 1 );
		if(lastChar == '?' || lastChar == '&')
			return "";
		else{
			if(url.contains("?"))	return "&";
			else					return "?";
		}
	}
	
	static String appendSuffix(String url){
		return url + getNextUrlSymbol(url);
	}
	
	/**
	 * For example, "list" becomes
	 * "list?app_key=...&client_id=...&net=wifi&versionName=...&versionCode=...", with
	 * "&access_token=..." added only when a token is saved. An unset client id is appended as the
	 * text "null".
	 */
	public static String appendClientInfo(String url){
		Context context = AppCtx.getInstance();
		PackageInfo pi = null;
		try {
			pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Any connection other than Wi-Fi is reported as "monet".
		String net = "monet";
		if (DeviceUtil.isWifi())
			net = "wifi";
		// Both version fields stay "未知" if the package lookup fails.
		String versionName = "未知";
		String versionCode = "未知";
		if (pi != null) {
			versionCode = String.valueOf(pi.versionCode);
			versionName = pi.versionName;
		}

		StringBuilder sb = new StringBuilder();
		sb.append(appendSuffix(url));
		sb.append("app_key=" + AppConfig.APP_KEY);
		sb.append("&client_id=" + SharedPrefUtil.getClientId(context));
		sb.append("&net=").append(net).append("&versionName=")
				.append(versionName).append("&versionCode=")
				.append(versionCode);

		// 如果已经登录
		String accessToken = SharedPrefUtil.getUserAccessToken();
		if (!TextUtils.isEmpty(accessToken)) {
			sb.append("&access_token=");
			sb.append(accessToken);
		}

		return sb.toString();
	}
}
