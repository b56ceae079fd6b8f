/*
 * Runs each account flow through the app's own screens against BackendServer: registering, SMS and
 * password login, third-party login with phone binding, password reset, the profile edits and
 * avatar upload from the settings screen, and logout. Every test starts from the installed rule's
 * empty app and server, followed by the @Before step. Each test builds its screen with
 * Robolectric, fills inputs with Accounts.type, taps labelled views with Screens.click and follows
 * started activities with Screens.next. Results between activities are handed over by hand with
 * receiveResult, and Gallery answers the app's media store requests in the avatar tests.
 */
package cn.talneren.study.account;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import backend.BackendServer;

import cn.talneren.study.MainActivity;
import cn.talneren.study.R;
import cn.talneren.study.Screens;
import cn.talneren.study.bean.User;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.user.AlterInfoActivity;
import cn.talneren.study.view.user.AlterPasswdActivity;
import cn.talneren.study.view.user.AlterPhoneNumberActivity;
import cn.talneren.study.view.user.ChoosePictureAcitivity;
import cn.talneren.study.view.user.ForgetPwdActivity;
import cn.talneren.study.view.user.LoginAccountActivity;
import cn.talneren.study.view.user.LoginMessageActivity;
import cn.talneren.study.view.user.MessageVerificationActivity;
import cn.talneren.study.view.user.PersonalSettingActivity;
import cn.talneren.study.view.user.PictureActivity;
import cn.talneren.study.view.user.RegisterActivity;
import cn.talneren.study.view.user.ThirdLoginBindActivity;

