/*
 * Loads images into ImageViews through Glide with per-use default drawables, scales bitmaps with a
 * matrix, and hands out two lazily created xUtils BitmapUtils instances. Both Glide calls bind to
 * the application context from AppCtx, not to the ImageView's activity.
 */
package cn.talneren.study.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import cn.talneren.study.R;
import cn.talneren.study.app.AppCtx;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.BitmapUtils;

public class BitmapUtil {

    /**
     * Each is created on the first call of its getter and then reused. The two differ only in
     * their default loading and failure drawable.
     */
    private static BitmapUtils utils;
    private static BitmapUtils headUtils;

    /**
     * Returns a new bitmap and leaves the source as is. With scaleX 0.5 and scaleY 2, a 200x100
     * source becomes 100x200, filtered because the last argument is true.
     */
    public static Bitmap scale(Bitmap bitmap, float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void setImage(ImageView image, String imageUrl) {
        setImage(image, imageUrl, false);
    }

    /**
     * isCourse selects default_image_1, otherwise default_image_2. The same drawable serves as
     * placeholder and error image.
     */
    public static void setImage(ImageView image, String imageUrl, boolean isCourse) {
        int id;
        if (isCourse) {
            id = R.drawable.default_image_1;
        } else {
            id = R.drawable.default_image_2;
        }
        Glide.with(AppCtx.getInstance())
                .load(imageUrl)
                .placeholder(id)
                .error(id)
                .into(image);
    }

    /**
     * Uses default_img as both placeholder and error image, the same drawable that getBitmapUtils
     * configures.
     */
    public static void setAvatar(ImageView image, String imageUrl) {
        Glide.with(AppCtx.getInstance())
                .load(imageUrl)
                .placeholder(R.drawable.default_img)
                .error(R.drawable.default_img)
                .into(image);
    }

    public static BitmapUtils getBitmapUtils() {
        if (utils == null) {
            utils = new BitmapUtils(AppCtx.getInstance());
            utils.configDefaultLoadFailedImage(R.drawable.default_img);
            utils.configDefaultLoadingImage(R.drawable.default_img);
        }
        return utils;
    }

    public static BitmapUtils getHeadBitmapUtils() {
        if (headUtils == null) {
            headUtils = new BitmapUtils(AppCtx.getInstance());
            headUtils.configDefaultLoadFailedImage(R.drawable.default_img_2);
            headUtils.configDefaultLoadingImage(R.drawable.default_img_2);
        }
        return headUtils;
    }
}
