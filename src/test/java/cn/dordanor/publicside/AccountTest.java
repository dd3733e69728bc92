/*
 * Drives the account screens against the in-JVM backend that AppTest starts, one flow per test:
 * register a fresh mobile or use the seeded MOBILE, log in, open settings or the profile, act on
 * the screen, then check the app's static Constants, its preferences and, through loginReply, what
 * the backend itself accepts. The helpers lean on AppTest: click and waitFor run the main looper
 * until replies are in, and next builds the screen the last Intent opened, so screens must be
 * taken in the order the app starts them.
 */
package cn.dordanor.publicside;

import org.junit.Test;

import cn.dordanor.publicside.activity.CancellationActivity;
import cn.dordanor.publicside.activity.ChangePhoneActivity;
import cn.dordanor.publicside.activity.LoginActivity;
import cn.dordanor.publicside.activity.MainActivity;
import cn.dordanor.publicside.activity.MyInfoActivity;
import cn.dordanor.publicside.activity.SettingActivity;
import cn.dordanor.publicside.activity.UpdatePWDActivity;
import cn.dordanor.publicside.util.Constants;
import cn.dordanor.publicside.util.SharePrefesUtil;

import static cn.dordanor.publicside.LoginTest.assertPage;
import static cn.dordanor.publicside.LoginTest.tapFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Change password, change phone, delete the account, settings and log out. */
public class AccountTest extends AppTest {

    /**
     * Reaches settings through the main screen's radio4 tab and its setting entry; next checks the
     * Intent targets SettingActivity and builds it.
     */
    static SettingActivity settings(MainActivity main) {
        click(main, R.id.radio4);
        click(main, R.id.setting);
        return next(main, SettingActivity.class);
    }

    /**
     * Signs the login form as the app does, hashing the password as MD5 of password plus
     * RequestKey; the explicit empty loginTimestamp overrides the session value post fills in. The
     * raw reply is returned as text for contains checks.
     */
    static String loginReply(String mobile, String password) {
        return post("api/people/Login.aspx", "mobile", mobile, "pwd", md5(password + Constants.RequestKey), "loginTimestamp", "")
                .toString();
    }

    /**
     * The last two fields are the new password and its confirmation, so passing different values
     * triggers the mismatch check.
     */
    static void fillPasswords(UpdatePWDActivity update, String old, String new1, String new2) {
        type(update, R.id.old_pwd, old);
        type(update, R.id.new_pwd, new1);
        type(update, R.id.new_pwd02, new2);
    }

    @Test
    public void changePasswordFromSettings() throws Exception {
        // A fresh mobile registered with this password keeps the backend state apart from other
        // tests.
        String mobile = newAccount("first111", "");
        SettingActivity settings = settings(logIn(startApp(), mobile, "first111"));
        click(settings, R.id.update_pwd);
        UpdatePWDActivity update = next(settings, UpdatePWDActivity.class);
        fillPasswords(update, "first111", "second22", "second22");
        click(update, R.id.confirm_change);
        // The screen finishes only after the change goes through; waitFor also waits until no
        // request is under way.
        waitFor("changed", update::isFinishing);
        // Asks the backend directly: the old password's reply carries the error text, while the
        // new one carries code 200.
        assertTrue(loginReply(mobile, "first111").contains("密码错误"));
        assertTrue(loginReply(mobile, "second22").contains("\"code\":\"200\""));
    }

