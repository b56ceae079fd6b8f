/*
 * Buys a course or an exam paper through PayActivity under Robolectric after logging in through
 * Money, topping up the balance with Money.rechargePaid where a test needs it. The pay helper
 * hands PayActivity its Parcelable under data and its kind under type, then waits until either the
 * no-voucher hint or the voucher block is visible, which marks the voucher lookup as finished.
 * Tests then read the amounts, press 确认支付, and check the toast, the balance saved by
 * SharedPrefUtil and the detail screen the activity started.
 */
package cn.talneren.study.pay;

import android.content.Intent;
import android.os.Bundle;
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

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.talneren.study.R;
import cn.talneren.study.Screens;
import cn.talneren.study.bean.Course;
import cn.talneren.study.bean.ExamPaper;
import cn.talneren.study.net.ExamTask;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.course.CourseDetailActivity;
import cn.talneren.study.view.home.ExamDetailActivity;
import cn.talneren.study.view.pay.ChooseVoucherActivity;
import cn.talneren.study.view.pay.PayActivity;
import cn.talneren.study.view.pay.RechargeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 43 and 44: buying a course or an exam paper with the balance, with a voucher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PayTest {

    @Rule
    public final TestRule installation = Screens.installed();

    @Before
    public void installed() {
        Money.logIn();
    }

    /** The paper of the list that ExamFragment hands to PayActivity. */
    private static ExamPaper paper(String id) {
        // The callback may run on another thread, so the list comes back through an
        // AtomicReference and is polled with waitFor.
        AtomicReference<List<ExamPaper>> papers = new AtomicReference<>();
        ExamTask.getExamPaperList(1, 10, "1", new ApiCallBack<List<ExamPaper>>() {
            @Override
            public void onMessageSuccess(List<ExamPaper> list) {
                papers.set(list);
            }
        });
        assertTrue(Screens.waitFor(() -> papers.get() != null));
        // findFirst().get() throws when no paper has that id, failing the test instead of
        // returning null.
        return papers.get().stream().filter(p -> id.equals(p.getPaper_id())).findFirst().get();
    }

    /**
     * Parcelable covers both Course and ExamPaper, which the activity reads back from the same
     * data key.
     */
    private static PayActivity pay(android.os.Parcelable data, int type) {
        Bundle extras = new Bundle();
        extras.putParcelable("data", data);
        extras.putInt("type", type);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent().putExtras(extras)).setup().get();
        // Which of the two views shows depends on whether a voucher applies; waiting for either
        // one means the voucher answer has arrived.
        assertTrue(Screens.waitFor(() -> shown(pay, R.id.pay_hint_without_voucher) || shown(pay, R.id.pay_vouchers_container)));
        return pay;
    }

    private static boolean shown(PayActivity pay, int id) {
        // isShown also needs every ancestor to be visible, so a visible view inside a hidden
        // container counts as not shown.
        return pay.findViewById(id) != null && pay.findViewById(id).isShown();
    }

    @Test
    public void buysAPaperWithTheBestVoucherAndOpensIt() {
        // Recharging the first package (50) and the second (100) gives a balance of 150 for the
        // purchase.
        Money.rechargePaid(0);
        Money.rechargePaid(1);
        PayActivity pay = pay(paper("2"), PayActivity.TYPE_EXAM);
        // The best voucher takes 15 off the paper's 20, leaving 5 to pay, so the balance drops
        // from 150 to 145.
        assertEquals("15.00元", Money.text(pay, R.id.pay_vouchers_amount));
        assertEquals("5.00学习币", Money.text(pay, R.id.pay_actual_payment));
        Screens.show(pay, "pay-paper");
        Screens.click(pay, "确认支付");
        assertTrue(Screens.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(145.0, SharedPrefUtil.readUserInfo().getMoney(), 0.001);
        // started drains the started intents and keeps the last one for ExamDetailActivity, whose
        // data extra must be the bought paper.
        Intent detail = Money.started(pay, ExamDetailActivity.class);
        assertEquals("2", ((ExamPaper) detail.getParcelableExtra("data")).getPaper_id());
    }

    @Test
    public void picksAnotherVoucherForACourse() {
        Money.rechargePaid(0);
        Money.rechargePaid(1);
        // A Course built by hand; its school_id 12 is what the voucher chooser must receive.
        Course course = new Course();
        course.setId("3");
        course.setSchool_id("12");
        course.setTitle("药理学系统班");
        course.setPrice(50);
        PayActivity pay = pay(course, PayActivity.TYPE_COURSE);
        // With the best voucher, 15 off, the price of 50 drops to 35.
        assertEquals("35.00学习币", Money.text(pay, R.id.pay_actual_payment));
        Screens.click(pay, "选择代金券");
        Intent asked = Money.started(pay, ChooseVoucherActivity.class);
        assertEquals("12", asked.getStringExtra("school_id"));
        ChooseVoucherActivity choose = Robolectric.buildActivity(ChooseVoucherActivity.class, asked).setup().get();
        assertTrue(Screens.waitFor(() -> choose.findViewById(R.id.base_list) != null));
        // The rows sit inside EasyRecyclerView, so its inner RecyclerView is fetched to count and
        // click them.
        RecyclerView list = ((cn.talneren.study.widget.recyclerview.EasyRecyclerView) choose.findViewById(R.id.base_list)).getRecyclerView();
        assertTrue(Screens.waitFor(() -> list.getChildCount() == 3));
        Screens.show(choose, "pay-choose-voucher");
        list.getChildAt(1).performClick();
        assertTrue(choose.isFinishing());
        // Robolectric does not pass results between activities on its own, so the chooser's result
        // code and intent are fed back to PayActivity by hand.
        shadowOf(pay).receiveResult(asked, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        // The second row takes 5 off: 50 minus 5 gives 45, and 150 minus 45 leaves the 105 checked
        // after payment.
        assertEquals("45.00学习币", Money.text(pay, R.id.pay_actual_payment));
        Screens.click(pay, "确认支付");
        assertTrue(Screens.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(105.0, SharedPrefUtil.readUserInfo().getMoney(), 0.001);
        Intent detail = Money.started(pay, CourseDetailActivity.class);
        assertEquals("3", detail.getStringExtra("id"));
        // The course detail screen receives the course id and a pay flag set to true.
        assertTrue(detail.getBooleanExtra("pay", false));
    }

    @Test
    public void tooLittleBalanceLeadsToRecharging() throws Exception {
        // Without a recharge the balance is 0 and no voucher applies, so the full 20 cannot be
        // paid.
        PayActivity pay = pay(paper("2"), PayActivity.TYPE_EXAM);
        assertTrue(pay.findViewById(R.id.pay_hint_without_voucher).isShown());
        assertEquals("20.00学习币", Money.text(pay, R.id.pay_actual_payment));
        Screens.click(pay, "确认支付");
        android.app.Dialog dialog = Money.dialog();
        assertTrue(Money.shows(dialog, "您的余额不足，是否前往充值?"));
        Screens.shot(dialog.getWindow().getDecorView(), "pay-too-little");
        // The confirm button of the insufficient-balance dialog starts RechargeActivity; the
        // balance stays 0 since nothing was charged.
        Money.tap(dialog, "立即充值");
        assertTrue(Money.started(pay, RechargeActivity.class) != null);
        assertEquals(0.0, SharedPrefUtil.readUserInfo().getMoney(), 0.001);
    }
}