import static cn.talneren.study.account.Accounts.code;
import static cn.talneren.study.account.Accounts.shows;
import static cn.talneren.study.account.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs, each from its screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountJobsTest {

    /**
     * The account that most tests register and log in with.
     */
    static final String MOBILE = "13800138000";
    static final String PWD = "abc123";

    @Rule
    public final TestRule installation = Screens.installed();

    /**
     * Runs after the rule's before(), so BackendServer is up and empty and AppCtx points at this
     * test's application when Accounts.loggedOut runs.
     */
    @Before
    public void installed() {
        Accounts.loggedOut();
    }

    /**
     * Leaves MOBILE registered on BackendServer but no user stored in the prefs, so the login
     * screens have an existing account to log into.
     */
    private static void loggedOut() {
        Accounts.register(MOBILE, PWD, null);
        SharedPrefUtil.clearUserInfo();
    }

    @Test
    public void registerCheckNumberThenCodeThenLogsIn() {
        // Registration ends with an automatic login, hence the login toast and the stored mobile;
        // BackendServer.cleartext() must come back as an empty list after the whole flow.
        Accounts.register(MOBILE, PWD, "account-register");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MOBILE, SharedPrefUtil.readUserInfo().getMobile());
        assertEquals(List.of(), BackendServer.cleartext());
    }

    @Test
    public void registrationAnsweredAfterTheScreenTurnedStillLogsIn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageVerificationActivity.class)
                .putExtra("mobile", MOBILE).putExtra("pwd", PWD);
        ActivityController<MessageVerificationActivity> verify =
                Robolectric.buildActivity(MessageVerificationActivity.class, intent).setup();
        type(verify.get(), R.id.login_message_code, code(verify.get(), "获取验证码", MOBILE));
        Screens.click(verify.get(), "提交");
        // The activity is recreated right after submitting, as on a screen turn, so the answer
        // arrives while the first instance is gone; the wait passes only if that answer still
        // stores the user.
        verify.recreate();
        assertTrue(Screens.waitFor(() -> SharedPrefUtil.readUserInfo() != null));
        assertEquals(MOBILE, SharedPrefUtil.readUserInfo().getMobile());
    }

    @Test
    public void smsCodeLoginWithVoiceCode() {
        loggedOut();
        LoginMessageActivity login = Robolectric.buildActivity(LoginMessageActivity.class).setup().get();
        type(login, R.id.login_message_account, MOBILE);
        Screens.click(login, "收不到短信？获取语音验证码");
        // The screen's texts are the message of a failing assertion, so a missing voice-code
        // notice shows what the screen did show instead.
        assertTrue(Screens.texts(login).toString(), shows(login, "语音验证码已发送，请注意接听来电"));
        type(login, R.id.login_message_code, code(login, "获取验证码", MOBILE));
        Screens.show(login, "account-login-sms");
        Screens.click(login, "登录");
        // Login finishes the screen with RESULT_OK for whoever started it for a result.
        assertTrue(Screens.waitFor(login::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(MOBILE, SharedPrefUtil.readUserInfo().getMobile());
    }

    @Test
    public void passwordLoginReachedFromTheSmsScreen() {
        loggedOut();
        LoginMessageActivity sms = Robolectric.buildActivity(LoginMessageActivity.class).setup().get();
        Screens.click(sms, "账号密码登录");
        LoginAccountActivity login = Screens.next(sms);
        // Switching to password login finishes the SMS screen rather than stacking the new screen
        // on it.
        assertTrue(sms.isFinishing());
        type(login, R.id.login_account, MOBILE);
        type(login, R.id.login_password, PWD);
        Screens.show(login, "account-login-password");
        Screens.click(login, "登录");
        assertTrue(Screens.waitFor(login::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(MOBILE, SharedPrefUtil.readUserInfo().getMobile());
        assertEquals(List.of(), BackendServer.cleartext());
    }

    @Test
    public void wechatLoginBindsAPhoneThenLogsInDirectly() {
        LoginMessageActivity sms = Robolectric.buildActivity(LoginMessageActivity.class).setup().get();
        Screens.click(sms, "微信");
        assertTrue(Screens.waitFor(sms::isFinishing));
        ThirdLoginBindActivity bind = Screens.next(sms);
        type(bind, R.id.login_message_account, MOBILE);
        String code = code(bind, "获取验证码", MOBILE);
        // A wrong code first: the error must show and the progress dialog must be closed again
        // before the real code is typed.
        type(bind, R.id.login_message_code, "0");
        Screens.click(bind, "登录");
        assertTrue(shows(bind, "验证码错误或已过期"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        type(bind, R.id.login_message_code, code);
        Screens.show(bind, "account-third-bind");
        Screens.click(bind, "登录");
        assertTrue(Screens.waitFor(bind::isFinishing));
        User user = SharedPrefUtil.readUserInfo();
        assertEquals(MOBILE, user.getMobile());

        // Second part: with the user cleared, the same WeChat identity is now bound, so login
        // finishes without starting the bind screen and stores the same user id.
        SharedPrefUtil.clearUserInfo();
        LoginAccountActivity again = Robolectric.buildActivity(LoginAccountActivity.class).setup().get();
        Screens.click(again, "微信");
        assertTrue(Screens.waitFor(again::isFinishing));
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(user.getId(), SharedPrefUtil.readUserInfo().getId());
    }

    @Test
    public void thirdPartyLoginThatCannotReachTheServerClosesItsDialog() {
        LoginAccountActivity login = Robolectric.buildActivity(LoginAccountActivity.class).setup().get();
        // offline points the proxy at port 1 so the request fails; the dialog opened by the tap
        // must still be dismissed, and BackendServer.start() restores the proxy afterwards.
        Screens.offline(() -> {
            Screens.click(login, "微信");
            assertTrue(Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        });
    }

    @Test
    public void smsScreenBindingAThirdPartyAccountHidesTheThirdPartyButtons() {
        // Extra type 1 opens the SMS screen for binding, where no third-party button text may be
        // visible.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginMessageActivity.class).putExtra("type", 1);
        LoginMessageActivity bind = Robolectric.buildActivity(LoginMessageActivity.class, intent).setup().get();
        assertFalse(Screens.texts(bind).contains("微信"));
    }

    @Test
    public void qqAccountWithoutAPhoneIsMergedIntoThePhoneAccount() throws IOException {
        // The QQ identity signed in once where no mobile was asked for (e.g. the web site).
        new java.net.URL("http://api.medstudy.example/api/external/u/bind?type=QQ&uid=qq-local-user")
                .openStream().close();
        // By this point BackendServer has seen the QQ uid through the plain request above, with no
        // mobile attached; MOBILE is then registered and left logged out.
        loggedOut();
        LoginAccountActivity login = Robolectric.buildActivity(LoginAccountActivity.class).setup().get();
        Screens.click(login, "QQ");
        assertTrue(Screens.waitFor(login::isFinishing));
        ThirdLoginBindActivity bind = Screens.next(login);
        type(bind, R.id.login_message_account, MOBILE);
        type(bind, R.id.login_message_code, code(bind, "获取验证码", MOBILE));
        // A first bind attempt offline must close its dialog and leave the bind screen open, so
        // the retry below goes through the same screen.
        Screens.offline(() -> {
            Screens.click(bind, "登录");
            assertTrue(Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        });
        Screens.click(bind, "登录");
        assertTrue(Screens.waitFor(bind::isFinishing));
        assertEquals(MOBILE, SharedPrefUtil.readUserInfo().getMobile());
        SharedPrefUtil.clearUserInfo();
        // A second QQ login, from the SMS screen this time, must go straight to the phone account
        // that the QQ identity was merged into.
        LoginMessageActivity again = Robolectric.buildActivity(LoginMessageActivity.class).setup().get();
        Screens.click(again, "QQ");
        assertTrue(Screens.waitFor(again::isFinishing));
        assertEquals(MOBILE, SharedPrefUtil.readUserInfo().getMobile());
    }

    @Test
    public void forgottenPasswordIsResetWithACode() {
        loggedOut();
        LoginAccountActivity login = Robolectric.buildActivity(LoginAccountActivity.class).setup().get();
        Screens.click(login, "忘记密码");
        ForgetPwdActivity forget = Screens.next(login);
        type(forget, R.id.mobile_et, MOBILE);
        type(forget, R.id.code_et, code(forget, "获取验证码", MOBILE));
        type(forget, R.id.pwd_et, "new456");
        Screens.show(forget, "account-forget");
        Screens.click(forget, "确定");
        assertTrue(Screens.waitFor(forget::isFinishing));
        // The reset leaves the user to log in again; the new password is then checked by a fresh
        // password login.
        assertEquals("密码已重置，请重新登录", ShadowToast.getTextOfLatestToast());
        LoginAccountActivity relogin = Robolectric.buildActivity(LoginAccountActivity.class).setup().get();
        type(relogin, R.id.login_account, MOBILE);
        type(relogin, R.id.login_password, "new456");
        Screens.click(relogin, "登录");
        assertTrue(Screens.waitFor(relogin::isFinishing));
    }

    @Test
    public void myTabShowsTheUserOrNotLoggedIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = main.findViewById(R.id.main_menu_container);
        tabs.getChildAt(2).performClick();
        Screens.settle();
        TextView name = main.findViewById(R.id.my_user_name);
        // With nobody logged in, the my tab shows its not-logged-in label in place of a name.
        assertEquals("未登录", name.getText().toString());

        Accounts.register(MOBILE, PWD, null);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) again.findViewById(R.id.main_menu_container)).getChildAt(2).performClick();
        Screens.settle();
        Screens.show(again, "account-my-header");
        // Without a nickname, the name shown ends in 8000, the last four digits of MOBILE.
        assertEquals("学员8000", ((TextView) again.findViewById(R.id.my_user_name)).getText().toString());
    }

    /**
     * Registers MOBILE and keeps it logged in, then opens the settings screen for that user.
     */
    private PersonalSettingActivity settings() {
        Accounts.register(MOBILE, PWD, null);
        return Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
    }

    /**
     * Writes a 200x200 blue PNG at the given path, creating its directory first; it serves as the
     * picked picture and as the camera's output.
     */
    private static File png(File file) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Taps the given row of the list in the most recent popup; the avatar tests pass 0 for the
     * gallery and 1 for the camera.
     */
    private static void pickFromSheet(int item) {
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = sheet.getContentView().findViewById(R.id.lv);
        list.performItemClick(list.getChildAt(item), item, list.getItemIdAtPosition(item));
    }

    /** The device's media store: a gallery of one picture, and the scan of a camera's output file. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the test and the provider instance Robolectric creates share these fields;
         * path is the file that the gallery's one row points at.
         */
        static String path;
        /**
         * The argument of the last call(), which the camera test uses as the path to write the
         * photo to.
         */
        static String scanned;
        /**
         * The last cursor handed out, kept so a test can check that the app closed it.
         */
        static Cursor cursor;

        /**
         * Registers the provider under MediaStore.AUTHORITY, so the app's media store queries and
         * calls reach it; scanned and cursor keep their old values until overwritten.
         */
        static void install(String picture) {
            path = picture;
            Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Every method name is answered the same way: the argument is recorded and a fixed
            // media URI comes back under EXTRA_STREAM.
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The row has three values, so the projection asked for must have exactly three
            // columns, else MatrixCursor.addRow throws IllegalArgumentException; the values fill
            // the columns in projection order, whatever their names.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{"me.png", "Camera", path});
            cursor = c;
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void avatarFromTheGalleryIsUploaded() throws IOException {
        PersonalSettingActivity settings = settings();
        // The gallery's one picture is a PNG in the app's files directory.
        Gallery.install(png(new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.png")).getPath());
        Accounts.clickRow(settings, "头像");
        pickFromSheet(0);
        ChoosePictureAcitivity folders = Screens.next(settings);
        GridView gv = folders.findViewById(R.id.gv);
        Screens.settle();
        Screens.show(folders, "account-avatar-folders");
        // The folder screen must close the media store cursor once it has read the folders.
        assertTrue(Gallery.cursor.isClosed());
        gv.performItemClick(gv.getChildAt(0), 0, gv.getItemIdAtPosition(0));
        PictureActivity pictures = Screens.next(folders);
        GridView pics = pictures.findViewById(R.id.gv);
        Screens.settle();
        pics.getChildAt(0).performClick();
        Screens.show(pictures, "account-avatar-pictures");
        Screens.click(pictures, "提交 (1/1)");
        // Results are passed back by hand, child first: the picture screen's result goes to the
        // folder screen, which then finishes with its own result for the settings screen.
        shadowOf(folders).receiveResult(shadowOf(folders).getNextStartedActivityForResult().intent,
                shadowOf(pictures).getResultCode(), shadowOf(pictures).getResultIntent());
        assertTrue(folders.isFinishing());
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
        // The upload counts as done once the stored user's head_img contains /avatar/; on timeout,
        // the latest toast becomes the assertion message.
        assertTrue(ShadowToast.getTextOfLatestToast(),
                Screens.waitFor(() -> SharedPrefUtil.readUserInfo().getHead_img().contains("/avatar/")));
        Screens.show(settings, "account-avatar-set");
    }

    @Test
    public void avatarFromTheCameraIsUploaded() throws IOException {
        PersonalSettingActivity settings = settings();
        Gallery.install(null);
        Accounts.clickRow(settings, "头像");
        pickFromSheet(1);
        // The camera intent is taken, not run. The photo file is then written at the path the app
        // handed to the media store call, and only after that is RESULT_OK with no data delivered.
        Intent camera = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        png(new File(Gallery.scanned));
        shadowOf(settings).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(Screens.waitFor(() -> SharedPrefUtil.readUserInfo().getHead_img().contains("/avatar/")));
    }

    @Test
    public void passwordIsChangedFromSettings() {
        PersonalSettingActivity settings = settings();
        Screens.click(settings, "修改密码");
        AlterPasswdActivity alter = Screens.next(settings);
        type(alter, R.id.et_old_passwd, PWD);
        type(alter, R.id.et_new_passwd, "new456");
        Screens.show(alter, "account-alter-password");
        Screens.click(alter, "提交");
        assertTrue(Screens.waitFor(alter::isFinishing));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // As in registration, BackendServer.cleartext() must come back empty after the change.
        assertEquals(List.of(), BackendServer.cleartext());
    }

    @Test
    public void nicknameIsChangedAndShownOnTheMyTab() {
        PersonalSettingActivity settings = settings();
        Screens.click(settings, "修改昵称");
        AlterInfoActivity alter = Screens.next(settings);
        // The nickname screen uses the et_old_passwd input id for the new name.
        type(alter, R.id.et_old_passwd, "小明");
        Screens.show(alter, "account-alter-nickname");
        Screens.click(alter, "提交");
        assertTrue(Screens.waitFor(alter::isFinishing));
        // A fresh MainActivity reads the stored user, so the new nickname must have been saved
        // locally, not only sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_menu_container)).getChildAt(2).performClick();
        Screens.settle();
        assertEquals("小明", ((TextView) main.findViewById(R.id.my_user_name)).getText().toString());
    }

    @Test
    public void boundPhoneIsChanged() {
        PersonalSettingActivity settings = settings();
        Screens.click(settings, "修改手机号");
        AlterPhoneNumberActivity alter = Screens.next(settings);
        type(alter, R.id.et_user_name, "13900139000");
        // Offline, the request for a code fails and the button must be enabled again, so the code
        // can be asked for a second time once back online.
        Screens.offline(() -> {
            Screens.click(alter, "获取验证码");
            assertTrue(Screens.waitFor(() -> alter.findViewById(R.id.btn_get_verify_code).isEnabled()));
        });
        type(alter, R.id.et_verify_code, code(alter, "获取验证码", "13900139000"));
        Screens.show(alter, "account-alter-phone");
        Screens.click(alter, "提交");
        assertTrue(Screens.waitFor(alter::isFinishing));
        assertEquals("13900139000", SharedPrefUtil.readUserInfo().getMobile());
    }

    @Test
    public void logoutClearsTheUser() {
        PersonalSettingActivity settings = settings();
        Screens.show(settings, "account-settings");
        Screens.click(settings, "退出登录");
        // Logout asks for confirmation in a dialog before the user is cleared and the screen
        // finishes.
        Accounts.clickDialog("确定");
        assertTrue(Screens.waitFor(settings::isFinishing));
        assertNull(SharedPrefUtil.readUserInfo());
    }

    @Test
    public void loggedOutUserIsAskedToLogInOrRegister() {
        // Opened with nobody logged in, the settings screen asks at once with a dialog, and the
        // chosen button starts LoginMessageActivity.
        PersonalSettingActivity settings = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        Accounts.clickDialog("立即登录");
        assertEquals(LoginMessageActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle();
        // The home tab's collection button also asks a logged-out user, and the chosen dialog
        // button leads to RegisterActivity.
        main.findViewById(R.id.home_collection).performClick();
        Accounts.clickDialog("快速注册");
        assertEquals(RegisterActivity.class, Screens.next(main).getClass());
    }
}
