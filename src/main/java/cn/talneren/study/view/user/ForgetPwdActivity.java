/*
 * Password reset by phone. The user enters a mobile number and requests a code, then enters the
 * code and a new password. A single onClick handles both the code button and the confirm button
 * and validates input there. The requests go through ForgetPwdPresenter, which reads values back
 * through getMobile, getCode and getPassword. It reports back through getCodeFinish and
 * changePwdFinish. A 60-second countdown keeps the code button disabled after a code is sent.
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
import cn.talneren.study.presenter.user.ForgetPwdPresenter;
import cn.talneren.study.util.MyTextUtil;
import cn.talneren.study.view.common.BaseActivity;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener,IForgetPwdView{
    private Button getCodeBtn;
    /**
     * mobile, code and password are filled in onClick only for validation; the presenter reads the
     * fields again through the getters.
     */
    private String mobile;
    private String code;
    private String password;
    private EditText mobile_et;
    private EditText code_et;
    private EditText pwd_et;
    private CountDownTimer mCountDownTimer;
    private Toolbar mToolBar;
    private ForgetPwdPresenter mForgetPwdPresenter;
    private ProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created with this activity as its view; onClick relies on it for both requests.
        mForgetPwdPresenter=new ForgetPwdPresenter(this);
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
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initView() {
        mToolBar = (Toolbar) findViewById(R.id.common_toolbar);//在布局中引用Toolbar
        setSupportActionBar(mToolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() { //定义返回按钮事件
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        setTitle("");
        ((TextView) findViewById(R.id.common_title)).setText("忘记密码");
        mProgress = new ProgressDialog(this);
        mProgress.setMessage("正在找回密码...");
        mProgress.setCanceledOnTouchOutside(false);
        getCodeBtn = (Button) findViewById(R.id.login_message_get_code);
        getCodeBtn.setOnClickListener(this);
        mobile_et = (EditText) findViewById(R.id.mobile_et);
        code_et = (EditText) findViewById(R.id.code_et);
        pwd_et = (EditText) findViewById(R.id.pwd_et);
        findViewById(R.id.sure_btn).setOnClickListener(this);

        // Runs 60000 ms in 1000 ms ticks, showing whole seconds left, e.g. 30000 ms gives "(30)".
        // onFinish re-enables the button.
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeBtn.setText("重新获取(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                getCodeBtn.setText("获取验证码");
                getCodeBtn.setEnabled(true);
            }
        };
    }

    @Override
    public void onClick(View view) {
        // The mobile number is read and the keyboard closed for every click, before the switch
        // decides which button was pressed.
        mobile = mobile_et.getText().toString().trim();
        closeInput();
        switch (view.getId()){

            // Checks run in order: mobile non-empty, mobile format, code, then password. The first
            // failure toasts and returns before the dialog is shown. The new password is only
            // checked for being non-empty.
            case R.id.sure_btn:
                code = code_et.getText().toString().trim();
                password = pwd_et.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    showToast("手机号码不能为空");
                    return;
                }

                if (!MyTextUtil.isPhoneNumber(mobile)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                //验证码判断
                if (TextUtils.isEmpty(code)) {
                    showToast("验证码不能为空");
                    return;
                }
                //密码判断
                if (TextUtils.isEmpty(password)) {
                    showToast("新密码不能为空");
                    return;
                }
                //发送请求，找回密码
                mProgress.show();

                mForgetPwdPresenter.forgetPwdNew();
                break;

            case R.id.login_message_get_code:
                if (TextUtils.isEmpty(mobile)) {
                    showToast("手机号码不能为空");
                    return;
                }

                if (!MyTextUtil.isPhoneNumber(mobile)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                // Disabled before the request. getCodeFinish either starts the countdown or
                // re-enables the button.
                getCodeBtn.setEnabled(false);

                mForgetPwdPresenter.getCode();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled so it cannot touch the button after destruction. The dialog is
        // dismissed only if it is still showing, and only in that case is mProgress cleared.
        mCountDownTimer.cancel();
        if (mProgress.isShowing()) {
            mProgress.dismiss();
            mProgress = null;
        }
        super.onDestroy();
    }

    @Override
    public String getMobile() {
        return mobile_et.getText().toString().trim();
    }

    @Override
    public String getCode() {
        return code_et.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return pwd_et.getText().toString().trim();
    }

    /**
     * Always shows the server message. The button is re-enabled right away on status "error" or
     * when isSuccess is false. On success the countdown starts, and its onFinish re-enables the
     * button after 60 seconds.
     */
    @Override
    public void getCodeFinish(Msg msg) {
        showToast(msg.getMsg());
        if(!msg.getStatus().equals("error")){
            if(msg.isSuccess()){
                mCountDownTimer.start();
            }else{
                getCodeBtn.setEnabled(true);
            }
        }else{
            getCodeBtn.setEnabled(true);
        }
    }

    /**
     * Null-checks mProgress because onDestroy may clear it. The screen closes only on status
     * "success"; otherwise it stays open so the input can be corrected.
     */
    @Override
    public void changePwdFinish(Msg msg) {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
        showToast(msg.getMsg());
        if(msg.getStatus().equals("success")){
            finish();
        }
    }
}
