/*
 * Wraps the device queries and system intents the app uses: camera capture and crop intents whose
 * results return to the calling activity, cache directory lookup, network state, screen size and
 * orientation, and dp/px conversion. Every query reads from the application context held by
 * AppCtx, so the values reflect its current resources and configuration.
 */
package cn.talneren.study.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.talneren.study.app.AppCtx;

import java.io.File;

public class DeviceUtil {

    /**
     * Crops to a 1:1 square of 180x180 px. return-data asks for the cropped bitmap in the result
     * Intent, delivered to onActivityResult under requestCode.
     */
    public static void startPhotoZoom(Activity activity, Uri uri, final int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX,aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1)
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        int width = 180;
        int height = 180;
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);

        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The captured image is written to tempUri. The caller keeps that Uri to read the picture once
     * onActivityResult receives requestCode.
     */
    public static void takePictureByCamera(Activity activity, Uri tempUri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Uses the same external-then-internal fallback as ClientUtil.getCacheDir, returned as an
     * absolute path.
     */
    public static String getCacheDir() {
        File folder = AppCtx.getInstance().getExternalCacheDir();
        return (folder == null ? AppCtx.getInstance().getCacheDir() : folder).getAbsolutePath();
    }

    /**
     * 当前网络可用
     *
     * @return 是否可用 @see {@link ConnectivityManager#getActiveNetworkInfo()}
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppCtx.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the info is null, which is reported as unavailable.
        return (activeNetInfo == null) ? false : activeNetInfo.isAvailable();
    }

    /**
     * 当前网络是Wi-Fi
     *
     * @return 是否是Wi-Fi @see {@link ConnectivityManager#getActiveNetworkInfo()}
     */
    public static boolean isWifi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppCtx.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        return (activeNetInfo != null) && (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI);
    }



    /**
     * 获得屏幕高度
     */
    public static int getScreenHeight() {
        return AppCtx.getInstance().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获得屏幕宽度
     */
    public static int getScreenWidth() {
        return AppCtx.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * @return DP
     */
    public static int getScreenWidthDp() {
        DisplayMetrics dm = AppCtx.getInstance().getResources().getDisplayMetrics();
        // Divides pixels by density: 1080 px at density 3.0 gives 360 dp.
        return (int) (dm.widthPixels / dm.density);
    }

    public static boolean isPortrait() {
        // Portrait and landscape are each compared directly, so a configuration with an undefined
        // orientation makes both methods return false.
        return Configuration.ORIENTATION_PORTRAIT == AppCtx.getInstance().getResources().getConfiguration().orientation;
    }

    public static boolean isLandscape() {
        return Configuration.ORIENTATION_LANDSCAPE == AppCtx.getInstance().getResources().getConfiguration().orientation;
    }

    public static int dpToPx(int dp) {
        float scale = AppCtx.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest value: 5 dp at density 1.5 is 7.5,
        // plus 0.5 gives 8 px.
        return (int) (dp * scale + 0.5f);
    }

    public static int pxToDp(int px) {
        float scale = AppCtx.getInstance().getResources().getDisplayMetrics().density;
        // The same rounding in reverse: 8 px at density 1.5 is about 5.33, and adding 0.5 then
        // truncating gives 5 dp.
        return (int) (px / scale + 0.5f);
    }

    /**
     * Logs pixel and dp dimensions and the density under the tag Test. The dp values come from
     * pxToDp and are rounded.
     */
    public static void printInfo() {
        Resources resources = AppCtx.getInstance().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Log.i("Test", "widthPx:" + dm.widthPixels);
        Log.i("Test", "heightPx:" + dm.heightPixels);
        Log.i("Test", "widthDp:" + pxToDp(dm.widthPixels));
        Log.i("Test", "heightDp:" + pxToDp(dm.heightPixels));
        Log.i("Test", "desity:" + dm.density);
    }


    public static double getScreenSize() {
        int screenWidthPx = AppCtx.getInstance().getResources().getDisplayMetrics().widthPixels;
        int screenHeightPx = AppCtx.getInstance().getResources().getDisplayMetrics().heightPixels;
        float density = AppCtx.getInstance().getResources().getDisplayMetrics().density;
        // Estimates the diagonal in inches by dividing the pixel diagonal by 160 times density.
        // That is the density bucket's nominal dpi, not the panel's measured one. For example,
        // 1080x1920 at density 3.0 gives about 2202.9 / 480, roughly 4.59.
        return Math.sqrt(Math.pow(screenWidthPx, 2) + Math.pow(screenHeightPx, 2)) / (160 * density);
    }
}
