/*
 * Drives each account screen under Robolectric by typing into its fields and clicking its buttons,
 * then asserts the exact message the screen shows for each bad input. Each check clicks with
 * whatever the fields hold at that moment, so the order of type and check calls matters: an empty
 * field's message must be expected before that field is filled. Where only the server can refuse
 * (a wrong code, a wrong password, a taken number), the test first registers the mobile through
 * Accounts.register. That call logs the new user in, so the test clears the stored user again
 * before it expects a logged-out refusal.
 */
package cn.talneren.study.account;

import android.app.Activity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.talneren.study.R;
import cn.talneren.study.Screens;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.user.AlterInfoActivity;
import cn.talneren.study.view.user.AlterPasswdActivity;
import cn.talneren.study.view.user.AlterPhoneNumberActivity;
import cn.talneren.study.view.user.ForgetPwdActivity;
import cn.talneren.study.view.user.LoginAccountActivity;
import cn.talneren.study.view.user.LoginMessageActivity;
import cn.talneren.study.view.user.MessageVerificationActivity;
import cn.talneren.study.view.user.RegisterActivity;

import static cn.talneren.study.account.Accounts.code;
import static cn.talneren.study.account.Accounts.shows;
import static cn.talneren.study.account.Accounts.type;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The input checks of the account screens and the server's refusals they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountRulesTest {

    /**
     * An 11-digit number that passes every screen's phone format check, unlike the "12345", "abc"
     * and 10-digit inputs used to draw out the format messages.
     */
    static final String MOBILE = "13800138000";

    @Rule
    public final TestRule installation = Screens.installed();

    /**
     * Runs before every test, so a user stored by an earlier test's registration does not change
     * what the login or settings screens do.
     */
    @Before
    public void installed() {
        Accounts.loggedOut();
    }

    /**
     * Passes once the message is the latest Toast or a visible view's text. On failure the
     * assertion message lists every text on the screen, to show what appeared instead.
     */
    private static void check(Activity a, String button, String message) {
        Screens.click(a, button);
        assertTrue(message + " on " + Screens.texts(a), shows(a, message));
    }

    @Test
    public void smsLoginChecksPhoneAndCodeAndRefusesAWrongCode() {
        LoginMessageActivity login = Robolectric.buildActivity(LoginMessageActivity.class).setup().get();
        // With the phone field empty, the get-code button and the login button report different
        // messages.
        check(login, "获取验证码", "请输入手机号码!");
        check(login, "登录", "手机号不能为空!");
        // "12345" is too short, so both the text-code button and the voice-code button refuse it
        // before sending any request.
        type(login, R.id.login_message_account, "12345");
        check(login, "获取验证码", "请输正确的入手机号码!");
        check(login, "收不到短信？获取语音验证码", "请输入正确的手机号");
        type(login, R.id.login_message_account, MOBILE);
        check(login, "登录", "验证码不能为空!");
        // A code containing a letter is refused on the device, before any request is made.
        type(login, R.id.login_message_code, "12a4");
        check(login, "登录", "验证码输入错误!");
        // The server must know the number to send a code. Registering logs the user in, so the
        // stored user is cleared again right after.
        Accounts.register(MOBILE, "abc123", null);
        SharedPrefUtil.clearUserInfo();
        String right = code(login, "获取验证码", MOBILE);
        // Types a code that surely differs from the one sent: if the sent code is "000000",
        // "111111" is typed; otherwise "000000" is.
        type(login, R.id.login_message_code, right.equals("000000") ? "111111" : "000000");
        check(login, "登录", "验证码错误或已过期");
        // A refused login leaves the screen open and stores no user.
        assertFalse(login.isFinishing());
        assertNull(SharedPrefUtil.readUserInfo());
    }

    @Test
    public void passwordLoginRefusesAWrongPassword() {
        Accounts.register(MOBILE, "abc123", null);
        SharedPrefUtil.clearUserInfo();
        LoginAccountActivity login = Robolectric.buildActivity(LoginAccountActivity.class).setup().get();
        check(login, "登录", "手机号不能为空!");
        type(login, R.id.login_account, MOBILE);
        check(login, "登录", "密码不能为空!");
        // Differs from the registered "abc123" in its last character only, so the refusal comes
        // from the server's password check.
        type(login, R.id.login_password, "abc124");
        check(login, "登录", "账号或密码错误");
        assertFalse(login.isFinishing());
        assertNull(SharedPrefUtil.readUserInfo());
    }

    @Test
    public void registerChecksInputAndRefusesATakenNumberOrAWrongCode() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.phone_et, "abc");
        check(reg, "注册", "手机号码不正确");
        type(reg, R.id.phone_et, MOBILE);
        check(reg, "注册", "密码不能为空");
        // The space makes the password fail the local rule after the phone number has passed.
        type(reg, R.id.pwd_et, "ab c");
        check(reg, "注册", "密码不合法");

        // Built directly with mobile and pwd extras; submitting with the code field still empty
        // must be refused on the device.
        MessageVerificationActivity verify = Robolectric.buildActivity(MessageVerificationActivity.class,
                new android.content.Intent().putExtra("mobile", MOBILE).putExtra("pwd", "abc123")).setup().get();
        check(verify, "提交", "验证码不能为空");

        // Registered only after reg was built, so reg's own click with a valid password reaches
        // the server and gets the taken-number refusal.
        Accounts.register(MOBILE, "abc123", null);
        type(reg, R.id.pwd_et, "abc123");
        check(reg, "注册", "该手机号已注册");
        // Null means the refused register screen started no following screen.
        assertNull(Screens.next(reg));
    }

    @Test
    public void forgetPasswordNeedsARegisteredNumberAndAllFields() {
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        check(forget, "确定", "手机号码不能为空");
        // Ten digits, one short of a mobile number.
        type(forget, R.id.mobile_et, "1380013800");
        check(forget, "获取验证码", "请输入正确的手机号");
        type(forget, R.id.mobile_et, MOBILE);
        // MOBILE is not registered in this test, so the server answers that the number does not
        // exist.
        check(forget, "获取验证码", "手机号码不存在");
        // Confirm reports the code first and the new password only once a code is typed, so the
        // fields are checked in that order.
        check(forget, "确定", "验证码不能为空");
        type(forget, R.id.code_et, "123456");
        check(forget, "确定", "新密码不能为空");
    }

    @Test
    public void settingsFormsCheckInputAndRefuseATakenNumber() {
        // The second registration leaves MOBILE logged in, so the settings screens act for MOBILE,
        // while 13900139000 is an account that already holds its number.
        Accounts.register("13900139000", "abc123", null);
        Accounts.register(MOBILE, "abc123", null);
        AlterInfoActivity info = Robolectric.buildActivity(AlterInfoActivity.class).setup().get();
        check(info, "提交", "昵称不能为空");
        // On this screen the nickname is typed into the view with id et_old_passwd. The space
        // makes it illegal.
        type(info, R.id.et_old_passwd, "a b");
        check(info, "提交", "昵称不合法");

        AlterPasswdActivity pwd = Robolectric.buildActivity(AlterPasswdActivity.class).setup().get();
        check(pwd, "提交", "旧密码不能为空");
        // Not MOBILE's password "abc123", so the server refuses it once the new password is also
        // filled.
        type(pwd, R.id.et_old_passwd, "wrong1");
        check(pwd, "提交", "新密码不能为空");
        type(pwd, R.id.et_new_passwd, "new456");
        check(pwd, "提交", "旧密码错误");
        assertFalse(pwd.isFinishing());

        AlterPhoneNumberActivity phone = Robolectric.buildActivity(AlterPhoneNumberActivity.class).setup().get();
        check(phone, "获取验证码", "手机号码不能为空");
        check(phone, "提交", "请输入正确的手机号");
        // The number held by the other registered account, so asking for a code reports it as
        // taken.
        type(phone, R.id.et_user_name, "13900139000");
        check(phone, "获取验证码", "该帐号已被占用");
        check(phone, "提交", "请输入验证码");
    }
}
