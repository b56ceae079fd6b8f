/*
 * Lets a signed-in user change their password. onSubmit checks the two fields, hides the keyboard,
 * shows a non-cancelable progress dialog and hands off to AlertPwdPresenter. The presenter reads
 * the passwords back through getOldPwd and getNewPwd, then reports through getResult, which closes
 * the dialog and decides whether the screen stays open.
 */
package cn.talneren.study.view.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.talneren.study.R;
import cn.talneren.study.bean.Msg;
import cn.talneren.study.presenter.user.AlertPwdPresenter;
import cn.talneren.study.util.MyTextUtil;
import cn.talneren.study.view.common.BaseActivity;

public class AlterPasswdActivity extends BaseActivity implements IChangePwdView{
    private Toolbar mToolBar;
    private EditText et_old_passwd, et_new_passwd;
    private ProgressDialog progressDialog;
    private AlertPwdPresenter alertPwdPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built with this activity as its view, so it must exist before any onSubmit call can
        // reach alertPwdPresenter.
        alertPwdPresenter=new AlertPwdPresenter(this);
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
        return R.layout.activity_alter_passwd;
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
        ((TextView) findViewById(R.id.common_title)).setText("修改密码");
        et_old_passwd = (EditText) findViewById(R.id.et_old_passwd);//旧密码
        et_new_passwd = (EditText) findViewById(R.id.et_new_passwd);//新密码
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在修改密码...");
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Nothing in initView registers this handler; it only has the View-argument shape of a click
     * handler.
     */
    public void onSubmit(View view) {
        String old_passwd = et_old_passwd.getText().toString();
        String new_passwd = et_new_passwd.getText().toString();
        // Checks run in order and only the first failure shows a toast. Only the new password is
        // checked by MyTextUtil.checkPassword; the old one just has to be non-empty.
        if (old_passwd.isEmpty()) {
            Toast.makeText(this, "旧密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (new_passwd.isEmpty()) {
            Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            if(!MyTextUtil.checkPassword(new_passwd)){
                Toast.makeText(this, "密码不合法", Toast.LENGTH_SHORT).show();
                return;
            }
            // The keyboard is hidden and the dialog shown before the request starts, so the dialog
            // covers the whole wait.
            closeInput();
            progressDialog.show();

            // No arguments are passed; the presenter reads the field text through the getters, so
            // the values are whatever the fields hold when it asks.
            alertPwdPresenter.alertPwd();
        }
    }

    @Override
    public String getOldPwd() {
        return  et_old_passwd.getText().toString();
    }

    @Override
    public String getNewPwd() {
        return et_new_passwd.getText().toString();
    }

    /**
     * Dismisses the dialog whatever the reply. For status "error" nothing else happens: no toast,
     * and the screen stays. For "success" the message is shown and the screen closes. For any
     * other status the message is shown and the user can retry.
     */
    @Override
    public void getResult(Msg msg) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if(!msg.getStatus().equals("error")){
            if(msg.getStatus().equals("success")){
                showToast(msg.getMsg());
                finish();
            }else{
                showToast(msg.getMsg());
            }
        }
    }
}
