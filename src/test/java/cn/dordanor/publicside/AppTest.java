package cn.dordanor.publicside;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.dordanor.publicside.activity.ADBActivity;
import cn.dordanor.publicside.activity.LoginActivity;
import cn.dordanor.publicside.activity.MainActivity;
import cn.dordanor.publicside.util.Constants;
import cn.dordanor.publicside.util.SharePrefesUtil;
import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would, against the backend stand-in running in this JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer server;
    protected static final String MOBILE = "13800000000";
    protected static final String PASSWORD = "123456";

    @Before
    public void startBackend() {
        if (server == null) server = BackendServer.start(0);
        Constants.BASE_URL = "http://127.0.0.1:" + server.getPort() + "/";
        Constants.WX_API = Constants.BASE_URL;
        Constants.USER_ID = "";
        Constants.LoginTimestamp = "";
        Constants.CityId = "";
        Constants.City = "";
        Constants.AUTHENTICATION = "";
        Constants.UserPhone = "";
        Constants.RESULT_STATE = "";
        Constants.CODE = "";
        MyApplication.flag = -1;
        MyApplication.mainActivity = null;
        MyApplication.TO_SETTING_TIMES = 0;
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: replies come back from the io thread. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Starts the launcher as a returning user and follows it to the main screen. */
    protected MainActivity startApp() {
        SharePrefesUtil.setIsFirst(app());
        ADBActivity adb = Robolectric.buildActivity(ADBActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return next(adb, MainActivity.class);
    }

    /** Logs in on the "me" tab's login screen; returns the main screen that login opens. */
    protected static MainActivity logIn(MainActivity main, String mobile, String password) {
        click(main, R.id.radio4);
        final LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.user_phone, mobile);
        type(login, R.id.user_pwd, password);
        ((CheckBox) login.findViewById(R.id.check)).setChecked(true);
        click(login, R.id.login);
        waitFor("login", login::isFinishing);
        return next(login, MainActivity.class);
    }

    /** Creates the activity that {@code from} started last, from the Intent it used. */
    protected static <A extends Activity> A next(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result that {@code child} finished with back to {@code parent}. */
    protected static void returnResult(Activity parent, Activity child) {
        Intent started = child.getIntent();
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
