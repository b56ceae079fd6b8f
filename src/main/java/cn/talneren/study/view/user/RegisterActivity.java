/*
 * Handles the first step of member registration. onSubmit checks the typed phone number and
 * password, then asks RegisterPresenter whether the number is already taken. The presenter answers
 * through isMobileExist. A free number opens a confirm dialog that moves on to
 * MessageVerificationActivity, carrying the number and password, and closes this screen. A
 * progress dialog is shown as soon as submit is pressed and is dismissed on every local rejection
 * and on the presenter's answer. onGetCode and onRegister from IRegisterView do nothing here.
 */
package cn.talneren.study.view.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.bean.Msg;
import cn.talneren.study.presenter.user.RegisterPresenter;
import cn.talneren.study.util.MyTextUtil;
import cn.talneren.study.util.PopupUtil;
import cn.talneren.study.view.common.BaseActivity;

public class RegisterActivity extends BaseActivity implements IRegisterView {
    private EditText phone_et;
    private EditText pwd_et;
    /**
     * mobile and pwd hold the trimmed values from the last submit. onConfirm passes these on, not
     * the fields' current text.
     */
    private String mobile;
    private String pwd;
    private Toolbar mToolBar;
    /**
     * true while the password is shown as plain text, and flipped by alterInputType.
     */
    private boolean mbDisplayFlg;
    private RegisterPresenter mPresenter;
    private ProgressDialog mDialog;
    private AlertDialog alertDialog;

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
        return R.layout.activity_register;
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
        mToolBar = findViewById(R.id.common_toolbar);
        setSupportActionBar(mToolBar);
        ActionBar ab = this.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        setTitle("");
        TextView title = findViewById(R.id.common_title);
        title.setText("注册会员");
        phone_et=(EditText)findViewById(R.id.phone_et);
        pwd_et=(EditText)findViewById(R.id.pwd_et);
        mbDisplayFlg=false;
        // The dialog and the presenter are created here rather than in onCreate, and onSubmit and
        // isMobileExist both rely on them. The presenter gets this activity as its IRegisterView,
        // so its answers come back into the overrides below.
        mDialog=new ProgressDialog(this);
        mDialog.setMessage("正在验证帐号中...");
        mDialog.setCanceledOnTouchOutside(false);
        mPresenter=new RegisterPresenter(this);
    }

    /**
     * Takes a View parameter, so it can serve as a click handler.
     */
    public void onSubmit(View view){
        closeInput();
        // The dialog opens before any check runs, so each rejecting branch below has to dismiss
        // it. Only the presenter path leaves it open until isMobileExist answers.
        mDialog.show();
        mobile = phone_et.getText().toString().trim();
        pwd= pwd_et.getText().toString().trim();
        // The phone number is checked first, then the password: empty shows "密码不能为空", and failing
        // checkPassword shows "密码不合法". Only when both pass is the server asked.
        if (MyTextUtil.isPhoneNumber(mobile) && !TextUtils.isEmpty(mobile)) {
            if (TextUtils.isEmpty(pwd)){
                showToast("密码不能为空");
                mDialog.dismiss();
            }else if (!MyTextUtil.checkPassword(pwd)){
                showToast("密码不合法");
                mDialog.dismiss();
            }else{
                mPresenter.isMobileExist(mobile);
            }
        } else {
            showToast("手机号码不正确");
            mDialog.dismiss();
        }
    }

    /**
     * Toggles the password between plain and masked text and keeps mbDisplayFlg in step. Both
     * branches then put the cursor at the trimmed length, so text ending in spaces leaves the
     * cursor before them.
     */
    public void alterInputType(View view){
        if (!mbDisplayFlg){
            pwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mbDisplayFlg=true;
            pwd_et.setSelection(pwd_et.getText().toString().trim().length());
        }else {
            pwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mbDisplayFlg=false;
            pwd_et.setSelection(pwd_et.getText().toString().trim().length());
        }
    }

    @Override
    public void onGetCode(Msg msg) {
    }

    @Override
    public void onRegister(Msg msg) {
    }

    @Override
    public void isMobileExist(Msg msg) {
        // Only the status "success" counts as a free number. Any other status closes the dialog
        // and shows the server's message.
        if (msg.getStatus().equals("success")){
            if (mDialog!=null && mDialog.isShowing()){
                mDialog.dismiss();
            }
            // alertDialog is assigned from the return value before the user can press a button, so
            // both callbacks can dismiss it through the field.
            alertDialog = PopupUtil.showAlertDialog(this, "恭喜您，手机号没有被占用，是否进行下一步完成注册", "确定", "取消", new PopupUtil.OnDialogClickListener() {
                @Override
                public void onConfirm() {
                    alertDialog.dismiss();
                    Bundle bundle=new Bundle();
                    bundle.putString("mobile",mobile);
                    bundle.putString("pwd",pwd);
                    // finish() after readyGo takes this screen off the back stack, so going back
                    // from verification does not return here.
                    readyGo(MessageVerificationActivity.class,bundle);
                    finish();
                }

                @Override
                public void onCancel() {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        }else{
            if (mDialog!=null && mDialog.isShowing()){
                mDialog.dismiss();
            }
            showToast(msg.getMsg());
        }
    }
}
