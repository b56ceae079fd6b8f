/*
 * Buys stamina through PayPhysicalActivity after one paid recharge of 50 coins, then reads the
 * stamina counts on PhysicalValueActivity and the usage records in CommonFragmentActivity. The
 * buying test waits until the voucher text appears, which marks the packages and vouchers as
 * loaded, before reading any amount. The records test only checks that a parse failure ends in a
 * toast and the empty view.
 */
package cn.talneren.study.pay;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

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
import cn.talneren.study.view.common.CommonFragmentActivity;
import cn.talneren.study.view.pay.PayPhysicalActivity;
import cn.talneren.study.view.user.PhysicalValueActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 48, 49 and 53: buying stamina, the stamina counts and records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StaminaTest {

    @Rule
    public final TestRule installation = Screens.installed();

    @Before
    public void installed() {
        Money.logIn();
    }

    @Test
    public void buysAPackageWithAVoucherAndSeesItCounted() {
        Money.rechargePaid(0);
        PayPhysicalActivity buy = Robolectric.buildActivity(PayPhysicalActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> Screens.texts(buy).contains("充值赠送代金券")));
        // The first package (5) with the 5-coin voucher costs nothing.
        assertEquals("0.00学习币", Money.text(buy, R.id.pay_actual_payment));
        assertTrue(Screens.texts(buy).contains("15学习币"));
        RecyclerView packs = buy.findViewById(R.id.pay_recycler);
        // The second package costs 10 and the 5-coin voucher leaves 5 to pay, so 50 minus 5 leaves
        // a balance of 45.
        packs.getChildAt(1).performClick();
        assertEquals("10.00学习币", Money.text(buy, R.id.pay_should_pay));
        assertEquals("5.00学习币", Money.text(buy, R.id.pay_actual_payment));
        Screens.show(buy, "pay-stamina");
        Screens.click(buy, "确认支付");
        assertTrue(Screens.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(45.0, SharedPrefUtil.readUserInfo().getMoney(), 0.001);

        PhysicalValueActivity values = Robolectric.buildActivity(PhysicalValueActivity.class).setup().get();
        // Waits for both the bought count of 50 and the 登录赠送 row before reading the given count.
        assertTrue(Screens.waitFor(() -> "50".equals(Money.text(values, R.id.buy_tv))
                && Screens.texts(values).contains("登录赠送")));
        assertEquals("10", Money.text(values, R.id.give_tv));
        Screens.show(values, "pay-stamina-values");
    }

    @Test
    public void usageRecordsGoAsFarAsTheirParserAllows() {
        // TYPE_PHYSICAL opens the stamina usage list; its answer fails to parse, so the
        // format-error toast comes and the empty view follows.
        CommonFragmentActivity records = Robolectric.buildActivity(CommonFragmentActivity.class,
                new Intent().putExtra("type", CommonFragmentActivity.TYPE_PHYSICAL)).setup().get();
        assertTrue(Screens.waitFor(() -> "服务器返回数据格式错误！".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(Screens.waitFor(() -> Screens.texts(records).contains("暂无数据")));
        Screens.show(records, "pay-stamina-usage");
    }
}
