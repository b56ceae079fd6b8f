// Stand-in for ShareSDK's ShareSDK entry class: there is no SDK to set up, so init does nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