    @Test
    public void changePhoneChecksOldNumberThenNewOne() throws Exception {
        String mobile = newAccount("pass1234", "");
        MainActivity main = logIn(startApp(), mobile, "pass1234");
        click(main, R.id.radio4);
        click(main, R.id.user_info);
        MyInfoActivity<?> info = next(main, MyInfoActivity.class);
        // The profile fills its phone field from a request, so the test waits for the account's
        // mobile before tapping on.
        waitFor("profile", () -> mobile.equals(text(info, R.id.phone)));
        click(info, R.id.phone_l);
        ChangePhoneActivity<?> change = next(info, ChangePhoneActivity.class);
        assertEquals(mobile, text(change, R.id.phone));
        // countdown returns once the code request's reply starts the timer, so lastSmsCode has a
        // code issued for this number.
        countdown(change, R.id.get_code);
        type(change, R.id.code, server.lastSmsCode(mobile));
        click(change, R.id.next);
        // The next button's new text marks step two, where the phone field takes the new number.
        waitFor("step two", () -> "完成".equals(text(change, R.id.next)));

        String newMobile = freshMobile();
        type(change, R.id.phone, newMobile);
        countdown(change, R.id.get_code);
        type(change, R.id.code, server.lastSmsCode(newMobile));
        click(change, R.id.next);
        waitFor("changed", change::isFinishing);
        // The app keeps the new number in Constants.UserPhone.
        assertEquals(newMobile, Constants.UserPhone);
        // Delivers the change screen's result to the profile screen, as the platform would after
        // finish.
        returnResult(info, change);

        // Reopening the profile from main loads it again, and it must show the new number.
        click(main, R.id.user_info);
        MyInfoActivity<?> again = next(main, MyInfoActivity.class);
        waitFor("new number", () -> newMobile.equals(text(again, R.id.phone)));
    }

    @Test
    public void passwordAndPhoneRefusalsShowTheScreensMessages() throws Exception {
        String mobile = newAccount("pass1234", "");
        MainActivity main = logIn(startApp(), mobile, "pass1234");
        SettingActivity settings = settings(main);
        click(settings, R.id.update_pwd);
        UpdatePWDActivity update = next(settings, UpdatePWDActivity.class);
        // The taps run with the fields as filled so far: first empty, then a mismatched
        // confirmation, then a wrong old password.
        tapFor("请输入原密码", update, R.id.confirm_change);
        fillPasswords(update, "wrong123", "new12345", "new12346");
        tapFor("新密码与确认密码不一致", update, R.id.confirm_change);
        fillPasswords(update, "wrong123", "new12345", "new12345");
        tapFor("原密码错误", update, R.id.confirm_change);
        // None of these refusals closes the screen.
        assertFalse(update.isFinishing());

        click(main, R.id.user_info);
        MyInfoActivity<?> info = next(main, MyInfoActivity.class);
        waitFor("profile", () -> mobile.equals(text(info, R.id.phone)));
        click(info, R.id.phone_l);
        ChangePhoneActivity<?> change = next(info, ChangePhoneActivity.class);
        // Step one of the phone change: first with no code, then with a made-up one.
        tapFor("请输入验证码", change, R.id.next);
        type(change, R.id.code, "000000");
        tapFor("验证码错误", change, R.id.next);
        // The button keeps its step-one text after the refused code.
        assertEquals("下一步", text(change, R.id.next));
        countdown(change, R.id.get_code);
        type(change, R.id.code, server.lastSmsCode(mobile));
        click(change, R.id.next);
        waitFor("step two", () -> "完成".equals(text(change, R.id.next)));
        // MOBILE already has an account, so the code request for it is refused.
        type(change, R.id.phone, MOBILE);
        tapFor("该手机号已注册", change, R.id.get_code);
        // Next the account's own number, then a fresh number with no valid code for it.
        type(change, R.id.phone, mobile);
        type(change, R.id.code, "000000");
        tapFor("更换手机号不能与原手机一样", change, R.id.next);
        type(change, R.id.phone, freshMobile());
        tapFor("新手机验证码错误", change, R.id.next);
        assertFalse(change.isFinishing());
        // After all the refusals the original password still logs in.
        assertTrue(loginReply(mobile, "pass1234").contains("\"code\":\"200\""));
    }

