// Stand-in for xUtils 2's BitmapUtils: shows an image from a URL or a local file path in an ImageView through
// Glide, with the configured loading and load-failed images.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;

public class BitmapUtils {

    private final Context context;
    private int loadingImage;
    private int loadFailedImage;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
        return this;
    }

    /**
     * Asynchronous; call on the main thread. A later call for the same view replaces an earlier pending one.
     */
    public void display(ImageView container, String uri) {
        RequestManager glide = Glide.with(context);
        if (uri != null && uri.startsWith("/")) {
            show(glide.load(new File(uri)), container);
        } else {
            show(glide.load(uri), container);
        }
    }

    private <M> void show(DrawableRequestBuilder<M> request, ImageView container) {
        if (loadingImage != 0) {
            request = request.placeholder(loadingImage);
        }
        if (loadFailedImage != 0) {
            request = request.error(loadFailedImage);
        }
        request.into(container);
    }
}
