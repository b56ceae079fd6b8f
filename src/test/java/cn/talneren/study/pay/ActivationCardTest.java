/*
 * Drives the card-activation screen and its records list under Robolectric for a signed-in
 * account. Each test logs in through Money, builds a fresh ActivationCardActivity, fills the
 * number and password fields through type, and then checks the toasts, dialogs or the records
 * screen opened from the menu. Screens supplies the installation rule, clicking by text, polling
 * with waitFor and the screenshots, while Money supplies the latest dialog and the intents the
 * activity started. Dialog checks read the most recent dialog Robolectric recorded, so the order
 * of clicks decides which dialog a check sees.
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.talneren.study.R;
import cn.talneren.study.Screens;
import cn.talneren.study.view.user.ActivationCardActivity;
import cn.talneren.study.view.user.ActivationListActivity;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 46 and 47: activating a card, and the activation records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivationCardTest {

    /**
     * The activity under test; it is reassigned when a test builds or recreates its own
     * controller, so type always fills the screen assigned last.
     */
    private ActivationCardActivity card;

    @Rule
    public final TestRule installation = Screens.installed();

    @Before
    public void installed() {
        Money.logIn();
        // setup takes the activity through create, start and resume, so its views exist before
        // type looks them up.
        card = Robolectric.buildActivity(ActivationCardActivity.class).setup().get();
    }

    /**
     * Sets both fields and presses the button labelled 激活 by its text; blank values are passed
     * through unchanged so the activity's own checks see them.
     */
    private void type(String number, String password) {
        ((EditText) card.findViewById(R.id.number_et)).setText(number);
        ((EditText) card.findViewById(R.id.password_et)).setText(password);
        Screens.click(card, "激活");
    }

    @Test
    public void aCardIsRefusedWithTheServerMessage() throws Exception {
        type("8800123456", "123456");
        // the progress dialog first, then the server's answer
        assertTrue(Screens.waitFor(() -> Money.dialog() != null && Money.dialog().isShowing()
                && Money.shows(Money.dialog(), "卡号或密码错误")));
        Dialog refused = Money.dialog();
        Screens.show(card, "pay-activation");
        Screens.shot(refused.getWindow().getDecorView(), "pay-activation-refused");
        // Tapping the retry button must close the dialog yet keep the typed number, which the next
        // two asserts check.
        Money.tap(refused, "重新输入");
        assertFalse(refused.isShowing());
        assertEquals("8800123456", ((EditText) card.findViewById(R.id.number_et)).getText().toString());
    }

    @Test
    public void aCardAnsweredAfterTheScreenTurnedIsCheckedAgainOnTheNewScreen() {
        // The first request is sent from one instance, then recreate builds a new one as a
        // configuration change does; typing again there must still end in the refusal dialog.
        ActivityController<ActivationCardActivity> screen = Robolectric.buildActivity(ActivationCardActivity.class).setup();
        card = screen.get();
        type("8800123456", "123456");
        card = screen.recreate().get();
        type("8800123456", "123456");
        assertTrue(Screens.waitFor(() -> Money.dialog() != null && Money.shows(Money.dialog(), "卡号或密码错误")));
    }

    @Test
    public void emptyNumberOrPasswordIsCheckedFirst() {
        // Whitespace-only input counts as empty: two spaces in the number give the number toast,
        // and a single space in the password gives the password toast.
        type("  ", "123456");
        assertEquals("卡号不能为空", ShadowToast.getTextOfLatestToast());
        type("8800123456", " ");
        assertEquals("卡号密码不能为空", ShadowToast.getTextOfLatestToast());
        // No dialog was ever shown, so neither blank input got past the checks.
        assertEquals(null, Money.dialog());
    }

    @Test
    public void theMenuShowsTheActivationRecords() {
        // clickMenuItem returns true only if the action_add item was handled, which starts the
        // records screen.
        assertTrue(shadowOf(card).clickMenuItem(R.id.action_add));
        ActivationListActivity list = Money.open(card, ActivationListActivity.class);
        assertTrue(Screens.waitFor(() -> Screens.texts(list).contains("您还没有激活记录")));
        Screens.show(list, "pay-activation-list");

        // A records screen built directly and then recreated must show the empty-records text
        // exactly once after settling, so a reload after the turn adds no second empty row.
        ActivationListActivity turned = Robolectric.buildActivity(ActivationListActivity.class).setup().recreate().get();
        assertTrue(Screens.waitFor(() -> Screens.texts(turned).contains("您还没有激活记录")));
        Screens.settle();
        assertEquals(1, Collections.frequency(Screens.texts(turned), "您还没有激活记录"));
    }
}
