/*
 * Tracks the installed version code in the private "client" preferences to detect a first launch
 * or an upgrade, and resolves a cache directory. A caller checks isNewInstallOrNewVersion and then
 * calls saveVersionCode; after that the check stays false until the version code rises.
 */
package cn.talneren.study.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.talneren.study.app.AppCtx;

import java.io.File;

public class ClientUtil {

    public static final String CLIENT_SHARE_PREFERENCE = "client";

    /**
     * 判断app版本是否是新安装或是新版本) 版本号为-1则是没用的app
     */
    public static boolean isNewInstallOrNewVersion() {
        int vCode = getSavedVersionCode();


        // When nothing is saved the stored value is -1, so a fresh install with version 3 gives -1
        // < 3, which is true. If getVersionCode itself fails it also returns -1, and the check is
        // false.
        return vCode < getVersionCode();
    }

    /**
     * 获取保存的版本号，判断app版本
     *
     * @return version_code
     */
    public static int getSavedVersionCode() {
        return AppCtx.getInstance().getSharedPreferences(CLIENT_SHARE_PREFERENCE, Context.MODE_PRIVATE).getInt("version_code", -1);
    }

    public static void saveVersionCode() {
        saveVersionCode(getVersionCode());
    }

    static void saveVersionCode(int versionCode) {
        SharedPreferences preferences = AppCtx.getInstance().getSharedPreferences(CLIENT_SHARE_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("version_code", versionCode);
        //提交数据
        editor.apply();
    }

    /**
     * 获取本应用 版本号
     *
     * @return version_code
     */
    public static int getVersionCode() {
        int versionCode = -1;
        try {
            PackageInfo packageInfo = AppCtx.getInstance().getPackageManager()
                    .getPackageInfo(AppCtx.getInstance().getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static File getCacheDir() {
        File folder = AppCtx.getInstance().getExternalCacheDir();
        // The external cache is null when shared storage is unavailable, and the internal cache is
        // used instead.
        if (folder == null)
            folder = AppCtx.getInstance().getCacheDir();
        return folder;
    }

    public static String getCacheDirPath() {
        return getCacheDir().getAbsolutePath();
    }
}
