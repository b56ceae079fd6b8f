package cn.talneren.study.account;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.talneren.study.R;
import cn.talneren.study.Screens;
import cn.talneren.study.view.user.MessageVerificationActivity;
import cn.talneren.study.view.user.RegisterActivity;

/** Typing, dialog buttons, the messages (Snackbar or Toast) and registration on the account screens. */
final class Accounts {

    private Accounts() {
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The app's AppCtx keeps the first test's Application for good, and with it the stored user:
     * each test starts logged out.
     */
    static void loggedOut() {
        cn.talneren.study.util.SharedPrefUtil.clearUserInfo();
    }

    /** Clicks the row (the nearest clickable view) that holds the text. */
    static void clickRow(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Clicks the button that shows the text in the latest dialog, once it is showing. */
    static void clickDialog(String text) {
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        View v = find(d.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no " + text + " in the latest dialog");
        }
        v.performClick();
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Waits until the message shows, in a Snackbar on the screen or as the latest Toast. */
    static boolean shows(Activity a, String msg) {
        return Screens.waitFor(() -> msg.equals(ShadowToast.getTextOfLatestToast())
                || find(a.getWindow().getDecorView(), msg) != null);
    }

    /** Clicks the get-code button and returns the code the stand-in sent to the mobile. */
    static String code(Activity a, String button, String mobile) {
        String before = BackendServer.lastCode(mobile);
        Screens.click(a, button);
        if (!Screens.waitFor(() -> BackendServer.lastCode(mobile) != null
                && !BackendServer.lastCode(mobile).equals(before))) {
            throw new AssertionError("no code for " + mobile + " on " + Screens.texts(a));
        }
        return BackendServer.lastCode(mobile);
    }

    /** Registers through the register and code screens (which log the new user in). */
    static MessageVerificationActivity register(String mobile, String pwd, String shots) {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.phone_et, mobile);
        type(reg, R.id.pwd_et, pwd);
        if (shots != null) {
            Screens.show(reg, shots);
        }
        Screens.click(reg, "注册");
        clickDialog("确定");
        MessageVerificationActivity verify = Screens.next(reg);
        type(verify, R.id.login_message_code, code(verify, "获取验证码", mobile));
        if (shots != null) {
            Screens.show(verify, shots + "-code");
        }
        Screens.click(verify, "提交");
        if (!Screens.waitFor(verify::isFinishing)) {
            throw new AssertionError("registration did not finish: " + Screens.texts(verify));
        }
        return verify;
    }
}
