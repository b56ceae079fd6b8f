package cn.talneren.study.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import cn.talneren.study.R;
import cn.talneren.study.Screens;
import cn.talneren.study.view.pay.RechargeActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the money tests share: a logged-in account, the billing answer, dialogs and started screens. */
final class Money {

    static final String MOBILE = "13800001234";

    private Money() {
    }

    /** Registers MOBILE and logs in through the app's own tasks, saving the user as LoginPresenter does. */
    static void logIn() {
        Screens.signIn(MOBILE, "secret12");
    }

    /** The billing intent the activity started for its result (waits for it). */
    static Intent billing(Activity from) {
        AtomicReference<Intent> found = new AtomicReference<>();
        assertTrue(Screens.waitFor(() -> {
            ShadowActivity.IntentForResult next;
            while (found.get() == null && (next = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent().getClassName().endsWith(".wxapi.WXPayEntryActivity")) {
                    found.set(next.intent);
                }
            }
            return found.get() != null;
        }));
        return found.get();
    }

    /** Test code only: answers the billing screen that the activity started, paid or not. */
    static void answerBilling(Activity from, Intent billing, String payResult) {
        shadowOf(from).receiveResult(billing, Activity.RESULT_OK, new Intent().putExtra("pay_result", payResult));
    }

    /** The last intent the activity started for the given screen, skipping others started before. */
    static Intent started(Activity from, Class<?> screen) {
        Intent next;
        Intent found = null;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                found = next;
            }
        }
        return found;
    }

    /** Builds the screen that the activity started last of that kind, with the intent it was given. */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent intent = started(from, screen);
        assertTrue(screen.getSimpleName() + " was not started", intent != null);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The recharge packages once they have loaded (three and the custom tile). */
    static RecyclerView packs(Activity recharge) {
        assertTrue(Screens.waitFor(() -> recharge.findViewById(R.id.recharge_recycler) != null
                && ((RecyclerView) recharge.findViewById(R.id.recharge_recycler)).getChildCount() == 4));
        return recharge.findViewById(R.id.recharge_recycler);
    }

    /** Recharges a package of the list on a fresh RechargeActivity, paid by test code. */
    static void rechargePaid(int pack) {
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        packs(recharge).getChildAt(pack).performClick();
        Screens.click(recharge, "立即充值");
        answerBilling(recharge, billing(recharge), "success");
        assertTrue(Screens.waitFor(() -> "充值成功!".equals(ShadowToast.getTextOfLatestToast())));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the button or view with that text in the dialog. */
    static void tap(Dialog dialog, String text) {
        View v = find(dialog.getWindow().getDecorView(), text);
        assertTrue("the dialog shows no " + text, v != null);
        v.performClick();
    }

    static boolean shows(Dialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), text) != null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
