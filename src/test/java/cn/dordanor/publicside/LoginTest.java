/*
 * Tests sign-in: password login and its refusals, the QQ, Alipay, Weibo and WeChat sign-ins with
 * the phone-binding screen, registration, and password reset. The service id for sign-ins comes
 * from the stub.signin.id system property, which is cleared after every test. Success is checked
 * in Constants, in the SharePrefesUtil preferences and on the me tab. tapFor, assertPage and
 * meTabShows are package-visible for use by other test classes.
 */
package cn.dordanor.publicside;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import cn.dordanor.publicside.activity.BoundPhoneActivity;
import cn.dordanor.publicside.activity.ForgetPWDActivity;
import cn.dordanor.publicside.activity.LoginActivity;
import cn.dordanor.publicside.activity.MainActivity;
import cn.dordanor.publicside.activity.RegisterActivity;
import cn.dordanor.publicside.activity.WebViewActivity;
import cn.dordanor.publicside.util.Constants;
import cn.dordanor.publicside.util.SharePrefesUtil;
import cn.dordanor.publicside.wxapi.WXEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in with a password or a sign-in service, bind a phone, register, forgot password. */
public class LoginTest extends AppTest {

    @After
    public void forgetSignInId() {
        // Runs after every test, even a failed one, so no later test gets a leftover sign-in id.
        System.clearProperty("stub.signin.id");
    }

    /** Taps a view and waits for the toast it leads to. */
    static void tapFor(String toast, Activity activity, int id) {
        // Toasts are reset first so an identical earlier toast cannot satisfy the wait.
        ShadowToast.reset();
        click(activity, id);
        waitFor("toast " + toast, () -> toast.equals(lastToast()));
    }

    /** The about page of this type that {@code from} opened, served by the backend stand-in. */
    static void assertPage(Activity from, String title, int type) throws Exception {
        WebViewActivity page = next(from, WebViewActivity.class);
        assertEquals(title, text(page, R.id.titleContent));
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(Constants.BASE_URL + "api/basic/about.aspx?type=" + type, url);
        // The page at that URL is fetched as well and must contain a closing html tag.
        assertTrue(new String(fetch(url), StandardCharsets.UTF_8).contains("</html>"));
    }

    /** Shows the "me" tab and waits for the profile it loads. */
    static void meTabShows(MainActivity main, int id, String value) {
        click(main, R.id.radio4);
        // The view may not exist until the me tab has loaded, hence the null check before its text
        // is read.
        waitFor("me tab " + value, () -> main.findViewById(id) != null && value.equals(text(main, id)));
    }

    @Test
    public void passwordLoginKeepsSessionAndShowsUserOnMeTab() throws Exception {
        MainActivity main = startApp();
        LoginActivity login = loginScreen(main);
        click(login, R.id.tv_useragreement);
        assertPage(login, "用户服务协议", 2);
        click(login, R.id.privacy_policy);
        assertPage(login, "平台隐私政策", 3);

        type(login, R.id.user_phone, MOBILE);
        type(login, R.id.user_pwd, PASSWORD);
        // The agreement box must be ticked, or login is refused with the agreement message.
        tick(login, R.id.check);
        click(login, R.id.login);
        waitFor("login", login::isFinishing);
        MainActivity again = next(login, MainActivity.class);
        // A successful login finishes the old MainActivity and starts a new one.
        assertTrue(main.isFinishing());
        assertEquals("10001", Constants.USER_ID);
        assertEquals("10001", SharePrefesUtil.getUSER_ID(app()));
        assertEquals("login_in", SharePrefesUtil.getLOGIN_SATE(app()));
        assertEquals(Constants.LoginTimestamp, SharePrefesUtil.getLoginTimestamp(app()));
        assertEquals("1", Constants.AUTHENTICATION);
        meTabShows(again, R.id.user_nickname, "测试经纪人");

        // the next start reads the kept session: the "me" tab opens without asking to log in
        Constants.USER_ID = "";
        Constants.LoginTimestamp = "";
        MainActivity restarted = startApp();
        meTabShows(restarted, R.id.user_store, "ID:10001");
    }

    @Test
    public void passwordLoginRefusalsShowTheScreensMessages() {
        LoginActivity login = loginScreen(startApp());
        // Refusals come in the screen's checking order: empty phone, empty password, a 5-character
        // password below the 6 minimum, unticked agreement, then server replies for a wrong
        // password and an unknown number.
        tapFor("请输入手机号", login, R.id.login);
        type(login, R.id.user_phone, MOBILE);
        tapFor("请输入密码", login, R.id.login);
        type(login, R.id.user_pwd, "12345");
        tapFor("密码不能少于6位", login, R.id.login);
        type(login, R.id.user_pwd, "654321");
        tapFor("请阅读并同意用户协议", login, R.id.login);
        tick(login, R.id.check);
        tapFor("密码错误", login, R.id.login);
        type(login, R.id.user_phone, freshMobile());
        tapFor("该手机号未注册", login, R.id.login);
        assertFalse(login.isFinishing());
        assertEquals("", Constants.USER_ID);
    }

