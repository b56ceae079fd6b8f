/*
 * Runs the personal settings screen: it shows the stored avatar, links to the password, profile
 * and phone screens, changes the avatar and signs out. An avatar change starts either the picture
 * chooser or the camera with a request code. onActivityResult then uploads the returned image
 * through UserTask.alterUserAvatar, shows it, and saves the server's new image value into the
 * stored user. Logout asks for confirmation, calls the server, and only on a success status clears
 * the in-memory and saved user and closes. mUser, loaded in onResume, is the user that the upload
 * results write to.
 */
package cn.talneren.study.view.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.app.AppCtx;
import cn.talneren.study.bean.Msg;
import cn.talneren.study.bean.User;
import cn.talneren.study.net.UserTask;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.util.BitmapUtil;
import cn.talneren.study.util.DeviceUtil;
import cn.talneren.study.util.PopupUtil;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.common.BaseActivity;
import cn.talneren.study.widget.CircularImage;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class PersonalSettingActivity extends BaseActivity {
    /**
     * Request codes that onActivityResult matches to tell a camera capture from a gallery pick.
     */
    public static final int CODE_TAKE_PICTURE = 1;
    public static final int CODE_CHOOSE_PIC = 2;
    /**
     * A fixed file, tmp.jpg, in the cache directory. The camera is told to write here, and the
     * same path is then uploaded and decoded, so each capture overwrites the last.
     */
    Uri uri = Uri.fromFile(new File(DeviceUtil.getCacheDir(), "tmp.jpg"));

    private CircularImage mAvatar;
    private ProgressDialog mProgress;
    private Toolbar mToolBar;
    /**
     * Kept in a field so the confirm and cancel callbacks can dismiss the dialog they belong to.
     */
    private AlertDialog alertDialog;

    private User mUser;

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
        return R.layout.activity_personal_setting;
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
        //替换标题栏
        mToolBar = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(mToolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // 设置返回按钮（android.R.id.home）可用
            actionBar.setDisplayHomeAsUpEnabled(true);
            // 标题栏返回按钮监听
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // 使用自定义标题栏，屏蔽系统标题栏
        setTitle("");

        TextView title = (TextView) findViewById(R.id.common_title);
        title.setText("个人设置");

        mAvatar = (CircularImage) findViewById(R.id.iv_user_icon);
        // One progress dialog built up front and used only by logout; touches outside it do not
        // close it.
        mProgress = new ProgressDialog(this);
        mProgress.setMessage("正在退出中...");
        mProgress.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no stored user, the screen keeps the default image and shows the login dialog. The
        // upload callbacks below call mUser.setHead_img, so they rely on a user being present
        // here.
        mUser = SharedPrefUtil.readUserInfo();
        if (mUser == null) {
            mAvatar.setImageResource(R.drawable.default_img);
            showLoginDialog();
        } else {
            BitmapUtil.setAvatar(mAvatar, mUser.getHead_img());
        }
    }

    // 更换头像
    public void onChangeUserIcon(View view) {
        PopupUtil.showActionSheet(this, Arrays.asList("从图库选择", "拍照"), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is the row's position in the list above. 0 opens the picture chooser with
                // a "max" of 1, and 1 opens the camera aimed at uri.
                switch ((int) id) {
                    case 0:
                        Bundle bundle = new Bundle();
                        bundle.putInt("max", 1);
                        readyGoForResult(ChoosePictureAcitivity.class, CODE_CHOOSE_PIC,bundle);
                        break;
                    case 1:
                        DeviceUtil.takePictureByCamera(PersonalSettingActivity.this, uri, CODE_TAKE_PICTURE);
                        break;
                }
            }
        }, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    public void onAlterPasswd(View view) {
        readyGo(AlterPasswdActivity.class);
    }

    public void onAlterUserPorfile(View view) {
        readyGo(AlterInfoActivity.class);
    }

    public void onAlterAccount(View view) {
        readyGo(AlterPhoneNumberActivity.class);
    }

    public void onLogout(View view) {
        // Assigned before show at the end of this method, so by the time a button is pressed the
        // field already holds this dialog.
        alertDialog = PopupUtil.showAlertDialog(this, "确定退出吗？", "确定", "取消", new PopupUtil.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                alertDialog.dismiss();
                mProgress.show();
                UserTask.logout(new ApiCallBack<Msg>() {
                    @Override
                    public void onSuccess(Result<Msg> result) {
                        mProgress.dismiss();
                        // Only the literal status "success" counts as signed out; any other status
                        // keeps the user and shows a toast.
                        if (result.getEntity().getStatus().equals("success")) {
                            // 销毁当前用户信息
                            AppCtx.getInstance().setUser(null);
                            // Both the app-wide user and the saved copy are cleared.
                            // PersonalCenterFragment reads the saved copy in onResume, so it shows
                            // the signed-out state once this screen finishes.
                            SharedPrefUtil.clearUserInfo();
                            finish();
                        } else {
                            showToast("退出失败");
                        }
                    }

                    @Override
                    public void onError(RetStatus type) {
                        // Dismissed before the base error handling, so the progress dialog does
                        // not stay up after a failed request.
                        mProgress.dismiss();
                        super.onError(type);
                    }
                });
            }

            @Override
            public void onCancel() {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();

    }

    //    上传头像信息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled camera or chooser result falls straight through
        // to super.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case CODE_TAKE_PICTURE:
                    // Uploads the file the camera wrote at uri. Unlike the gallery branch, this
                    // branch shows no progress dialog.
                    UserTask.alterUserAvatar( uri.getPath(), new ApiCallBack<Msg>() {
                        @Override
                        public void onSuccess(Result<Msg> result) {
                            if (result.getEntity().getStatus().equals("success")) {
                                // The preview is decoded from the local file just uploaded. The
                                // value the server returns is stored as head_img and saved, so
                                // later screens load the new avatar.
                                Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
                                mAvatar.setImageBitmap(bitmap);
                                mUser.setHead_img(result.getEntity().getData());
                                SharedPrefUtil.saveUserInfo(mUser);
                            } else {
                                showToast(result.getEntity().getMsg());
                            }
                        }

                        @Override
                        public void onError(RetStatus type) {
                            super.onError(type);
                        }
                    });

                    break;
                case CODE_CHOOSE_PIC:
                    final ProgressDialog progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("正在修改头像...");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    // The chooser returns paths under "result"; only the first one is used,
                    // matching the max of 1 that was requested.
                    final List<String> pathList = data.getStringArrayListExtra("result");
                    UserTask.alterUserAvatar(pathList.get(0), new ApiCallBack<Msg>() {
                        @Override
                        public void onSuccess(Result<Msg> result) {
                            progressDialog.dismiss();
                            if (result.getEntity().getStatus().equals("success")) {
                                Bitmap bitmap = BitmapFactory.decodeFile(pathList.get(0));
                                mAvatar.setImageBitmap(bitmap);
                                mUser.setHead_img(result.getEntity().getData());
                                SharedPrefUtil.saveUserInfo(mUser);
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
                    break;

            }
        }

        // super runs for every result, whether handled above or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
