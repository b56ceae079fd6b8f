/*
 * Application subclass that runs the app-wide startup in onCreate and then acts as a process-wide
 * holder for the current user. onCreate keeps the first instance in a static field, turns off all
 * five LogUtils levels, starts JPush, loads the saved user, and then initializes the MeChat client
 * and Bugly crash reporting. Other code reaches the object through getInstance and reads or
 * replaces the user with getCurrentUser and setUser.
 */
package cn.talneren.study.app;

import android.app.Application;

import cn.talneren.study.bean.User;
import cn.talneren.study.net.ClientTask;
import cn.talneren.study.util.ClientUtil;
import cn.talneren.study.util.SharedPrefUtil;
import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.util.LogUtils;
import com.mechat.mechatlibrary.MCClient;
import com.mechat.mechatlibrary.callback.OnInitCallback;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;

/**
 * 继承Application <--------------------------------------------->
 */
public class AppCtx extends Application {
    /**
     * Set by the first onCreate; getInstance returns null before that has run.
     */
    private static AppCtx sAppCtx;
    private User user;

    @Override
    public void onCreate() {
        super.onCreate();
        // The null check keeps the first instance if onCreate is entered again.
        if (sAppCtx == null) {
            sAppCtx = this;
        }
        LogUtils.allowD = false;
        LogUtils.allowE = false;
        LogUtils.allowI = false;
        LogUtils.allowV = false;
        LogUtils.allowW = false;

        JPushInterface.setDebugMode(true); // 开启日志
        JPushInterface.init(this); // 初始化 JPush

        // The saved user is loaded once at startup; getCurrentUser returns this cached object until
        // setUser replaces it.
        user = SharedPrefUtil.readUserInfo();

        // Both callbacks are empty, so the result of the MeChat init is not acted on.
        MCClient.init(this, "YOUR_MECHAT_APP_KEY", new OnInitCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailed(String response) {
            }
        });
        BuglyStrategy strategy = new BuglyStrategy();
        // The channel is read from the manifest meta-data key UMENG_CHANNEL. The version code
        // reaches Bugly as its decimal string, so 12 becomes "12".
        String umengChannel = ClientTask.getAppMetaData(this, "UMENG_CHANNEL");
        int versionCode = ClientUtil.getVersionCode();
        strategy.setAppChannel(umengChannel);//多渠道打包渠道号参数
        strategy.setAppVersion(String.valueOf(versionCode));//多渠道打包版本号参数
        strategy.setDeviceID(SharedPrefUtil.getClientId());
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", true, strategy);
    }

    /**
     * Gets the single instance of AppCtx.
     *
     * @return single instance of AppCtx
     */
    public static AppCtx getInstance() {
        return sAppCtx;
    }

    public User getCurrentUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
