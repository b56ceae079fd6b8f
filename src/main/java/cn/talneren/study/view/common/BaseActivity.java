package cn.talneren.study.view.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.talneren.study.R;
import cn.talneren.study.util.PopupUtil;
import cn.talneren.study.view.user.LoginMessageActivity;
import cn.talneren.study.view.user.RegisterActivity;
import cn.talneren.study.widget.loading.VaryViewHelperController;

/**
 * Base of every screen. onCreate runs, in this order: the enter transition, getBundleExtras (only
 * when the intent has extras), the translucent status bar, setContentView with
 * getContentViewLayoutID, initView, and the loading helper on getLoadingTargetView.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Direction of the open and close animations when toggleOverridePendingTransition is true.
     */
    public enum TransitionMode {
        LEFT, RIGHT, TOP, BOTTOM, SCALE, FADE
    }

    private VaryViewHelperController mVaryViewHelperController;

    private AlertDialog mLoginDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (toggleOverridePendingTransition()) {
            overrideTransition(true);
        }
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtras(extras);
        }

        if (isApplyStatusBarTranslucency() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(getContentViewLayoutID());

        if (isApplyStatusBarTranslucency() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The content is drawn under the translucent status bar, so the layout root takes its
            // height as top padding.
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            if (content != null && content.getChildCount() > 0) {
                content.getChildAt(0).setFitsSystemWindows(true);
            }
        }

        initView();

        View target = getLoadingTargetView();
        if (target != null) {
            mVaryViewHelperController = new VaryViewHelperController(target);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (toggleOverridePendingTransition()) {
            overrideTransition(false);
        }
    }

    /**
     * Only the framework's own slide and fade animations and the app's bottom_in/bottom_out are
     * available, so modes without a matching pair fade.
     */
    private void overrideTransition(boolean enter) {
        TransitionMode mode = getOverridePendingTransitionMode();
        if (mode == null) {
            return;
        }
        switch (mode) {
            case RIGHT:
                if (enter) {
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
                } else {
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
                }
                break;
            case BOTTOM:
                if (enter) {
                    overridePendingTransition(R.anim.bottom_in, android.R.anim.fade_out);
                } else {
                    overridePendingTransition(android.R.anim.fade_in, R.anim.bottom_out);
                }
                break;
            default:
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }

    protected abstract void initView();

    protected abstract boolean toggleOverridePendingTransition();

    protected abstract TransitionMode getOverridePendingTransitionMode();

    protected abstract int getContentViewLayoutID();

    protected abstract boolean isApplyStatusBarTranslucency();

    protected abstract void getBundleExtras(Bundle extras);

    protected abstract View getLoadingTargetView();

    protected void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    protected void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void readyGoThenKill(Class<?> clazz) {
        readyGoThenKill(clazz, null);
    }

    protected void readyGoThenKill(Class<?> clazz, Bundle bundle) {
        readyGo(clazz, bundle);
        finish();
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode) {
        readyGoForResult(clazz, requestCode, null);
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * An empty or null message, such as a missing server message, shows nothing.
     */
    protected void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a Snackbar on the view's window, or a Toast when the view cannot host one.
     */
    protected void showToast(View view, String msg) {
        showSnackbar(this, view, msg);
    }

    static void showSnackbar(Context context, View view, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (view != null) {
            try {
                Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show();
                return;
            } catch (IllegalArgumentException e) {
                // no parent that can hold a Snackbar: fall back to a Toast
            }
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Covers getLoadingTargetView with the loading layout; msg null shows the default text. Does
     * nothing when the screen has no loading target.
     */
    public void showLoading(String msg) {
        VaryViewHelperController controller = getVaryViewHelperController();
        if (controller != null) {
            controller.showLoading(msg);
        }
    }

    public void hideLoading() {
        VaryViewHelperController controller = getVaryViewHelperController();
        if (controller != null) {
            controller.restore();
        }
    }

    public void showError(String msg) {
        VaryViewHelperController controller = getVaryViewHelperController();
        if (controller != null) {
            controller.showError(msg);
        }
    }

    /**
     * toggle true shows the empty layout (msg null for the default text), and a tap on it calls
     * onRetry. toggle false puts the target view back.
     */
    protected void toggleShowEmpty(boolean toggle, String msg, View.OnClickListener onRetry) {
        VaryViewHelperController controller = getVaryViewHelperController();
        if (controller == null) {
            return;
        }
        if (toggle) {
            controller.showEmpty(msg, onRetry);
        } else {
            controller.restore();
        }
    }

    /**
     * The target may be assigned after initView, so a missing helper is built on first use.
     */
    private VaryViewHelperController getVaryViewHelperController() {
        if (mVaryViewHelperController == null) {
            View target = getLoadingTargetView();
            if (target != null) {
                mVaryViewHelperController = new VaryViewHelperController(target);
            }
        }
        return mVaryViewHelperController;
    }

    /**
     * Hides the soft keyboard of the focused view, if any.
     */
    protected void closeInput() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    /**
     * The log-in prompt of the home screen: confirm opens login, cancel opens registration.
     */
    protected void showLoginDialog() {
        if (mLoginDialog == null) {
            mLoginDialog = createLoginDialog(this);
        }
        if (!mLoginDialog.isShowing()) {
            mLoginDialog.show();
        }
    }

    /**
     * Built with PopupUtil like HomeFragment's dialog; each button dismisses it. The back key
     * also closes it, so a screen that shows it is never locked.
     */
    static AlertDialog createLoginDialog(final Activity activity) {
        final AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = PopupUtil.showAlertDialog(activity, "您需要登录" + activity.getString(R.string.app_name) + "，才能进行后续操作哦，赶快登录吧~", "立即登录", "快速注册", new PopupUtil.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                activity.startActivity(new Intent(activity, LoginMessageActivity.class));
                dialog[0].dismiss();
            }

            @Override
            public void onCancel() {
                activity.startActivity(new Intent(activity, RegisterActivity.class));
                dialog[0].dismiss();
            }
        });
        dialog[0].setCancelable(true);
        dialog[0].setCanceledOnTouchOutside(false);
        return dialog[0];
    }
}
