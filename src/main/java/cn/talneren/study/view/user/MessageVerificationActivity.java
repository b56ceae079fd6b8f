/*
 * Finishes a password registration: it shows the phone number passed in, requests an SMS code for
 * it, and submits that code with the phone and password. A successful registration immediately
 * signs in with the same phone and password. RegisterPresenter reports code and registration
 * results to onGetCode and onRegister, and LoginPresenter reports the sign-in to onLogin. initView
 * displays mobile, so getBundleExtras must have filled it first.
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
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.bean.Msg;
import cn.talneren.study.presenter.user.LoginPresenter;
import cn.talneren.study.presenter.user.RegisterPresenter;
import cn.talneren.study.view.common.BaseActivity;

/**
 * Description: 短信验证
 */
public class MessageVerificationActivity extends BaseActivity implements IRegisterView, ILoginView {

    private Toolbar mToolBar;
    private CountDownTimer mCountDownTimer;

    /**
     * Password from the previous screen, used for both registration and the follow-up sign-in.
     */
    private String pwd;
    private String mobile;
    private String code;

    private TextView login_message_account;
    private EditText login_message_code;
    private Button login_message_get_code;
    private RegisterPresenter mPresenter;
    private LoginPresenter mLoginPresenter;

    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new RegisterPresenter(this);
        mLoginPresenter = new LoginPresenter(this);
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
        return R.layout.activity_message_verification;
    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Absent keys leave mobile or pwd null.
        mobile = extras.getString("mobile");
        pwd = extras.getString("pwd");
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initView() {
        mToolBar = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(mToolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        setTitle("");
        ((TextView) findViewById(R.id.common_title)).setText("短信验证");
        login_message_account = (TextView) findViewById(R.id.login_message_account);

        // The number is display-only here; only the one from the extras is ever used.
        login_message_account.setText(mobile);

        login_message_code = (EditText) findViewById(R.id.login_message_code);
        login_message_get_code = (Button) findViewById(R.id.login_message_get_code);

        //计时器
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                login_message_get_code.setText("重新获取(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                login_message_get_code.setText("获取验证码");
                //倒计时完自动设置可点击
                login_message_get_code.setEnabled(true);
            }
        };

        //Dialog
        mDialog = new ProgressDialog(this);
        // The same dialog, labelled for registration, is shown again during the follow-up sign-in.
        mDialog.setMessage("注册中...");
        mDialog.setCanceledOnTouchOutside(false);
    }

    // 获取验证码
    public void getVerificationCode(View view) {
        login_message_get_code.setEnabled(false);
        mPresenter.getVerifyCode(mobile);
    }

    // 提交验证码注册
    public void onSubmit(View view) {
        closeInput();
        // Trimmed, so a code of only spaces counts as empty.
        code = login_message_code.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast("验证码不能为空");
        } else {
            mDialog.show();
            mPresenter.registerByPassword(mobile, code, pwd);
        }
    }

    @Override
    public void onGetCode(Msg msg) {
        showToast(msg.getMsg());
        if (msg.isSuccess()) {
            mCountDownTimer.start();
        } else {
            //验证码获取失败，恢复按钮
            login_message_get_code.setEnabled(true);
        }
    }

    @Override
    public void onLogin(Msg msg) {
        // Closes after showing the message, whether sign-in succeeded or not.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        showToast(msg.getMsg());
        finish();
    }

    @Override
    public void onRegister(Msg msg) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        showToast(msg.getMsg());
        // Only a successful registration triggers the sign-in with the same credentials.
        if (msg.isSuccess()) {
            mLoginPresenter.loginByPassword(mobile, pwd);
        }
    }

    @Override
    public void onShowDialog() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    @Override
    public void isMobileExist(Msg msg) {

    }

    @Override
    protected void onDestroy() {
        // 取消计时器
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Dismissing keeps the dialog window from outliving the activity; mDialog is only nulled
        // when it was showing.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        super.onDestroy();
    }

}
