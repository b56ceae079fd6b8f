/*
 * Robolectric tests for the My tab's invitation, sharing, personal settings and customer-service
 * jobs, run after logging in through Screens.signIn. Shares are captured by ShadowOnekeyShare,
 * which @Config installs together with instrumenting the onekeyshare package. As the asserts read
 * it, each share shown is recorded in SHOWN as a String array of title, link, text and platform
 * name, in that order. signIn, myTab and tap are also used by ReminderAndBackgroundTest, and field
 * reads private fields of the customer-service client.
 */
package cn.talneren.study.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.talneren.study.MainActivity;
import cn.talneren.study.R;
import cn.talneren.study.Screens;
import cn.talneren.study.bean.User;
import cn.talneren.study.service.MusicService;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.home.PracticeActivity;
import cn.talneren.study.view.user.AboutUsActivity;
import cn.talneren.study.view.user.AlterPasswdActivity;
import cn.talneren.study.view.user.InvitationFriendsActivity;
import cn.talneren.study.view.user.PersonalSettingActivity;

import com.mechat.mechatlibrary.MCClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My tab's sharing, invitation, settings, about and support jobs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowOnekeyShare.class,
        instrumentedPackages = "cn.sharesdk.onekeyshare")
public class SettingsJobsTest {

    /**
     * The account's mobile number; it also serves as the broadcast login name and the tel passed
     * to customer service.
     */
    static final String MOBILE = "13900001616";

    @Rule
    public final TestRule installation = Screens.installed();

    @Before
    public void installed() {
        // SHOWN is static and outlives a test, so it is emptied first; index 0 then holds this
        // test's first share.
        ShadowOnekeyShare.SHOWN.clear();
    }

    /** Registers and logs in through the app's own requests and keeps the user as the login screen does. */
    static User signIn() {
        // Registers and logs in; readUserInfo returns what that login saved.
        Screens.signIn(MOBILE, "abc123");
        return SharedPrefUtil.readUserInfo();
    }

    /** The main screen on its My tab. */
    static MainActivity myTab() {
        // setup() resumes the main screen before its My tab button is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_menu_my).performClick();
        Screens.settle();
        return main;
    }

