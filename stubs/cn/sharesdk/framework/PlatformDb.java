// Stand-in for ShareSDK's PlatformDb: the signed-in account of one platform. The stand-in holds a
// fixed local identity made from the platform name, e.g. user id "wechat-local-user".
package cn.sharesdk.framework;

import java.util.Locale;

public class PlatformDb {

    private final String userId;
    private final String userName;
    private final String token;

    PlatformDb(String platformName) {
        String key = platformName.toLowerCase(Locale.US);
        userId = key + "-local-user";
        userName = platformName + " local user";
        token = key + "-local-token";
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The local identity has no picture, so the icon address is empty.
     */
    public String getUserIcon() {
        return "";
    }

    public String getToken() {
        return token;
    }

    /**
     * The local token does not expire; 0 stands for "no expiry time".
     */
    public long getExpiresTime() {
        return 0L;
    }
}
