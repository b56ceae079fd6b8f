/*
 * Account-and-password login screen, which also starts WeChat, QQ and Sina Weibo login. Password
 * login reads the two fields and hands them to LoginPresenter, which replies through the
 * ILoginView callbacks. In those callbacks onShowDialog shows the shared progress dialog and
 * onLogin closes it and either finishes with RESULT_OK or shows the error. Each third-party button
 * shows the same dialog and calls a UserTask method whose callback, given the dialog, either
 * forwards to ThirdLoginBindActivity with the server's bean and a type string, or stores the
 * returned user and closes. The IThirdLoginView callbacks close the dialog on cancel or error and
 * show per-platform progress toasts.
 */
package cn.talneren.study.view.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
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
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.common.BaseActivity;

public class LoginAccountActivity extends BaseActivity implements ILoginView, View.OnClickListener, IThirdLoginView {

    private Toolbar mToolBar;
    private EditText mAccount;
    private EditText mPassword;
    /**
     * Built in onCreate with this activity as its view, so its results arrive through onLogin and
     * onShowDialog.
     */
    private LoginPresenter mPresenter;
    /**
     * One dialog is shared by password login and all three third-party logins; it is created in
     * initView, so anything that shows or dismisses it relies on initView having run.
     */
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, which is where the base class sets up the layout.
        mPresenter = new LoginPresenter(LoginAccountActivity.this);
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
                public void onClick(View view) {
                    finish();
                }
            });
        }
        setTitle("");
        ((TextView) findViewById(R.id.common_title)).setText("账号密码登录");
        mAccount = (EditText) findViewById(R.id.login_account);
        mPassword = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_forget).setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
        findViewById(R.id.login_message).setOnClickListener(this);
        findViewById(R.id.login_login).setOnClickListener(this);
        findViewById(R.id.login_third_wechat).setOnClickListener(this);
        findViewById(R.id.login_third_qq).setOnClickListener(this);
        findViewById(R.id.login_third_sinaweibo).setOnClickListener(this);
        // Touching outside does not dismiss it, so it stays up until a callback closes it.
        mDialog = new ProgressDialog(this);
        mDialog.setMessage(getResources().getString(R.string.common_on_login));
        mDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_forget:
                readyGo(ForgetPwdActivity.class);
                finish();
                break;
            case R.id.login_register:
                readyGo(RegisterActivity.class);
                finish();
                break;
            case R.id.login_message:
                readyGoThenKill(LoginMessageActivity.class);
                break;
            case R.id.login_login:
                closeInput();
                // Both strings go to the presenter as typed, without trimming or checks in this
                // class.
                String username = mAccount.getText().toString();
                String password = mPassword.getText().toString();
                mPresenter.loginByPassword(username,password);
                break;
            case R.id.login_third_wechat:
                // Shown before the request; the request, handed the dialog, dismisses it after its
                // answer or error.
                mDialog.show();
                UserTask.ThirdLoginByWeixin(this, new ApiCallBack<ThirdLoginBean>(mDialog) {
                    @Override
                    public void onMessageSuccess(ThirdLoginBean bean) {
                        // The server flag picks the path: "mergeAccount" and "needmobile" both
                        // open ThirdLoginBindActivity with the whole bean and the flag repeated as
                        // "type"; any other flag counts as a completed login. equals is called on
                        // getFlag(), so the flag has to be non-null here.
                        if (bean.getFlag().equals("mergeAccount")){
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean",bean);
                            bundle.putString("type", "mergeAccount");
                            readyGo(ThirdLoginBindActivity.class,bundle);
                            finish();
                        }else if (bean.getFlag().equals("needmobile")){
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean",bean);
                            bundle.putString("type", "needmobile");
                            readyGo(ThirdLoginBindActivity.class,bundle);
                            finish();
                        }else {
                            // Stored both in shared preferences and in the app-wide AppCtx, so
                            // later launches and the running app see the same user.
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
                // Same flow and flag handling as the WeChat branch; only the UserTask call
                // differs.
                UserTask.ThirdLoginByQQ(this, new ApiCallBack<ThirdLoginBean>(mDialog) {
                    @Override
                    public void onMessageSuccess(ThirdLoginBean bean) {
                        if (bean.getFlag().equals("mergeAccount")){
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean",bean);
                            bundle.putString("type", "mergeAccount");
                            readyGo(ThirdLoginBindActivity.class,bundle);
                            finish();
                        }else if (bean.getFlag().equals("needmobile")){
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean",bean);
                            bundle.putString("type", "needmobile");
                            readyGo(ThirdLoginBindActivity.class,bundle);
                            finish();
                        }else {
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
                // Same flow and flag handling as the WeChat branch, through the Sina Weibo call.
                UserTask.ThirdLoginBySinaWeibo(this, new ApiCallBack<ThirdLoginBean>(mDialog) {
                    @Override
                    public void onMessageSuccess(ThirdLoginBean bean) {
                        if (bean.getFlag().equals("mergeAccount")){
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean",bean);
                            bundle.putString("type", "mergeAccount");
                            readyGo(ThirdLoginBindActivity.class,bundle);
                            finish();
                        }else if (bean.getFlag().equals("needmobile")){
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean",bean);
                            bundle.putString("type", "needmobile");
                            readyGo(ThirdLoginBindActivity.class,bundle);
                            finish();
                        }else {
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
        }
    }

    @Override
    public void onGetCode(Msg msg) {

    }

    @Override
    public void onLogin(Msg msg) {
        mDialog.dismiss();
        if (msg.isSuccess()) {
            // RESULT_OK tells a screen that started this one for a result that password login
            // succeeded; the third-party paths finish without setting a result.
            setResult(RESULT_OK);
            finish();
        }else {
            showToast(mAccount,msg.getMsg());
        }
    }

    @Override
    public void onShowDialog() {
        // Guarded because the presenter may call this before initView has created the dialog.
        if (mDialog != null) {
            mDialog.show();
        }
    }

    @Override
    protected boolean toggleOverridePendingTransition() {
        return true;
    }

    @Override
    protected TransitionMode getOverridePendingTransitionMode() {
        return TransitionMode.RIGHT;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login_account;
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
    public void cancel() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        showToast("取消第三方登录");
    }

    @Override
    public void error() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        showToast("拉取个人信息失败");
    }

    @Override
    public void getThirdInfo(String info) {
        if (info.equals("WeChat")){
            showToast("微信登录中...请稍候");
        }else if (info.equals("QQ")){
            showToast("QQ登录中...请稍候");
        }else if (info.equals("SinaWeibo")){
            showToast("新浪微博登录中...请稍候");
        }
    }
}
