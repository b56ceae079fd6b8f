/*
 * Binds a third-party login to a phone number proved with an SMS or voice code. The caller passes
 * a ThirdLoginBean and a type string in the extras. The message-login layout is reused with its
 * third-party buttons and its account-switch link hidden. The SMS code goes through
 * LoginPresenter, whose onGetCode either starts a 60-second countdown or re-enables the code
 * buttons. The voice code and the login button call UserTask directly. On login, type chooses
 * between merging with an existing account and a plain bind, and each success saves the User to
 * shared preferences and AppCtx before closing the screen.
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
import cn.talneren.study.bean.ThirdLoginBean;
import cn.talneren.study.bean.User;
import cn.talneren.study.net.UserTask;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.presenter.user.LoginPresenter;
import cn.talneren.study.util.AESUtil;
import cn.talneren.study.util.AppConfig;
import cn.talneren.study.util.GsonUtils;
import cn.talneren.study.util.MyTextUtil;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.common.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录绑定界面
 */

public class ThirdLoginBindActivity extends BaseActivity implements View.OnClickListener, ILoginView {
    private Toolbar mToolbar;
    private EditText mAccount;   //输入手机号码
    private EditText mVerifyCode;  //输入验证码
    private Button mCode;   //获取验证码
    private TextView mVoice;    //获取语音验证码
    private Button loginBtn;
    private LoginPresenter mPresenter;
    private ProgressDialog mDialog;
    private CountDownTimer mCountDownTimer;
    private TextView login_message_to_account; //第三方登录切换到账号登录
    private LinearLayout third_ll; //微信、qq等按钮

