/*
 * Stores and reads string settings in private SharedPreferences files. A location file also holds
 * the client id and log id. A user file holds the logged-in user's fields and token, and small
 * files hold the study type, the study school and the last seen version code. Most accessors go
 * through getSharedPrefData and setSharedPrefData with the caller's context; the rest open the
 * file from AppCtx. Writes use apply, so they are queued rather than finished before returning.
 */
package cn.talneren.study.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.talneren.study.app.AppCtx;
import cn.talneren.study.bean.User;

/**
 * SharedPreferences 操作的辅助类
 */
@SuppressWarnings("unused")
public class SharedPrefUtil {
	/**
	 * Each method that uses this field assigns it the file it just opened, so no method relies on
	 * a value left by an earlier call.
	 */
	private static SharedPreferences spp;

	public static String getSharedPrefData(Context context,
			String sharedPrefName, String key,String defaultValue) {
		spp = context //
				.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
		return spp.getString(key, defaultValue);
	}

	public static void setSharedPrefData(Context context,
			String sharedPrefName, String key,String value) {
		spp = context //
				.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
		spp.edit().putString(key, value).apply();
	}

	/**
	 * A local with the same name hides the field, so the field is left unchanged. All four keys go
	 * out in one apply.
	 */
	public static void setLocationInfo(String province,String city,String locationY,String locationX){
		SharedPreferences spp = AppCtx.getInstance().getSharedPreferences(
				AppConfig.MYPOSITION_SHARED_PREF, Context.MODE_PRIVATE);
		spp.edit()
				.putString(AppConfig.MYPOSITION_PROVINCE_KEY,province)
				.putString(AppConfig.MYPOSITION_CITY_KEY,city)
				.putString(AppConfig.MYPOSITION_LOCATIONX_KEY, locationX)
				.putString(AppConfig.MYPOSITION_LOCATIONY_KEY, locationY)
				.apply();
	}

	/**
	 * Coordinates are kept as strings, and "0" is returned when none was saved.
	 */
	public static String getMyPositionLocationX(Context context){
		return getSharedPrefData(context,AppConfig.MYPOSITION_SHARED_PREF,
				AppConfig.MYPOSITION_LOCATIONX_KEY,"0");
	}

	public static String getMyPositionLocationY(Context context){
		return getSharedPrefData(context,AppConfig.MYPOSITION_SHARED_PREF,
				AppConfig.MYPOSITION_LOCATIONY_KEY,"0");
	}

	public static String getMyPositionProvince(Context context){
		return getSharedPrefData(context,AppConfig.MYPOSITION_SHARED_PREF,
				AppConfig.MYPOSITION_PROVINCE_KEY,"");
	}

	public static String getMyPositionCity(Context context){
		return getSharedPrefData(context,AppConfig.MYPOSITION_SHARED_PREF,
				AppConfig.MYPOSITION_CITY_KEY,"");
	}

	/**
	 * Province and city are joined unless they are equal. For example, "Beijing" and "Beijing"
	 * give "Beijing", while "Guangdong" and "Guangzhou" give "GuangdongGuangzhou". With nothing
	 * saved, both default to "" and the result is "".
	 */
	public static String getAddress(Context context){
		String province = getMyPositionProvince(context);
		String city = getMyPositionCity(context);
		if(province != null && province.equals(city)){
			return province;
		}else{
			return province+city;
		}

	}

