// Stand-in for the MeChat SDK's MCClient (customer-service chat). There is no chat service:
// init reports success, the client keeps the user details and conversation settings it is given,
// and starting a conversation opens no screen.
package com.mechat.mechatlibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mechat.mechatlibrary.callback.OnInitCallback;

import java.util.HashMap;
import java.util.Map;

public class MCClient {

    private static MCClient sInstance;

    private Map<String, String> userInfo = new HashMap<>();
    private Map<String, String> userInfoExtra = new HashMap<>();
    private MCOnlineConfig onlineConfig;

    public static synchronized MCClient getInstance() {
        if (sInstance == null) {
            sInstance = new MCClient();
        }
        return sInstance;
    }

    /**
     * Reports success to the callback on the main thread.
     */
    public static void init(Context context, String appKey, final OnInitCallback callback) {
        getInstance();
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess("");
            }
        });
    }

    /**
     * Keeps the settings of the conversation; no chat screen is started.
     */
    public void startMCConversationActivity(MCOnlineConfig onlineConfig) {
        this.onlineConfig = onlineConfig;
    }

    synchronized void keepUserInfo(Map<String, String> userInfo, Map<String, String> userInfoExtra) {
        this.userInfo = userInfo == null ? new HashMap<String, String>() : new HashMap<>(userInfo);
        this.userInfoExtra = userInfoExtra == null ? new HashMap<String, String>() : new HashMap<>(userInfoExtra);
    }
}