    static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick returns true only when a click listener ran, so a row with no handler fails
        // here.
        assertNotNull(view);
        assertTrue(view.performClick());
    }

    @Test
    public void inviteFriendsShowsTheCodeAndSharesBySmsAndToFivePlatforms() {
        User user = signIn();
        MainActivity main = myTab();
        tap(main, R.id.invitation_friends_rl);
        InvitationFriendsActivity invite = Screens.next(main);
        Screens.show(invite, "settings-invite");
        // The invitation code shown must be the user's id.
        assertEquals(user.getId(), ((android.widget.TextView) invite.findViewById(R.id.code_tv)).getText().toString());

        tap(invite, R.id.message_rl);
        // SMS sharing opens a view intent on the bare sms: URI, with a body made of the title, a
        // space and the share link.
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:", sms.getDataString());
        // title is a private field of the activity, read through reflection.
        String title = org.robolectric.util.ReflectionHelpers.getField(invite, "title");
        String url = invite.getString(R.string.share_url);
        assertEquals(title + " " + url, sms.getStringExtra("sms_body"));

        int[] rows = {R.id.weixin_rl, R.id.friends_rl, R.id.qq_rl, R.id.space_rl, R.id.sina_rl};
        String[] platforms = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME, SinaWeibo.NAME};
        // Rows and platform names pair by index, and each tap adds one record, so tap i is SHOWN
        // entry i; the text is checked only for its start.
        for (int i = 0; i < rows.length; i++) {
            tap(invite, rows[i]);
            String[] shown = ShadowOnekeyShare.SHOWN.get(i);
            assertArrayEquals(new String[]{title, url, platforms[i]}, new String[]{shown[0], shown[1], shown[3]});
            assertTrue(shown[2].startsWith("医疗知识随身学"));
        }
    }

    @Test
    public void aboutUsAndPracticeShareThroughTheShareDialog() throws Exception {
        signIn();
        MainActivity main = myTab();
        tap(main, R.id.about_us_rl);
        AboutUsActivity about = Screens.next(main);
        Screens.show(about, "settings-about");
        // Sharing is a menu item, so the test calls onOptionsItemSelected with a fake item; true
        // means it was handled.
        assertTrue(about.onOptionsItemSelected(new RoboMenuItem(R.id.action_share)));
        Screens.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Screens.shot(dialog.getWindow().getDecorView(), "settings-share-dialog");
        GridView grid = dialog.findViewById(R.id.share_dialog_gridView);
        // Five platforms are in the grid; the shares below show that position 3 is Weibo and
        // position 0 is QQ.
        assertEquals(5, grid.getCount());
        // Weibo gets the link in its text.
        grid.performItemClick(grid.getChildAt(3), 3, grid.getItemIdAtPosition(3));
        Screens.settle();
        // Picking a platform records one share and dismisses the dialog; the Weibo text must end
        // with a space and the download link.
        String url = "http://app.example/app/download.html";
        String[] shown = ShadowOnekeyShare.SHOWN.get(0);
        assertEquals(SinaWeibo.NAME, shown[3]);
        assertEquals(url, shown[1]);
        assertTrue(shown[2], shown[2].endsWith(" " + url));
        assertFalse(dialog.isShowing());

        // The practice screen's share button opens the same dialog with the app's share texts.
        Screens.bindable(MusicService.class);
        // MusicService was made bindable just above, ahead of opening the practice screen, as
        // QuestionBookTest does before each test.
        main.findViewById(R.id.main_menu_home).performClick();
        Screens.settle();
        tap(main, R.id.home_practice);
        PracticeActivity practice = Screens.next(main);
        Screens.settle();
        Screens.show(practice, "settings-practice");
        tap(practice, R.id.practice_menu_share);
        Screens.settle();
        Dialog fromPractice = ShadowDialog.getLatestDialog();
        // A new dialog instance must be showing, not the one just dismissed.
        assertTrue(fromPractice != dialog && fromPractice.isShowing());
        GridView platforms = fromPractice.findViewById(R.id.share_dialog_gridView);
        // Position 0 is QQ. This is the test's second share, so it is SHOWN entry 1, carrying the
        // app's share title, link and text.
        platforms.performItemClick(platforms.getChildAt(0), 0, platforms.getItemIdAtPosition(0));
        assertArrayEquals(new String[]{practice.getString(R.string.share_title), practice.getString(R.string.share_url),
                practice.getString(R.string.share_content), QQ.NAME}, ShadowOnekeyShare.SHOWN.get(1));
    }

    @Test
    public void personalSettingsOpensFromTheMyTabAndLeadsToItsEntries() {
        User user = signIn();
        MainActivity main = myTab();
        Screens.show(main, "settings-my-tab");
        // The My tab must show the signed-in user's nick name.
        assertTrue(Screens.texts(main).contains(user.getNick_name()));
        tap(main, R.id.my_setting);
        PersonalSettingActivity settings = Screens.next(main);
        Screens.show(settings, "settings-personal");
        // Clicks the entry labelled 修改密码 and expects the password-change screen.
        Screens.click(settings, "修改密码");
        assertTrue(Screens.next(settings) instanceof AlterPasswdActivity);
    }

    @Test
    public void customerServiceGetsTheUserAndChannel() throws Exception {
        User user = signIn();
        MainActivity main = myTab();
        tap(main, R.id.my_feed_back);
        // Tapping feedback hands the user to the MCClient singleton. Its private maps are read
        // afterwards: mobile as tel, name as realName, id and nick name as extras, and weixin as
        // the channel.
        Map<String, String> info = field(MCClient.getInstance(), "userInfo");
        Map<String, String> extra = field(MCClient.getInstance(), "userInfoExtra");
        assertEquals(MOBILE, info.get("tel"));
        assertEquals(user.getName(), info.get("realName"));
        assertEquals(user.getId(), extra.get("userId"));
        assertEquals(user.getNick_name(), extra.get("nickName"));
        assertEquals("weixin", field(field(MCClient.getInstance(), "onlineConfig"), "channel"));
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at owner's own runtime class, so a field declared in a
        // superclass throws NoSuchFieldException. The unchecked cast means a wrong T fails with
        // ClassCastException at the caller.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }
}
