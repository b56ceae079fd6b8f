// Stand-in for the MeChat SDK's MCUserConfig: hands the user's details to the client, which
// keeps them for the conversation. Nothing is uploaded.
package com.mechat.mechatlibrary;

import android.content.Context;

import java.util.Map;

public class MCUserConfig {

    /**
     * @param callback completion callback; nothing is uploaded, so it is not called (the app
     *                 passes null)
     */
    public void setUserInfo(Context context, Map<String, String> userInfo,
                            Map<String, String> userInfoExtra, Object callback) {
        MCClient.getInstance().keepUserInfo(userInfo, userInfoExtra);
    }
}
