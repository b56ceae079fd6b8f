/*
 * Launch screen that decides where the app goes after it opens. initView asks the server for a
 * client id when none is stored. It then either shows the guide pager on a new install or version
 * when no credentials were passed in, or signs in with the credentials from getBundleExtras and
 * calls toMain on any outcome. toMain waits 1.5 s on a static Handler, then opens plan setup when
 * no study type is stored and MainActivity otherwise. The background image follows the screen
 * orientation.
 */
package cn.talneren.study;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.talneren.study.adapter.GuideAdapter;
import cn.talneren.study.bean.User;
import cn.talneren.study.net.ClientTask;
import cn.talneren.study.net.UserTask;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.util.AESUtil;
import cn.talneren.study.util.AppConfig;
import cn.talneren.study.util.ClientUtil;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.common.BaseActivity;
import cn.talneren.study.view.common.SetPlanActivity;

public class StartActivity extends BaseActivity {

    /**
     * Static, so pending navigation posts are shared by all instances; onDestroy removes every one
     * of them.
     */
    private static Handler sHandler = new Handler();

    private ImageView iv_bg;

    /**
     * Filled by getBundleExtras; mPassword holds the decrypted form.
     */
    private String mUsername;
    private String mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        ViewPager vpIntroduction = (ViewPager) findViewById(R.id.vg);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        String clientId = SharedPrefUtil.getClientId();
        if (TextUtils.isEmpty(clientId)) {
            // The id request is not awaited, and only a successful reply is stored, so after a
            // failure it stays empty and the next launch asks again.
            ClientTask.getClientId(new ApiCallBack<String>() {
                @Override
                public void onMessageSuccess(String data) {
                    SharedPrefUtil.setClientId(data);
                }
            });
        }
        // Auto login is off only when both values are empty; a username with no password still
        // tries to sign in.
        boolean autoLogin = true;
        if (TextUtils.isEmpty(mUsername) && TextUtils.isEmpty(mPassword)) {
            autoLogin = false;
        }

        // The version code is saved right away, so the guide shows once per install or upgrade;
        // this branch does not call toMain.
        if (ClientUtil.isNewInstallOrNewVersion() && !autoLogin) {
            ClientUtil.saveVersionCode();
            vpIntroduction.setAdapter(new GuideAdapter(this));
            vpIntroduction.setVisibility(View.VISIBLE);
        } else {
            vpIntroduction.setVisibility(View.GONE);

            if (autoLogin) {
                // Success stores the user first; failure and error skip that step but still move
                // on, so a bad login never halts the launch.
                UserTask.loginByPassword(mUsername, mPassword, new ApiCallBack<User>() {
                    @Override
                    public void onMessageSuccess(User data) {
                        SharedPrefUtil.saveUserInfo(data);
                        toMain();
                    }

                    @Override
                    public void onMessageFailure(Result<User> result) {
                        toMain();
                    }

                    @Override
                    public void onError(RetStatus type) {
                        toMain();
                    }
                });
            } else {
                toMain();
            }
        }
        // Landscape gets yikao_hongshi and portrait gets yikao; onConfigurationChanged repeats
        // this choice when the orientation changes.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            iv_bg.setImageResource(R.drawable.yikao_hongshi);
        } else
            iv_bg.setImageResource(R.drawable.yikao);
    }

    @Override
    @TargetApi(17)
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            iv_bg.setImageResource(R.drawable.yikao_hongshi);
        else
            iv_bg.setImageResource(R.drawable.yikao);
    }

    @Override
    protected void onDestroy() {
        // A splash left within its delay opens no further screen.
        sHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void toMain() {
        // Example: toMain called at time t opens the next screen at t + 1500 ms, unless onDestroy
        // has cleared the post first.
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // An empty study type, null or "", sends the user to SetPlanActivity to choose one
                // first.
                if (TextUtils.isEmpty(SharedPrefUtil.getStudyType())) {
                    readyGoThenKill(SetPlanActivity.class);
                } else {
                    readyGoThenKill(MainActivity.class);
                }
            }
        }, 1500);
    }

    @Override
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getOverridePendingTransitionMode() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_start;
    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        mUsername = extras.getString("username");
        mPassword = extras.getString("password");
        // The password extra arrives encrypted and is decrypted with AppConfig.AES_KEY before it
        // is used for login.
        mPassword = AESUtil.decrypt(mPassword, AppConfig.AES_KEY);
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }
}
