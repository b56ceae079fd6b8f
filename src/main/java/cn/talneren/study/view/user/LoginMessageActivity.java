/*
 * Runs sign-in by phone number and SMS code, with a voice-code request, WeChat, QQ and Sina Weibo
 * sign-in, and a switch to account sign-in. initView binds the views and builds a 60-second
 * countdown for the code button and a progress dialog. When the intent carries type 1, it hides
 * the third-party row and keeps the third-party identity so that the login button binds it to the
 * phone via thirdRegister. Otherwise, code requests and code sign-in go through LoginPresenter,
 * whose results come back to onGetCode, onShowDialog and onLogin. The code and voice buttons are
 * disabled together from a code request until it fails or the countdown ends.
 */
package cn.talneren.study.view.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.app.AppCtx;
import cn.talneren.study.bean.Msg;
import cn.talneren.study.bean.ThirdInfo;
import cn.talneren.study.bean.ThirdLoginBean;
import cn.talneren.study.bean.User;
import cn.talneren.study.net.UserTask;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.presenter.user.LoginPresenter;
import cn.talneren.study.util.MyTextUtil;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.common.BaseActivity;

/**
 * Description:验证码登录
 */
public class LoginMessageActivity extends BaseActivity implements View.OnClickListener, ILoginView, IThirdLoginView {