    /**
     * Filled only from the extras in getBundleExtras. type must not be null, because the login
     * branch calls equals on it.
     */
    private ThirdLoginBean bean;
    private String type;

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
        return R.layout.activity_login_message;
    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        bean = (ThirdLoginBean) extras.getSerializable("bean");
        type = extras.getString("type");
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LoginPresenter gets this activity as its ILoginView, so its results arrive in onGetCode,
        // onLogin and onShowDialog.
        mPresenter = new LoginPresenter(this);
    }

    @Override
    protected void initView() {
        mToolbar = findViewById(R.id.common_toolbar);
        setSupportActionBar(mToolbar);
        ActionBar ab = this.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        setTitle("");
        TextView title = findViewById(R.id.common_title);
        title.setText("第三方登录绑定");
        // 60-second countdown that ticks once per second. The division truncates, so 59999 ms shows
        // "重新获取(59)".
        mCountDownTimer = new CountDownTimer(1000 * 60, 1000) {   //60秒倒计时
            @Override
            public void onTick(long millisUntilFinished) {
                mCode.setText("重新获取(" + (millisUntilFinished / 1000) + ")");
            }

            @Override
            public void onFinish() {
                // When the countdown ends the label is restored and both code buttons, disabled
                // when a code was requested, are enabled again.
                mCode.setText("获取验证码");
                setButtonEnable(true);
            }
        };
        mDialog = new ProgressDialog(this);
        mDialog.setMessage(getResources().getString(R.string.common_on_login));
        mDialog.setCanceledOnTouchOutside(false);
        third_ll = findViewById(R.id.third_ll);
        third_ll.setVisibility(View.GONE); //隐藏微信、qq等
        login_message_to_account = findViewById(R.id.login_message_to_account);
        login_message_to_account.setVisibility(View.GONE);//隐藏切换登录方式
        mCode = findViewById(R.id.login_message_get_code);
        mVoice = findViewById(R.id.login_message_voice);
        mAccount = findViewById(R.id.login_message_account);
        mVerifyCode = findViewById(R.id.login_message_code);
        loginBtn = findViewById(R.id.login_message_login);

        mCode.setOnClickListener(this);
        mVoice.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both fields are read on every click, though only the voice and login branches use them.
        String username = mAccount.getText().toString();
        String code = mVerifyCode.getText().toString();
        switch (view.getId()) {
            case R.id.login_message_voice:
                // The voice request checks the number locally first, whereas the SMS branch passes
                // the raw text to the presenter unchecked.
                if (TextUtils.isEmpty(username)) {
                    showToast("手机号码不能为空");
                    return;
                }
                if (!MyTextUtil.isPhoneNumber(username)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                UserTask.getVoiceVerification(username, new ApiCallBack<Msg>() {
                    @Override
                    public void onMessageSuccess(Msg msg) {
                        showToast(msg.getMsg());
                    }

                    @Override
                    public void onMessageFailure(ApiCallBack.Result<Msg> result) {
                        showToast(result.getErrMsg());
                    }

                    @Override
                    public void onError(RetStatus type) {
                        super.onError(type);
                    }
                });
                break;
            case R.id.login_message_get_code:
                setButtonEnable(false); //除了登录按钮,其他都不可点击,防止同一时间提交请求
                mPresenter.getVerifyCode(mAccount.getText().toString());
                break;
            case R.id.login_message_login:
                closeInput();
                mDialog.show();
                // "mergeAccount" merges with an existing account. Any other type binds the
                // third-party identity and logs in. Both requests are handed the dialog, which
                // they dismiss after any answer, a failure or error included.
                if (type.equals("mergeAccount")) {
                    UserTask.thirdChoiceMerge(username, code, bean, new ApiCallBack<JSONObject>(mDialog) {
                        @Override
                        public void onSuccess(ApiCallBack.Result<JSONObject> result) {
                            // Dismissed before the entity is inspected, so the dialog closes
                            // whichever branch follows. onDestroy may have set mDialog to null.
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            // A null entity leaves the screen open with nothing shown.
                            if (result.getEntity() != null) {
                                //如果有值,解决，否则继续请求合并
                                if (result.getEntity().has("data")) {
                                    try {
                                        String data = result.getEntity().getString("data");
                                        // The "data" string is decrypted with AppConfig.AES_KEY
                                        // and the plain text is parsed as a User. A JSONException
                                        // is only printed, which leaves the screen open.
                                        String dataLast = AESUtil.decrypt(data, AppConfig.AES_KEY);
                                        User user = GsonUtils.fromJson(dataLast, User.class);
                                        SharedPrefUtil.saveUserInfo(user);
                                        AppCtx.getInstance().setUser(user);
                                        finish();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        // Without "data", the entity carries two objects, "u" and
                                        // "m_user". Their ids drive a follow-up merge, whose
                                        // user is persisted like the bind path's before closing.
                                        JSONObject user = result.getEntity().getJSONObject("u");
                                        JSONObject mUser = result.getEntity().getJSONObject("m_user");
                                        String user_id = user.getString("id");
                                        String u_id = mUser.getString("id");
                                        // This inner callback gets no dialog and overrides only
                                        // onMessageSuccess, so failures and errors fall to
                                        // ApiCallBack's own handling.
                                        UserTask.thirdMerge(user_id, u_id, bean, new ApiCallBack<User>() {
                                            @Override
                                            public void onMessageSuccess(User merged) {
                                                SharedPrefUtil.saveUserInfo(merged);
                                                AppCtx.getInstance().setUser(merged);
                                                finish();
                                            }
                                        });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                } else {
                    // The plain bind goes through the same save-and-close steps as the merge path
                    // once a User comes back.
                    UserTask.bindLogin(username, code, bean, new ApiCallBack<User>(mDialog) {
                        @Override
                        public void onMessageSuccess(User user) {
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            SharedPrefUtil.saveUserInfo(user);
                            AppCtx.getInstance().setUser(user);
                            finish();
                        }
                    });
                }
                break;
        }
    }

    /**
     * 用户资源回收的地方
     */
    @Override
    protected void onDestroy() {
        // Cancelling the timer stops onTick and onFinish from touching the buttons after the
        // activity is gone. mDialog is set to null only if it was showing, which is why the login
        // callbacks check it for null.
        mCountDownTimer.cancel();
        if (mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Toggles only the SMS and voice code buttons. loginBtn stays enabled.
     */
    private void setButtonEnable(boolean enable) {
        mCode.setEnabled(enable);
        mVoice.setEnabled(enable);
    }

    @Override
    public void onGetCode(Msg msg) {
        showToast(msg.getMsg());
        // On failure the code buttons come back at once. On success they stay disabled until the
        // countdown's onFinish.
        if (msg.isSuccess()) {
            mCountDownTimer.start();//倒计时开始
        } else {
            setButtonEnable(true);
        }
    }

    @Override
    public void onLogin(Msg msg) {
        // Unlike the UserTask login paths, which finish without setting a result, this one sets
        // RESULT_OK before closing.
        mDialog.dismiss();
        if (msg.isSuccess()) {
            setResult(RESULT_OK);
            finish();
        } else {
            showToast(msg.getMsg());
        }
    }

    @Override
    public void onShowDialog() {
        // Shows the same dialog the login button uses.
        mDialog.show();
    }
}