	/**
	 * Removes every key in the named file. For the location file, this also removes the client id
	 * and log id.
	 */
	public static void clearSharedPrefData(Context context,
			String sharedPrefName) {
		spp = context.getSharedPreferences(sharedPrefName,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = spp.edit();
		editor.clear();
		editor.apply();
	}
	/**
	 * user must not be null. Money is cast to float to fit putFloat, and the coin values are
	 * stored as floats too.
	 */
	public static void saveUserInfo(User user) {
		spp = AppCtx.getInstance().getSharedPreferences("UserSharePrefData",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = spp.edit();
		edit.putString("username", user.getName())
				.putString("nickname", user.getNick_name())
				.putString("userMobile", user.getMobile())
				.putString("userEmail", user.getEmail())
				.putFloat("userMoney", (float) user.getMoney())
				.putString("userAccessToken", user.getAccess_token())
				.putString("userId", user.getId())
				.putString("userAvatar", user.getHead_img())
				.putFloat("userCoin", user.getU_coinu_coin())
				.putFloat("userCoinRule", user.getU_coinu_coin_rule())
				.apply();
	}

	/**
	 * Returns null unless a non-empty access token is saved, so the token decides whether a user
	 * is read back. Missing fields fall back to "" or 0, except the coin rule, which defaults to
	 * 1.
	 */
	public static User readUserInfo() {
		spp = AppCtx.getInstance().getSharedPreferences("UserSharePrefData",
				Context.MODE_PRIVATE);
		String accessToken = spp.getString("userAccessToken", null);
		User user = null;
		if (!TextUtils.isEmpty(accessToken)) {
			user = new User();
			user.setAccess_token(accessToken);
			user.setName(spp.getString("username", ""));
			user.setNick_name(spp.getString("nickname", ""));
			user.setMobile(spp.getString("userMobile", ""));
			user.setEmail(spp.getString("userEmail", ""));
			user.setMoney(spp.getFloat("userMoney", 0));
			user.setId(spp.getString("userId", ""));
			user.setU_coinu_coin(spp.getFloat("userCoin", 0));
			user.setU_coinu_coin_rule(spp.getFloat("userCoinRule", 1));
			user.setHead_img(spp.getString("userAvatar", ""));
		}
		return user;
	}

	/**
	 * After this, readUserInfo returns null and getUserAccessToken returns "".
	 */
	public static void clearUserInfo() {
		SharedPrefUtil.clearSharedPrefData(AppCtx.getInstance(),
				"UserSharePrefData");
	}

	/**
	 * Type and school each live in their own file, so clearing one leaves the other.
	 */
	public static String getStudyType() {
		spp = AppCtx.getInstance().getSharedPreferences("STUDY_TYPE",
				Context.MODE_PRIVATE);
		return spp.getString("studyType", "");
	}

	public static String getStudySchool() {
		spp = AppCtx.getInstance().getSharedPreferences("STUDY_SCHOOL",
				Context.MODE_PRIVATE);
		return spp.getString("studySchool", "");
	}
	public static void setStudyType(String type){
		SharedPrefUtil.setSharedPrefData(AppCtx.getInstance(), "STUDY_TYPE", "studyType", type);
	}
	public static void setStudySchool(String school){
		SharedPrefUtil.setSharedPrefData(AppCtx.getInstance(),
				"STUDY_SCHOOL", "studySchool",
				school);
	}

	/**
	 * Reads the same key as readUserInfo, but gives "" rather than null when no token is saved.
	 */
	public static String getUserAccessToken() {
		spp = AppCtx.getInstance().getSharedPreferences("UserSharePrefData",
				Context.MODE_PRIVATE);
		return spp.getString("userAccessToken", "");
	}
	/** 获取设备clientId */
	public static String getClientId(Context context) {
		// Returns null when no client id has been stored.
		return getSharedPrefData(context, AppConfig.MYPOSITION_SHARED_PREF,
				AppConfig.MYPOSITION_CLIENTID_KEY, null);
	}

	/** 获取设备clientId */
	public static String getClientId() {
		return getClientId(AppCtx.getInstance());
	}

	public static void setClientId(String clientId) {
		setSharedPrefData(AppCtx.getInstance(),
				AppConfig.MYPOSITION_SHARED_PREF, AppConfig.MYPOSITION_CLIENTID_KEY,
				clientId);
	}

	/**
	 * Returns the decimal string written by setVersionCode, or null if none was saved.
	 */
	public static String getVersionCode(Context context){
		return getSharedPrefData(context,"VersionCode","version_code", null);
	}

	public static void setVersionCode(Context context,int versionCode) {
		setSharedPrefData(context,
				"VersionCode","version_code",
				versionCode + "");
	}

	/**
	 * True on first install, when nothing is saved, or when versionCode is higher than the saved
	 * value. For example, saved "12" with 13 gives true, and with 12 or 11 gives false. The new
	 * code is not stored here, so setVersionCode must follow for the next check to see it.
	 * parseInt throws NumberFormatException if the stored text is not a number.
	 */
	public static boolean isNewVersionOrFirstInstall(Context context, int versionCode) {
		String savedVersionCode = getVersionCode(context);
		if (savedVersionCode != null){
			int oldVersionCode = Integer.parseInt(savedVersionCode);
			if (versionCode > oldVersionCode){
				return true;
			}else {
				return false;
			}
		}else {
			return true;
		}
	}

	/** 获取设备logId */
	public static String getLogId(Context context) {
		return getSharedPrefData(context, AppConfig.MYPOSITION_SHARED_PREF,
				AppConfig.MYPOSITION_LOGID_KEY, null);
	}

	/** 获取设备logId */
	public static String getLogId() {
		return getLogId(AppCtx.getInstance());
	}

	public static void setLogId(String logId) {
		setSharedPrefData(AppCtx.getInstance(),
				AppConfig.MYPOSITION_SHARED_PREF, AppConfig.MYPOSITION_LOGID_KEY,
				logId);
	}
}
