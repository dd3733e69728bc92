package cn.dordanor.publicside;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import cn.dordanor.publicside.activity.ADBActivity;
import cn.dordanor.publicside.activity.CityListActivity;
import cn.dordanor.publicside.activity.LoginActivity;
import cn.dordanor.publicside.activity.MainActivity;
import cn.dordanor.publicside.myretrofit.ApiClient;
import cn.dordanor.publicside.util.Constants;
import cn.dordanor.publicside.util.SharePrefesUtil;
import cn.dordanor.publicside.util.StringUtil;
import okhttp3.OkHttpClient;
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
        reachable(true);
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

    /** Replies still coming from the app's earlier requests are let in before the next test. */
    @After
    public void lastReplies() {
        letRepliesIn();
    }

    /** Runs the main looper until no request to the backend is under way (twice in a row). */
    protected static void letRepliesIn() {
        long end = System.currentTimeMillis() + 10000;
        int calm = 0;
        while (calm < 2 && System.currentTimeMillis() < end) {
            idle();
            calm = requestsUnderWay() == 0 ? calm + 1 : 0;
            pause(20);
        }
    }

    /**
     * Runs the main looper until the condition holds and no request to the backend is under way
     * (twice in a row), so a later reply can't change the screen behind the test's back.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        int calm = 0;
        while (System.currentTimeMillis() < end) {
            idle();
            calm = condition.getAsBoolean() && requestsUnderWay() == 0 ? calm + 1 : 0;
            if (calm == 2) return;
            pause(20);
        }
        fail("timed out waiting for " + what);
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Calls under way in the app's HTTP client. */
    private static int requestsUnderWay() {
        try {
            Field client = ApiClient.class.getDeclaredField("CLIENT");
            client.setAccessible(true);
            return ((OkHttpClient) client.get(null)).dispatcher().runningCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper for this much real time, for replies that may still come. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor("settle", () -> System.currentTimeMillis() > end);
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
        final LoginActivity login = loginScreen(main);
        type(login, R.id.user_phone, mobile);
        type(login, R.id.user_pwd, password);
        tick(login, R.id.check);
        click(login, R.id.login);
        waitFor("login", login::isFinishing);
        return next(login, MainActivity.class);
    }

    /** The "me" tab's login screen of a guest. */
    protected static LoginActivity loginScreen(MainActivity main) {
        click(main, R.id.radio4);
        return next(main, LoginActivity.class);
    }

    /** Runs {@code open} while located in {@code city}, then picks the located city in the city picker it opened. */
    protected static void pickLocatedCity(MainActivity main, String city, Runnable open) {
        System.setProperty("stub.location.city", city);
        try {
            open.run();
            CityListActivity cities = next(main, CityListActivity.class);
            waitFor("located city", () -> text(cities, R.id.city).equals(city)
                    && ((ListView) cities.findViewById(R.id.city_list)).getAdapter() != null);
            click(cities, R.id.loct_city);
            returnResult(main, cities);
        } finally {
            System.clearProperty("stub.location.city");
        }
    }

    /** The Intent {@code from} started last, checked to open {@code type}. */
    protected static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Creates the activity that {@code from} started last, from the Intent it used. */
    protected static <A extends Activity> A next(Activity from, Class<A> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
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
        letRepliesIn();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void tick(Activity activity, int id) {
        ((CheckBox) activity.findViewById(id)).setChecked(true);
    }

    /** Taps a code button and waits for the code request's reply to start the countdown on it. */
    protected static void countdown(Activity activity, int id) {
        click(activity, id);
        waitFor("countdown", () -> text(activity, id).matches("\\d+s"));
    }

    /** A finger's tap on the view (down, up), which a disabled view ignores; performClick does not. */
    protected static void touch(Activity activity, int id) {
        View v = activity.findViewById(id);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        letRepliesIn();
    }

    private static NetworkInfo online;

    /** Takes the phone's network away (the app's requests fail before they are sent), or gives it back. */
    protected static void offline(boolean off) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (off) online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(off ? null : online);
    }

    /** Points the screens opened from now on at the backend, or at a closed port where no server answers. */
    protected static void reachable(boolean yes) {
        Constants.BASE_URL = "http://127.0.0.1:" + (yes ? server.getPort() : 1) + "/";
    }

    /** Pulls the page down: what SwipeRefreshLayout does at the end of the gesture. */
    protected static void pull(Activity activity) throws Exception {
        pull((SwipeRefreshLayout) activity.findViewById(R.id.refreshLayout));
    }

    protected static void pull(SwipeRefreshLayout layout) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        idle();
    }

    protected static void clickIn(PopupWindow popup, int id) {
        popup.getContentView().findViewById(id).performClick();
        idle();
    }

    protected static void typeIn(PopupWindow popup, int id, String text) {
        ((TextView) popup.getContentView().findViewById(id)).setText(text);
    }

    protected static String text(PopupWindow popup, int id) {
        return text(popup.getContentView(), id);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Makes a package count as installed. */
    protected static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    // ---- views ----

    /** Lays the screen out on a phone-sized window, as a frame would. */
    protected static void layout(Activity activity) {
        layout(activity, activity.getWindow().getDecorView());
    }

    protected static void layout(Activity activity, View root) {
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
    }

    /** Shown TextViews under root whose text is text (null: every one), in layout order. */
    protected static List<TextView> shown(View root, String text) {
        List<TextView> out = new ArrayList<>();
        collect(root, text, out);
        return out;
    }

    private static void collect(View v, String text, List<TextView> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && (text == null || ((TextView) v).getText().toString().equals(text))) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), text, out);
        }
    }

    /** Texts of the shown views with this id, in screen order. */
    protected static List<String> texts(Activity activity, int id) {
        layout(activity);
        List<String> out = new ArrayList<>();
        for (TextView t : shown(activity.getWindow().getDecorView(), null)) {
            if (t.getId() == id) out.add(t.getText().toString());
        }
        return out;
    }

    /** The texts of one view id in the rows a list shows. */
    protected static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    /** The shown TextView with exactly this text, or null. */
    protected static View find(Activity activity, String text) {
        layout(activity);
        List<TextView> found = shown(activity.getWindow().getDecorView(), text);
        return found.isEmpty() ? null : found.get(0);
    }

    protected static <V> V find(View v, Class<V> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static void tap(Activity activity, String text) {
        layout(activity);
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the shown text, or the row around it that takes the tap. */
    protected static void tap(View root, String text) {
        List<TextView> found = shown(root, text);
        if (found.isEmpty()) {
            List<String> texts = new ArrayList<>();
            for (TextView t : shown(root, null)) texts.add(t.getText().toString());
            throw new AssertionError("nothing shows " + text + " in " + texts);
        }
        View v = found.get(0);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    // ---- the backend stand-in, asked as the app asks it ----

    private static int mobiles;

    /** A mobile no test in this JVM has used, and none of the stand-in's seeded data (138/139) holds. */
    protected static String freshMobile() {
        return String.format("137%08d", ++mobiles);
    }

    protected static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A form POST signed as the app's presenter signs it, with the session's loginTimestamp unless
     * given; returns the reply.
     */
    protected static JsonObject post(String path, Object... keyValues) {
        Map<String, Object> fields = new TreeMap<>();
        fields.put("loginTimestamp", Constants.LoginTimestamp);
        for (int i = 0; i < keyValues.length; i += 2) fields.put((String) keyValues[i], keyValues[i + 1]);
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                body.append(body.length() > 0 ? "&" : "").append(e.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            String ts = String.valueOf(System.currentTimeMillis());
            HttpURLConnection c = (HttpURLConnection) new URL(Constants.BASE_URL + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.setRequestProperty("timeStamp", ts);
            c.setRequestProperty("requestCheck", md5(StringUtil.getKeyValues(fields) + ts + Constants.RequestKey));
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The body a URL serves. */
    protected static byte[] fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Registers a fresh mobile with the register screen's fields; returns the mobile. */
    protected static String newAccount(String password, String invite) {
        String mobile = freshMobile();
        post("api/GetMsgCode.aspx", "mobile", mobile, "usetype", "1", "role", "1");
        JsonObject reply = post("api/people/Register.aspx", "mobile", mobile, "code", server.lastSmsCode(mobile),
                "pwd", md5(password + Constants.RequestKey), "invite", invite);
        assertEquals(reply.toString(), "200", reply.get("code").getAsString());
        return mobile;
    }
}
