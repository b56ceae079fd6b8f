/*
 * Edits the user's nickname. onSubmit checks the field, shows a progress dialog and starts
 * AlertInfoPresenter.alertInfo(). The field's text is available through getUserName, and the
 * presenter's reply arrives in getResult. On success the name is written into the user read from
 * SharedPrefUtil in initView, saved back, and the screen closes.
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
import cn.talneren.study.bean.User;
import cn.talneren.study.presenter.user.AlertInfoPresenter;
import cn.talneren.study.util.MyTextUtil;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.common.BaseActivity;

/**
 * Changes the nickname. It is typed into the view with id et_old_passwd: getUserName reads it, and
 * on success it is written to the saved user.
 */
public class AlterInfoActivity extends BaseActivity implements IAlertInfoView {
    private Toolbar mToolBar;
    private ProgressDialog progressDialog;
    private EditText et_nick_name;
    /**
     * Read from shared preferences in initView; getResult updates and saves this copy.
     */
    private User user;
    /**
     * Created in onCreate with this activity as its IAlertInfoView.
     */
    private AlertInfoPresenter mAlertInfoPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAlertInfoPresenter = new AlertInfoPresenter(this);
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
        return R.layout.activity_alter_personinfo;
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
        TextView title = (TextView) findViewById(R.id.common_title);
        title.setText("修改昵称");
        // The nickname field has the id et_old_passwd in the layout.
        et_nick_name = (EditText) findViewById(R.id.et_old_passwd);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在修改昵称...");
        progressDialog.setCanceledOnTouchOutside(false);
        user = SharedPrefUtil.readUserInfo();
    }

    /**
     * Takes a View so it fits a click handler. The text is not trimmed: a lone space passes the
     * empty check and is left to checkNickName.
     */
    public void onSubmit(View view) {
        String userName = et_nick_name.getText().toString();
        if (userName.isEmpty())
            Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
        else if (!MyTextUtil.checkNickName(userName)) {
            Toast.makeText(this, "昵称不合法", Toast.LENGTH_SHORT).show();
        } else {
            closeInput();
            progressDialog.show();
            // alertInfo takes no arguments; the name is exposed through this activity's
            // getUserName.
            mAlertInfoPresenter.alertInfo();
        }
    }

    @Override
    public String getUserName() {
        // Reads the live field, so the name saved in getResult is what the field holds when the
        // reply arrives.
        return et_nick_name.getText().toString();
    }

    @Override
    public void getResult(Msg result) {
        // The dialog is closed only if it is still showing. The server's message is shown whatever
        // the status.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        showToast(result.getMsg());
        // Only the exact status "success" updates and saves the stored user and closes the screen;
        // any other status keeps the form open.
        if (result.getStatus().equals("success")) {
            user.setNick_name(getUserName());
            SharedPrefUtil.saveUserInfo(user);
            finish();
        }
    }
}
