/*
 * Recharges study coins through RechargeActivity under Robolectric after logging in through Money.
 * A package or a custom amount is chosen, 立即充值 is pressed, and Money.billing waits for the intent
 * started for WXPayEntryActivity, whose charge JSON extra carries the channel and the amount times
 * 100. The result then goes back to RechargeActivity, either through Money.answerBilling with a
 * pay_result or from WXPayEntryActivity's own result. The tests check the toast or dialog and the
 * balance saved by SharedPrefUtil.
 */
package cn.talneren.study.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.talneren.study.R;
import cn.talneren.study.Screens;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.pay.RechargeActivity;
import cn.talneren.study.view.user.UserAccountActivity;
import cn.talneren.study.wxapi.WXPayEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 42: recharging study coins through the billing screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RechargeTest {

    @Rule
    public final TestRule installation = Screens.installed();

    @Before
    public void installed() {
        Money.logIn();
    }

    @Test
    public void paidRechargeFromTheAccountCreditsTheBalance() throws Exception {
        UserAccountActivity account = Robolectric.buildActivity(UserAccountActivity.class).setup().get();
        // The account screen's 充值 button must start RechargeActivity, which Money.open builds from
        // that intent.
        Screens.click(account, "充值");
        RechargeActivity recharge = Money.open(account, RechargeActivity.class);
        RecyclerView packs = Money.packs(recharge);
        // The second package is the 100-coin one checked below.
        packs.getChildAt(1).performClick();
        ListView methods = recharge.findViewById(R.id.recharge_list);
        // Position 1 picks the second payment method, which the charge reports as channel wx.
        methods.performItemClick(methods.getChildAt(1), 1, 1);
        Screens.show(recharge, "pay-recharge");
        assertEquals("100币", Money.text(recharge, R.id.recharge_count));
        Screens.click(recharge, "立即充值");
        Intent billing = Money.billing(recharge);
        JSONObject charge = new JSONObject(billing.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
        // 100 coins are charged as 10000, the amount times 100.
        assertEquals(10000, charge.getInt("amount"));
        assertEquals("wx", charge.getString("channel"));
        Money.answerBilling(recharge, billing, "success");
        assertTrue(Screens.waitFor(() -> "充值成功!".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(100.0, SharedPrefUtil.readUserInfo().getMoney(), 0.001);
    }

    @Test
    public void unpaidCustomAmountShowsTheUnpaidDialogAndCreditsNothing() throws Exception {
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        RecyclerView packs = Money.packs(recharge);
        // Index 3 is the custom-amount tile after the three packages, and each tap opens a new
        // amount dialog.
        packs.getChildAt(3).performClick();
        Dialog decimal = Money.dialog();
        ((EditText) decimal.findViewById(R.id.common_popup_message)).setText("12.5");
        // A decimal amount is tried first, then the tile is tapped again for a whole amount of 30.
        Money.tap(decimal, "确定");
        packs.getChildAt(3).performClick();
        Dialog amount = Money.dialog();
        ((EditText) amount.findViewById(R.id.common_popup_message)).setText("30");
        Money.tap(amount, "确定");
        assertEquals("30元", Money.text(recharge, R.id.recharge_payment));
        Screens.click(recharge, "立即充值");
        Intent billing = Money.billing(recharge);
        // 30 yuan is charged as 3000.
        assertEquals(3000, new JSONObject(billing.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE")).getInt("amount"));
        // The billing stand-in itself answers.
        Activity pay = Robolectric.buildActivity(WXPayEntryActivity.class, billing).setup().get();
        // WXPayEntryActivity sets its result and finishes at once, and that result is then handed
        // to RechargeActivity by hand.
        assertTrue(pay.isFinishing());
        shadowOf(recharge).receiveResult(billing, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        // settle runs pending work so the unpaid dialog is up before it is checked.
        Screens.settle();
        assertTrue(Money.shows(Money.dialog(), "订单已经取消!"));
        Screens.shot(Money.dialog().getWindow().getDecorView(), "pay-recharge-unpaid-dialog");
        assertNotEquals("充值成功!", ShadowToast.getTextOfLatestToast());
        // Nothing was credited, so the saved balance is still 0.
        assertEquals(0.0, SharedPrefUtil.readUserInfo().getMoney(), 0.001);
    }
}
