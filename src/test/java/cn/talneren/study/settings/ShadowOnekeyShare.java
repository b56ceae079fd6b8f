package cn.talneren.study.settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.onekeyshare.OnekeyShare;

/** Records what the app hands the one-key share page when it opens it (title, url, text, platform). */
@Implements(OnekeyShare.class)
public class ShadowOnekeyShare {

    /** One opened share page: {title, url, text, platform}. */
    public static final List<String[]> SHOWN = new ArrayList<>();

    private String title;
    private String url;
    private String text;
    private String platform;

    @Implementation
    protected void setTitle(String title) {
        this.title = title;
    }

    @Implementation
    protected void setUrl(String url) {
        this.url = url;
    }

    @Implementation
    protected void setText(String text) {
        this.text = text;
    }

    @Implementation
    protected void setPlatform(String platform) {
        this.platform = platform;
    }

    @Implementation
    protected void show(android.content.Context context) {
        SHOWN.add(new String[]{title, url, text, platform});
    }
}