    private Toolbar mToolbar;
    private Button mCode;
    private EditText mAccount;
    private EditText mVerifyCode;
    private ProgressDialog mDialog;
    private CountDownTimer mCountDownTimer;
    private LoginPresenter mPresenter;
    private TextView mVoice;
    private LinearLayout third_ll;
    /**
     * Set only when type is 1, and read only by the login branch under that same condition, so it
     * stays null otherwise.
     */
    private ThirdInfo userInfo;
    /**
     * Intent extra "type", 0 when absent; the value 1 switches the login button from code sign-in
     * to binding a third-party identity to the phone.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is handed this activity, which implements the ILoginView callbacks further
        // down.
        mPresenter = new LoginPresenter(this);
    }

    @Override
    protected void initView() {
        mToolbar = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        // The back arrow and its finish() listener are only set up when an action bar exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // Clears the default toolbar title so only the custom common_title text shows.
        setTitle("");
        ((TextView) findViewById(R.id.common_title)).setText("短信验证登录");

        mCode = (Button) findViewById(R.id.login_message_get_code);
        mAccount = (EditText) findViewById(R.id.login_message_account);
        mVerifyCode = (EditText) findViewById(R.id.login_message_code);
        mVoice = (TextView) findViewById(R.id.login_message_voice);
        third_ll = (LinearLayout) findViewById(R.id.third_ll);

        //设置点击事件
        mCode.setOnClickListener(this);
        mVoice.setOnClickListener(this);
        findViewById(R.id.login_message_to_account).setOnClickListener(this);
        findViewById(R.id.login_third_qq).setOnClickListener(this);
        findViewById(R.id.login_third_wechat).setOnClickListener(this);
        findViewById(R.id.login_third_sinaweibo).setOnClickListener(this);
        findViewById(R.id.login_message_login).setOnClickListener(this);

        //计时器
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mCode.setText("重新获取(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                mCode.setText("获取验证码");
                //倒计时完自动设置可点击
                setButtonEnable(true);
            }
        };

        //Dialog
        mDialog = new ProgressDialog(this);
        mDialog.setMessage(getResources().getString(R.string.common_on_login));
        // Touches outside the dialog do not close it while a request is running.
        mDialog.setCanceledOnTouchOutside(false);

        // 第三方登录所需要的信息
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            third_ll.setVisibility(View.GONE);
            // Each missing extra comes through as null inside ThirdInfo, and thirdRegister later
            // receives those values as they are.
            userInfo = new ThirdInfo(getIntent().getStringExtra("uid"),
                    getIntent().getStringExtra("avatar"),
                    getIntent().getStringExtra("token"),
                    getIntent().getStringExtra("nickName"));
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops onTick and onFinish from touching views of a destroyed
        // activity.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // The dialog is dismissed so its window does not outlive the activity; mDialog is only
        // nulled when it was showing.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(final View v) {
        // The field bound to login_message_code holds the SMS code, not an account password.
        final String username = mAccount.getText().toString();
        // Both inputs are read before the switch, so every branch sees the same values, untrimmed.
        String code = mVerifyCode.getText().toString();
        switch (v.getId()) {
            case R.id.login_message_voice:
                // The voice request checks the number but does not disable the buttons or start
                // the countdown.
                if (TextUtils.isEmpty(username)) {
                    showToast(mAccount, "手机号码不能为空");
                } else if (!MyTextUtil.isPhoneNumber(username)) {
                    showToast(mAccount, "请输入正确的手机号");
                } else {
                    UserTask.getVoiceVerification(username, new ApiCallBack<Msg>() {
                        @Override
                        public void onMessageSuccess(Msg msg) {
                            showToast(mAccount, msg.getMsg());
                        }

                        @Override
                        public void onMessageFailure(Result<Msg> result) {
                            showToast(mAccount, result.getErrMsg());
                        }

                        @Override
                        public void onError(RetStatus type) {
                            // Defers to ApiCallBack's own error handling.
                            super.onError(type);
                        }
                    });
                }
                break;
            case R.id.login_message_get_code:
                // Buttons are disabled before validation so a double tap cannot send two requests;
                // each failed check below turns them back on, and the success path leaves them off
                // until onGetCode.
                closeInput();
                setButtonEnable(false);
                String mobile = mAccount.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    showToast(mAccount, "请输入手机号码!");
                    //设置按钮可用
                    setButtonEnable(true);
                } else if (!MyTextUtil.isPhoneNumber(mobile)) {
                    showToast(mAccount, "请输正确的入手机号码!");
                    setButtonEnable(true);
                } else {
                    // The field is read again here, but it holds the same text as mobile.
                    mPresenter.getVerifyCode(mAccount.getText().toString());
                }
                break;
            case R.id.login_third_wechat:
                // The request, handed the dialog, dismisses it after its answer or error.
                mDialog.show();
                UserTask.ThirdLoginByWeixin(this, new ApiCallBack<ThirdLoginBean>(mDialog) {
                    @Override
                    public void onMessageSuccess(ThirdLoginBean bean) {
                        // Flag "mergeAccount" or "needmobile" opens the bind screen with the bean
                        // and that flag as "type"; any other flag counts as signed in, and the
                        // user is saved to preferences and the app context before closing.
                        if (bean.getFlag().equals("mergeAccount")) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", bean);
                            bundle.putString("type", "mergeAccount");
                            readyGo(ThirdLoginBindActivity.class, bundle);
                            finish();
                        } else if (bean.getFlag().equals("needmobile")) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", bean);
                            bundle.putString("type", "needmobile");
                            readyGo(ThirdLoginBindActivity.class, bundle);
                            finish();
                        } else {
                            User user = bean.getData();
                            SharedPrefUtil.saveUserInfo(user);
                            AppCtx.getInstance().setUser(user);
                            finish();
                        }
                    }

                    @Override
                    public void onError(RetStatus type) {
                        super.onError(type);
                    }
                });
                break;
            case R.id.login_third_qq:
                mDialog.show();
                // Same three-way flag handling as the WeChat branch, through the QQ request.
                UserTask.ThirdLoginByQQ(this, new ApiCallBack<ThirdLoginBean>(mDialog) {
                    @Override
                    public void onMessageSuccess(ThirdLoginBean bean) {
                        if (bean.getFlag().equals("mergeAccount")) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", bean);
                            bundle.putString("type", "mergeAccount");
                            readyGo(ThirdLoginBindActivity.class, bundle);
                            finish();
                        } else if (bean.getFlag().equals("needmobile")) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", bean);
                            bundle.putString("type", "needmobile");
                            readyGo(ThirdLoginBindActivity.class, bundle);
                            finish();
                        } else {
                            User user = bean.getData();
                            SharedPrefUtil.saveUserInfo(user);
                            AppCtx.getInstance().setUser(user);
                            finish();
                        }
                    }

                    @Override
                    public void onError(RetStatus type) {
                        super.onError(type);
                    }
                });
                break;
            case R.id.login_third_sinaweibo:
                mDialog.show();
                // Same three-way flag handling as the WeChat branch, through the Sina Weibo
                // request.
                UserTask.ThirdLoginBySinaWeibo(this, new ApiCallBack<ThirdLoginBean>(mDialog) {
                    @Override
                    public void onMessageSuccess(ThirdLoginBean bean) {
                        if (bean.getFlag().equals("mergeAccount")) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", bean);
                            bundle.putString("type", "mergeAccount");
                            readyGo(ThirdLoginBindActivity.class, bundle);
                            finish();
                        } else if (bean.getFlag().equals("needmobile")) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", bean);
                            bundle.putString("type", "needmobile");
                            readyGo(ThirdLoginBindActivity.class, bundle);
                            finish();
                        } else {
                            User user = bean.getData();
                            SharedPrefUtil.saveUserInfo(user);
                            AppCtx.getInstance().setUser(user);
                            finish();
                        }
                    }

                    @Override
                    public void onError(RetStatus type) {
                        super.onError(type);
                    }
                });
                break;
            case R.id.login_message_login:
                // In bind mode, phone and code go to the server unchecked, together with the
                // third-party uid, nickname and avatar; "1" is sent as the type string.
                if (type == 1) {
                    mDialog.show();
                    UserTask.thirdRegister(String.valueOf(type), username, code,
                            userInfo.getUid(), userInfo.getNickName(), userInfo.getAvatar(),

                            new ApiCallBack<User>() {
                                @Override
                                public void onMessageSuccess(User user) {
                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                    }
                                    SharedPrefUtil.saveUserInfo(user);
                                    AppCtx.getInstance().setUser(user);
                                    finish();
                                }

                                @Override
                                public void onMessageFailure(Result<User> result) {
                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                    }
                                    // Shows a fixed message instead of the server's error text.
                                    showToast(mAccount, "绑定失败");
                                }

                                @Override
                                public void onError(RetStatus type) {
                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                    }
                                }
                            });
                } else {
                    closeInput();
                    // Code sign-in has no local checks; the presenter's onShowDialog and onLogin
                    // handle the dialog and the outcome.
                    mPresenter.loginByCode(username, code);
                }
                break;
            case R.id.login_message_to_account:
                // Switches to account-and-password sign-in.
                readyGoThenKill(LoginAccountActivity.class);
                break;
        }
    }

    /**
     * 设置按钮是否可用
     */
    private void setButtonEnable(boolean enable) {
        // Toggles both buttons together, so a voice request cannot start while the SMS countdown
        // runs.
        mCode.setEnabled(enable);
        mVoice.setEnabled(enable);
    }

