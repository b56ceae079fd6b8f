/*
 * Activates a study card from a typed card number and password. The confirm button checks both
 * fields, hides the keyboard, shows a progress dialog and calls UserTask.activationCard. The reply
 * either offers a jump to MainActivity or shows the server's message with a retry button. The
 * progress dialog is shared by the click handler, the callbacks and onDestroy, which dismisses and
 * clears it. The menu's add item opens the activation history.
 */
package cn.talneren.study.view.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.talneren.study.MainActivity;
import cn.talneren.study.R;
import cn.talneren.study.bean.Msg;
import cn.talneren.study.net.UserTask;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.util.PopupUtil;
import cn.talneren.study.view.common.BaseActivity;

public class ActivationCardActivity extends BaseActivity {

    private EditText number_et;
    private EditText password_et;

    /**
     * Holds the latest result dialog so its own confirm listener can dismiss it. The listener
     * reads the field only on a click, by which time it has been assigned.
     */
    private AlertDialog alertDialog;
    /**
     * Built once in initView and reused for each submit. onDestroy sets it to null, and the
     * callbacks check for that.
     */
    private ProgressDialog mDialog;

    private Toolbar mToolBar;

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
        return R.layout.activity_activation_card;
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
        TextView mTitle = (TextView) findViewById(R.id.common_title);
        mTitle.setText("激活卡");

        mDialog = new ProgressDialog(this);
        mDialog.setMessage("正在激活卡号中...");
        // Only outside taps are kept from closing it; the back key can still cancel it.
        mDialog.setCanceledOnTouchOutside(false);

        number_et = (EditText) findViewById(R.id.number_et);
        password_et = (EditText) findViewById(R.id.password_et);

        findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both values are trimmed first, so input of only spaces counts as empty and is
                // rejected with a toast before any request.
                String number = number_et.getText().toString().trim();
                String password = password_et.getText().toString().trim();

                if (TextUtils.isEmpty(number)) {
                    showToast("卡号不能为空");
                    return;
                } else if (TextUtils.isEmpty(password)) {
                    showToast("卡号密码不能为空");
                    return;
                } else {
                    closeInput();
                    mDialog.show();
                    UserTask.activationCard(number, password, new ApiCallBack<Msg>() {
                        @Override
                        public void onSuccess(Result<Msg> result) {
                            // onDestroy nulls a showing dialog: the screen is gone, so nothing is
                            // shown.
                            if (mDialog == null) {
                                return;
                            }
                            mDialog.dismiss();
                            // Only the exact status "success" counts as activated. Any other
                            // status shows the server's msg with a button that just closes the
                            // alert, leaving the fields filled for another try.
                            if (result.getEntity().getStatus().equals("success")) {
                                alertDialog = PopupUtil.showSingleAlertDialog(ActivationCardActivity.this,
                                        "恭喜您已成功激活\n 赶紧前去做题吧", "前去答题", new PopupUtil.OnDialogClickListener() {
                                            @Override
                                            public void onConfirm() {
                                                alertDialog.dismiss();
                                                // Closes the alert first, then opens the main
                                                // screen; this activity itself is not finished here.
                                                readyGo(MainActivity.class);
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                                alertDialog.show();
                            } else {

                                alertDialog = PopupUtil.showSingleAlertDialog(ActivationCardActivity.this,
                                        result.getEntity().getMsg(), "重新输入", new PopupUtil.OnDialogClickListener() {
                                            @Override
                                            public void onConfirm() {
                                                alertDialog.dismiss();
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                                alertDialog.show();
                            }
                        }

                        @Override
                        public void onError(RetStatus type) {
                            // The base handling runs first. The progress dialog is then closed
                            // unless onDestroy already cleared it.
                            super.onError(type);
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                        }
                    });
                }

            }
        });
    }


    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed before super.onDestroy().
        if (mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_jihuoka_biao, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_add) {
            // The add action opens the activation history screen.
            readyGo(ActivationListActivity.class);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
