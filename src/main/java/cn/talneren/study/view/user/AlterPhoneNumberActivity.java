/*
 * Changes the mobile number on the user's account. Tapping the SMS button or the voice link first
 * asks UserTask.isPhoneExistNew whether the number is free, and only then requests a code.
 * onSubmit sends the number and code to UserTask.alterUserPhone. On success the user cached from
 * SharedPrefUtil gets the new number and is saved back and pushed to AppCtx. Both code controls
 * share their enabled state through setButtonEnable, and a 60-second countdown keeps them off
 * after an SMS code is sent.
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
import android.widget.Toast;

import cn.talneren.study.R;
import cn.talneren.study.app.AppCtx;
import cn.talneren.study.bean.Msg;
import cn.talneren.study.bean.User;
import cn.talneren.study.net.UserTask;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.util.MyTextUtil;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.common.BaseActivity;

/**
 * 更改手机号
 */
public class AlterPhoneNumberActivity extends BaseActivity {
    private Toolbar mToolBar;
    private CountDownTimer mCountDownTimer;
    private ProgressDialog progressDialog;
    private EditText et_phone, et_verify_code;
    private Button mCode;
    private TextView mVoice;
    /**
     * Read once in initView; onSubmit changes and saves this same instance.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        return R.layout.activity_alter_phonenumber;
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
        ((TextView) findViewById(R.id.common_title)).setText("修改手机号码");
        et_verify_code = (EditText) findViewById(R.id.et_verify_code);//手机验证码
        et_phone = (EditText) findViewById(R.id.et_user_name);//手机号码框
        mCode = (Button) findViewById(R.id.btn_get_verify_code);
        mVoice = (TextView) findViewById(R.id.login_message_voice);
        // Runs 60000 ms in 1000 ms ticks. The label shows whole seconds left by integer division,
        // e.g. 59500 ms gives "(59)". onFinish is the only place the success path turns the
        // controls back on.
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mCode.setText("重新获取(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                mCode.setText("获取验证码");
                setButtonEnable(true);
            }
        };
        user = SharedPrefUtil.readUserInfo();
        mCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled first to block repeat taps. Every early return and failure callback
                // turns the controls back on; a successful code request leaves them off until the
                // countdown ends.
                setButtonEnable(false);
                final String phone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("手机号码不能为空");
                    setButtonEnable(true);
                    return;
                }

                if (!MyTextUtil.isPhoneNumber(phone)) {
                    showToast("请输入正确的手机号");
                    setButtonEnable(true);
                    return;
                }
                closeInput();
                // Two steps in sequence: the existence check must answer before the SMS code is
                // requested in its callback.
                UserTask.isPhoneExistNew(phone, new ApiCallBack<Msg>() {
                    @Override
                    public void onSuccess(Result<Msg> result) {
                        // A "success" status means the number is free. Any other status is
                        // reported as already taken.
                        if (result.getEntity().getStatus().equals("success")) {
                            showToast(result.getEntity().getMsg());
                            UserTask.getVerifyCodeNew(phone, new ApiCallBack<Msg>() {
                                @Override
                                public void onMessageSuccess(Msg msg) {
                                    // The countdown starts only once the code has actually been
                                    // sent.
                                    mCountDownTimer.start();
                                    showToast(msg.getMsg());
                                }

                                @Override
                                public void onMessageFailure(Result<Msg> result) {
                                    setButtonEnable(true);
                                    showToast(result.getErrMsg());
                                }

                                // Turns the controls back on, then leaves the rest of the error
                                // handling to ApiCallBack's default.
                                @Override
                                public void onError(RetStatus type) {
                                    setButtonEnable(true);
                                    super.onError(type);
                                }
                            });
                        } else {
                            setButtonEnable(true);
                            showToast("该帐号已被占用");
                        }
                    }

                    @Override
                    public void onError(RetStatus type) {
                        setButtonEnable(true);
                        super.onError(type);
                    }
                });

            }
        });
        // Same validation and availability check as the SMS path. It never disables the controls
        // or starts the countdown, so it can be tapped again right away.
        mVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String phone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("手机号码不能为空");
                    return;
                }

                if (!MyTextUtil.isPhoneNumber(phone)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                closeInput();
                // Only onSuccess is overridden here, so errors from the check fall to
                // ApiCallBack's default handling.
                UserTask.isPhoneExistNew(phone, new ApiCallBack<Msg>() {
                    @Override
                    public void onSuccess(Result<Msg> result) {
                        if (result.getEntity().getStatus().equals("success")) {
                            showToast("该账号可用");
                            UserTask.getVoiceVerification(phone, new ApiCallBack<Msg>() {
                                @Override
                                public void onMessageSuccess(Msg msg) {
                                    showToast(msg.getMsg());
                                }

                                @Override
                                public void onMessageFailure(Result<Msg> result) {
                                    showToast(result.getErrMsg());
                                }

                                @Override
                                public void onError(RetStatus type) {
                                    super.onError(type);
                                }
                            });
                        } else {
                            showToast("该帐号已被占用");
                        }
                    }
                });
            }
        });
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在修改手机号码");
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The phone text is used as typed here, and the code only has to be non-empty; the server
     * decides whether it matches.
     */
    public void onSubmit(View view) {
        final String phone = et_phone.getText().toString();
        String code = et_verify_code.getText().toString();
        if (phone.isEmpty() || !MyTextUtil.isPhoneNumber(phone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            closeInput();
            progressDialog.show();
            UserTask.alterUserPhone(phone, code, new ApiCallBack<Msg>() {
                @Override
                public void onSuccess(Result<Msg> result) {
                    // The dialog is dismissed first in both callbacks, so it never stays up after
                    // a reply.
                    progressDialog.dismiss();
                    if (result.getEntity().getStatus().equals("success")) {
                        // The cached user is updated, written to shared preferences and set on
                        // AppCtx, so later readers of either see the new number. The screen then
                        // closes without a toast.
                        user.setMobile(phone);
                        SharedPrefUtil.saveUserInfo(user);
                        AppCtx.getInstance().setUser(user);
                        finish();
                    } else {
                        showToast(result.getEntity().getMsg());
                    }

                }

                @Override
                public void onError(RetStatus type) {
                    progressDialog.dismiss();
                    super.onError(type);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching the views after the activity is gone.
        mCountDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Keeps the SMS button and the voice link in the same enabled state.
     */
    private void setButtonEnable(boolean enable) {
        mCode.setEnabled(enable);
        mVoice.setEnabled(enable);
    }
}