    @Override
    public void onGetCode(Msg msg) {
        // The server message is shown whether or not the request succeeded.
        showToast(mAccount, msg.getMsg());
        if (msg.isSuccess()) {
            // Only a successful request starts the countdown, whose onFinish later turns the
            // buttons back on.
            mCountDownTimer.start();
        } else {
            //验证码获取失败，恢复按钮
            setButtonEnable(true);
        }
    }

    @Override
    public void onLogin(Msg msg) {
        // On success the caller receives RESULT_OK and the screen closes; on failure it stays open
        // for another try.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (msg.isSuccess()) {
            setResult(RESULT_OK);
            finish();
        } else {
            showToast(mAccount, msg.getMsg());
        }
    }

    @Override
    public void onShowDialog() {
        // Called by the presenter when a sign-in request starts; onLogin hides the dialog again.
        mDialog.show();
    }

    @Override
    protected boolean toggleOverridePendingTransition() {
        return true;
    }

    /**
     * Screen transitions slide from the right, enabled by the toggle above.
     */
    @Override
    protected TransitionMode getOverridePendingTransitionMode() {
        return TransitionMode.RIGHT;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login_message;
    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return true;
    }

    /**
     * Left empty: the launch extras are read through getIntent in initView instead.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    /**
     * Third-party authorization was cancelled; the dialog is dismissed only if it is still up.
     */
    @Override
    public void cancel() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        showToast(mAccount, "取消第三方登录");
    }

    @Override
    public void error() {

        // Fetching the third-party profile failed; the same dialog guard applies.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        showToast(mAccount, "拉取个人信息失败");
    }

    @Override
    public void getThirdInfo(String from) {
        // Only the platform names "WeChat", "QQ" and "SinaWeibo" produce a toast; any other name
        // shows nothing.
        if (from.equals("WeChat")) {
            showToast(mAccount, "微信登录中...请稍候");
        } else if (from.equals("QQ")) {
            showToast(mAccount, "QQ登录中...请稍候");
        } else if (from.equals("SinaWeibo")) {
            showToast(mAccount, "新浪微博登录中...请稍候");
        }
    }

}