    @Test
    public void qqNewAccountBindsPhoneWithInviterAndIsLoggedIn() {
        // A fresh id the server doesn't know yet, so the QQ sign-in must lead to the binding
        // screen with type "1".
        System.setProperty("stub.signin.id", "qq-new-" + freshMobile());
        MainActivity main = startApp();
        LoginActivity login = loginScreen(main);
        click(login, R.id.qq_icon);
        waitFor("bind screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        BoundPhoneActivity bind = next(login, BoundPhoneActivity.class);
        assertEquals("1", bind.getIntent().getStringExtra("type"));

        String mobile = freshMobile();
        type(bind, R.id.phone, mobile);
        countdown(bind, R.id.getCode);
        type(bind, R.id.code, server.lastSmsCode(mobile));
        // The inviter is given as MOBILE, and the me tab must then show the inviter as ID:10001.
        type(bind, R.id.invisible_code, MOBILE);
        tick(bind, R.id.imageView);
        click(bind, R.id.submit);
        waitFor("bound", bind::isFinishing);
        returnResult(login, bind);
        assertTrue(login.isFinishing());
        assertFalse(Constants.USER_ID.isEmpty());
        assertEquals("login_in", SharePrefesUtil.getLOGIN_SATE(app()));
        meTabShows(main, R.id.user_nickname, mobile);
        assertEquals("ID:10001", text(main, R.id.invisible_code));
    }

    @Test
    public void alipayNewAccountMustBindWeiboKnownOneLogsStraightIn() throws Exception {
        // The Weibo key "wb-"+id is bound to a phone through the API first (type 3), so Weibo
        // signs straight in, while Alipay (type 4, key "ali-"+id) must still go to the binding
        // screen.
        String id = "ali-wb-" + freshMobile();
        System.setProperty("stub.signin.id", id);
        String mobile = freshMobile();
        post("api/GetMsgCode.aspx", "mobile", mobile, "usetype", "8");
        post("api/people/BindMobile.aspx", "type", "3", "key", "wb-" + id, "mobile", mobile,
                "code", server.lastSmsCode(mobile), "invite", "");

        LoginActivity login = loginScreen(startApp());
        click(login, R.id.ali_icon);
        waitFor("bind screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        BoundPhoneActivity bind = next(login, BoundPhoneActivity.class);
        assertEquals("4", bind.getIntent().getStringExtra("type"));
        assertEquals("ali-" + id, bind.getIntent().getStringExtra("key"));
        // Binding refusals in order: no phone, no code, unticked agreement, then a wrong code
        // refused by the server.
        tapFor("请输入手机号", bind, R.id.submit);
        type(bind, R.id.phone, freshMobile());
        tapFor("请输入验证码", bind, R.id.submit);
        type(bind, R.id.code, "000000");
        tapFor("请阅读并同意用户协议", bind, R.id.submit);
        tick(bind, R.id.imageView);
        tapFor("验证码错误", bind, R.id.submit);
        // Backing out of binding must leave the login screen open and nobody logged in.
        bind.onBackPressed();
        returnResult(login, bind);
        assertFalse(login.isFinishing());
        assertEquals("", Constants.USER_ID);

        click(login, R.id.wb_icon);
        waitFor("weibo login", login::isFinishing);
        meTabShows(next(login, MainActivity.class), R.id.user_nickname, mobile);
    }

    @Test
    public void weChatReplyReachesLoginAndANewAccountIsSentToBindAPhone() throws Exception {
        MainActivity main = startApp();
        click(main, R.id.radio4);
        // Built by hand from the started intent so the test keeps the controller and can pause and
        // resume the screen later.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        LoginActivity login = screen.get();
        tapFor("您还未安装微信客户端", login, R.id.wx_icon);

        // as once WeChat is installed: the request is marked, and WeChat answers WXEntryActivity
        Constants.RESULT_STATE = "WXLogin";
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        resp.state = "diandi_wx_login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app(), args));
        Intent reply = shadowOf(app()).getNextStartedActivity();
        // WXEntryActivity must store the code in Constants.CODE and finish at once.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get().isFinishing());
        assertEquals("wx-code-1", Constants.CODE);

        // back on the login screen the code is swapped for a token at WeChat's sign-in server (its
        // stand-in), then the app's own AuthorizedLogin sends the new account to bind a phone
        screen.pause().resume();
        assertEquals("", Constants.CODE);
        waitFor("bind screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent bind = started(login, BoundPhoneActivity.class);
        // An unknown WeChat account goes to binding with type "2" and its openid as the key.
        assertEquals("2", bind.getStringExtra("type"));
        assertEquals("wx-test-openid", bind.getStringExtra("key"));
    }

    @Test
    public void registerWithSmsCodeAndInviterLogsNewUserIn() {
        MainActivity main = startApp();
        LoginActivity login = loginScreen(main);
        click(login, R.id.register);
        RegisterActivity reg = next(login, RegisterActivity.class);
        String mobile = freshMobile();
        type(reg, R.id.phone, mobile);
        countdown(reg, R.id.getCode);
        String first = server.lastSmsCode(mobile);
        // A second tap during the countdown must not send a new code.
        touch(reg, R.id.getCode);
        assertEquals("a tap during the countdown sends no second code", first, server.lastSmsCode(mobile));
        type(reg, R.id.code, server.lastSmsCode(mobile));
        type(reg, R.id.pwd, "abc12345");
        type(reg, R.id.pwd01, "abc12345");
        // Here the inviter is given as the user id 10001, not as a phone number.
        type(reg, R.id.invisible_code, "10001");
        tick(reg, R.id.check);
        click(reg, R.id.submit);
        waitFor("registered", reg::isFinishing);
        assertFalse(Constants.USER_ID.isEmpty());
        assertEquals(Constants.USER_ID, SharePrefesUtil.getUSER_ID(app()));
        assertEquals("login_in", SharePrefesUtil.getLOGIN_SATE(app()));

        // Registration logs the user in without starting a new main screen; backing out of login
        // returns to the original one.
        login.onBackPressed();
        assertTrue(login.isFinishing());
        meTabShows(main, R.id.user_nickname, mobile);
        assertEquals("ID:10001", text(main, R.id.invisible_code));
    }

    @Test
    public void registerRefusalsShowTheScreensMessages() {
        LoginActivity login = loginScreen(startApp());
        click(login, R.id.register);
        RegisterActivity reg = next(login, RegisterActivity.class);
        type(reg, R.id.phone, MOBILE);
        // A registered number is refused at the code request, and the button must keep its idle
        // label.
        tapFor("该手机号已注册", reg, R.id.getCode);
        assertEquals("获取验证码", text(reg, R.id.getCode));
        String mobile = freshMobile();
        type(reg, R.id.phone, mobile);
        tapFor("请输入验证码", reg, R.id.submit);
        type(reg, R.id.code, "000000");
        type(reg, R.id.pwd, "abc12345");
        // The confirmation differs from the password in its last digit.
        type(reg, R.id.pwd01, "abc12346");
        tapFor("密码不一致", reg, R.id.submit);
        type(reg, R.id.pwd01, "abc12345");
        tapFor("请阅读并同意用户协议", reg, R.id.submit);
        tick(reg, R.id.check);
        tapFor("验证码错误", reg, R.id.submit);
        assertFalse(reg.isFinishing());
        assertEquals("", Constants.USER_ID);
    }

    @Test
    public void forgotPasswordSetsNewOneAndOldStopsWorking() throws Exception {
        // The account starts with password oldpass1; after the reset, that password must be
        // refused and newpass1 accepted.
        String mobile = newAccount("oldpass1", "");
        LoginActivity login = loginScreen(startApp());
        click(login, R.id.forget_pwd);
        ForgetPWDActivity forget = next(login, ForgetPWDActivity.class);
        type(forget, R.id.phone, freshMobile());
        tapFor("该手机号未注册", forget, R.id.getCode);
        assertEquals("获取验证码", text(forget, R.id.getCode));
        type(forget, R.id.phone, mobile);
        countdown(forget, R.id.getCode);
        type(forget, R.id.code, server.lastSmsCode(mobile));
        type(forget, R.id.pwd, "newpass1");
        type(forget, R.id.pwd01, "newpass1");
        click(forget, R.id.submit);
        waitFor("reset", forget::isFinishing);

        // The login screen stayed open under the reset screen and is used again here.
        type(login, R.id.user_phone, mobile);
        type(login, R.id.user_pwd, "oldpass1");
        tick(login, R.id.check);
        tapFor("密码错误", login, R.id.login);
        type(login, R.id.user_pwd, "newpass1");
        click(login, R.id.login);
        waitFor("login", login::isFinishing);
        assertFalse(Constants.USER_ID.isEmpty());
    }
}
