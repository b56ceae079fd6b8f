/*
 * Robolectric tests of the account screens, run against BackendServer with a logged-in user who
 * holds 250 points before each test. The helper account() opens UserAccountActivity and waits
 * until the points' coin value is shown. The tests cover the balance, points and records shown
 * after a paid recharge, the learning-currency fragment on its own, exchanging points for coins,
 * and the two checks that refuse an exchange.
 */
package cn.talneren.study.pay;

import android.app.Dialog;
import android.widget.EditText;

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

import backend.BackendServer;
import cn.talneren.study.R;
import cn.talneren.study.Screens;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.common.CommonFragmentActivity;
import cn.talneren.study.view.user.LearningCurrencyFragment;
import cn.talneren.study.view.user.UserAccountActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 41, 45, 50 and 51: the account overview and its links, points exchange and the records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountOverviewTest {

    @Rule
    public final TestRule installation = Screens.installed();

    @Before
    public void installed() {
        Money.logIn();
        // 250 points at 100 points per coin are worth 2.5 coins, the value account() waits for.
        BackendServer.addPoints(Money.MOBILE, 250);
    }

    private static UserAccountActivity account() {
        UserAccountActivity account = Robolectric.buildActivity(UserAccountActivity.class).setup().get();
        // Waiting for the points' value means the account data has loaded before any test reads
        // it.
        assertTrue(Screens.waitFor(() -> Screens.texts(account).contains("(价值2.5学习币)")));
        return account;
    }

    @Test
    public void overviewShowsBalancePointsVouchersAndTheBalanceRecords() {
        // After Money.rechargePaid(0) the account shows a 50.00元 balance and a recharge voucher.
        Money.rechargePaid(0);
        UserAccountActivity account = account();
        assertTrue(Screens.waitFor(() -> Screens.texts(account).contains("充值赠送代金券")));
        assertEquals("50.00元", Money.text(account, R.id.user_account_money));
        assertEquals("250积分", Money.text(account, R.id.user_account_integral_count));
        Screens.show(account, "pay-account");

        Screens.click(account, "明细");
        // "明细" opens the balance records, which must list the recharge.
        CommonFragmentActivity records = Money.open(account, CommonFragmentActivity.class);
        assertTrue(Screens.waitFor(() -> Screens.texts(records).contains("充值")));
        assertTrue(Screens.texts(records).contains("学习币使用记录"));
        Screens.show(records, "pay-balance-records");
    }

    @Test
    public void learningCurrencyFragmentListsTheRecordsWhenStarted() {
        Money.rechargePaid(0);
        CommonFragmentActivity host = Robolectric.buildActivity(CommonFragmentActivity.class).setup().get();
        // commitNow adds and starts the fragment at once, so its record list loads without a
        // separate host screen.
        host.getSupportFragmentManager().beginTransaction()
                .add(R.id.common_fragment_container, new LearningCurrencyFragment()).commitNow();
        assertTrue(Screens.waitFor(() -> Screens.texts(host).contains("充值")));
        Screens.show(host, "pay-learning-currency");
    }

    @Test
    public void exchangesPointsForCoinsAndListsTheExchange() throws Exception {
        UserAccountActivity account = account();
        Screens.click(account, "兑换");
        Dialog dialog = Money.dialog();
        assertTrue(Money.shows(dialog, "1学习币->100积分"));
        ((EditText) dialog.findViewById(R.id.exchange_count)).setText("2");
        // 2 coins at 100 points each need 200 points.
        assertTrue(Money.shows(dialog, "需要200积分"));
        Screens.shot(dialog.getWindow().getDecorView(), "pay-exchange-dialog");
        Money.tap(dialog, "兑换");
        // 250 − 200 leaves 50 points, and the balance goes from 0 to 2.00元 both on screen and in
        // the saved user.
        assertTrue(Screens.waitFor(() -> "50积分".equals(Money.text(account, R.id.user_account_integral_count))));
        assertEquals("2.00元", Money.text(account, R.id.user_account_money));
        assertEquals(2.0, SharedPrefUtil.readUserInfo().getMoney(), 0.001);
        Screens.show(account, "pay-account-exchanged");

        account.findViewById(R.id.user_account_integral_detail).performClick();
        CommonFragmentActivity records = Money.open(account, CommonFragmentActivity.class);
        // The exchange records list "200积分兑换2学习币" for the exchange just made.
        assertTrue(Screens.waitFor(() -> Screens.texts(records).toString().contains("200积分兑换2学习币")));
        assertTrue(Screens.texts(records).contains("积分兑换记录"));
        Screens.show(records, "pay-exchange-records");
    }

    @Test
    public void exchangeChecksAnEmptyAmountAndTooFewPoints() {
        UserAccountActivity account = account();
        Screens.click(account, "兑换");
        Dialog dialog = Money.dialog();
        // An empty amount is refused with a toast before any request is made.
        Money.tap(dialog, "兑换");
        assertEquals("请输入要兑换的学习币数量!", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.exchange_count)).setText("3");
        Money.tap(dialog, "兑换");
        // 3 coins would need 300 points, more than the 250 held, so the dialog stays open and
        // neither the points nor the balance change.
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        Screens.settle();
        assertEquals("250积分", Money.text(account, R.id.user_account_integral_count));
        assertEquals("0.00元", Money.text(account, R.id.user_account_money));
    }
}
