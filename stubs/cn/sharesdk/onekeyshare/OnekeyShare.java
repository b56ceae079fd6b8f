// Stand-in for ShareSDK's OnekeyShare share page: nothing is shown and nothing is sent, so the
// share content given to the setters is not kept and show() returns at once.
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {

    public void setDialogMode() {
    }

    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setSilent(boolean silent) {
    }

    public void setPlatform(String platform) {
    }

    public void show(Context context) {
    }
}