    @Test
    public void deleteAccountEndsSessionAndAccountNoLongerLogsIn() throws Exception {
        String mobile = newAccount("pass1234", "");
        SettingActivity settings = settings(logIn(startApp(), mobile, "pass1234"));
        click(settings, R.id.cancellation);
        CancellationActivity<?> cancel = next(settings, CancellationActivity.class);
        click(cancel, R.id.tv_tips);
        assertPage(cancel, "示例App账号注销须知", 4);
        // The refused tap sits between two taps on layout_agree, so the agreement flag is flipped
        // back before the real cancellation.
        click(cancel, R.id.layout_agree);
        tapFor("请阅读并同意账号注销须知", cancel, R.id.tv_cancellation);
        click(cancel, R.id.layout_agree);
        click(cancel, R.id.tv_cancellation);
        // The session counts as ended once USER_ID is cleared; the preferences must also hold an
        // empty id and the login_out state.
        waitFor("session ended", () -> Constants.USER_ID.isEmpty());
        assertEquals("", SharePrefesUtil.getUSER_ID(app()));
        assertEquals("login_out", SharePrefesUtil.getLOGIN_SATE(app()));

        // Cancellation opens the login screen, where the deleted number must be refused.
        LoginActivity<?> login = next(cancel, LoginActivity.class);
        type(login, R.id.user_phone, mobile);
        type(login, R.id.user_pwd, "pass1234");
        tick(login, R.id.check);
        tapFor("该手机号未注册", login, R.id.login);
    }

    @Test
    public void settingsOpenPagesAndScreensAndLogOut() throws Exception {
        // Uses the seeded account because nothing here changes it on the backend.
        MainActivity main = logIn(startApp(), MOBILE, PASSWORD);
        SettingActivity settings = settings(main);
        click(settings, R.id.about_us);
        assertPage(settings, "关于我们", 1);
        click(settings, R.id.user_agreement);
        assertPage(settings, "用户服务协议", 2);
        click(settings, R.id.privacy_policy);
        assertPage(settings, "平台隐私政策", 3);
        // update_pwd and cancellation only need to start their screens; next checks each Intent.
        click(settings, R.id.update_pwd);
        next(settings, UpdatePWDActivity.class);
        click(settings, R.id.cancellation);
        next(settings, CancellationActivity.class);

        // Logging out finishes settings and the main screen, clears the id in memory and
        // preferences, and starts a new main screen whose radio4 tab now leads to login.
        click(settings, R.id.login_out);
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
        assertEquals("", Constants.USER_ID);
        assertEquals("", SharePrefesUtil.getUSER_ID(app()));
        assertEquals("login_out", SharePrefesUtil.getLOGIN_SATE(app()));
        MainActivity loggedOut = next(settings, MainActivity.class);
        click(loggedOut, R.id.radio4);
        next(loggedOut, LoginActivity.class);
    }

    @Test
    public void staleSessionEndsAndOpensLoginAgain() throws Exception {
        String mobile = newAccount("pass1234", "");
        SettingActivity settings = settings(logIn(startApp(), mobile, "pass1234"));
        click(settings, R.id.update_pwd);
        UpdatePWDActivity update = next(settings, UpdatePWDActivity.class);
        // the same account logs in on another phone, so this session is stale
        assertTrue(loginReply(mobile, "pass1234").contains("\"code\":\"200\""));
        // The change request carries the stale session, so the app must clear USER_ID,
        // LoginTimestamp and the login state.
        fillPasswords(update, "pass1234", "new12345", "new12345");
        tapFor("请重新登录", update, R.id.confirm_change);
        assertEquals("", Constants.USER_ID);
        assertEquals("", Constants.LoginTimestamp);
        assertEquals("login_out", SharePrefesUtil.getLOGIN_SATE(app()));
        // The login screen and then a main screen are started from the update screen, in this
        // order.
        next(update, LoginActivity.class);
        next(update, MainActivity.class);
        // The old password still logs in, since the change was never applied.
        assertTrue(loginReply(mobile, "pass1234").contains("\"code\":\"200\""));
    }
}
