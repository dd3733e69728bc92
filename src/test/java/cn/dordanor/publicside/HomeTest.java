package cn.dordanor.publicside;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;

import cn.dordanor.publicside.activity.CityListActivity;
import cn.dordanor.publicside.activity.FinancialServiceActivity;
import cn.dordanor.publicside.activity.HouseDetailsActivity;
import cn.dordanor.publicside.activity.LoginActivity;
import cn.dordanor.publicside.activity.MainActivity;
import cn.dordanor.publicside.activity.NewsListActivity;
import cn.dordanor.publicside.activity.SearchBuildActivity;
import cn.dordanor.publicside.util.Constants;
import cn.dordanor.publicside.util.SharePrefesUtil;
import cn.dordanor.publicside.util.StringUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5-8: the home tab, the city picker, building search, system messages. */
public class HomeTest extends AppTest {
    static final String[] HANGZHOU = {"西湖云庐", "滨江星汇城", "未来科技城·云谷", "运河宸园", "钱江世纪公馆", "西溪湿地别墅"};

    @Test
    public void homeShowsLocatedCityAndTilesOpenTheirScreens() {
        MainActivity main = startApp();
        waitFor("home of the located city", () -> texts(main, R.id.tv_name).size() == 6);
        assertEquals(Arrays.asList(HANGZHOU), texts(main, R.id.tv_name));
        assertEquals("杭州市", text(main, R.id.locat));
        assertTrue(texts(main, R.id.tv_text).contains("滨江"));
        tapRow(main, "运河宸园", R.id.click_item);
        assertEquals("4", started(main, HouseDetailsActivity.class).getStringExtra("id"));
        click(main, R.id.search_edt);
        started(main, SearchBuildActivity.class);
        click(main, R.id.news);
        started(main, NewsListActivity.class);
        click(main, R.id.recommend);
        started(main, LoginActivity.class);
        click(main, R.id.looking_room);
        started(main, LoginActivity.class);
        click(main, R.id.financial);
        started(main, FinancialServiceActivity.class);
        click(main, R.id.house_all);
        assertTrue(((RadioButton) main.findViewById(R.id.radio2)).isChecked());
    }

    @Test
    public void savedCityServesWhenLocationIsRefused() {
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SharePrefesUtil.setCityId(app(), "330200");
        SharePrefesUtil.setCityName(app(), "宁波市");
        MainActivity main = startApp();
        waitFor("home of the saved city", () -> texts(main, R.id.tv_name).contains("东部新城·甬江府"));
        assertEquals("宁波市", text(main, R.id.locat));
    }

    @Test
    public void unservedLocatedCityOpensOnePickerThatMustBeAnswered() {
        System.setProperty("stub.location.city", "成都市");
        try {
            MainActivity main = startApp();
            waitFor("picker", () -> shadowOf(main).peekNextStartedActivity() != null);
            idle();
            CityListActivity picker = next(main, CityListActivity.class);
            assertEquals("home", picker.getIntent().getStringExtra("type"));
            click(picker, R.id.titleLeft);
            assertEquals("请选择城市", lastToast());
            assertFalse(picker.isFinishing());
            waitFor("cities", () -> find(picker, "宁波市") != null);
            assertNull("a second picker", shadowOf(main).getNextStartedActivity());
            find(picker, "宁波市").performClick();
            returnResult(main, picker);
            waitFor("home of the chosen city", () -> texts(main, R.id.tv_name).contains("东部新城·甬江府"));
            assertEquals("宁波市", text(main, R.id.locat));
        } finally {
            System.clearProperty("stub.location.city");
        }
    }

    @Test
    public void changedLocationOffersToSwitchCityOnEachRefresh() throws Exception {
        SharePrefesUtil.setCityId(app(), "330200");
        SharePrefesUtil.setCityName(app(), "宁波市");
        MainActivity main = startApp();
        waitFor("switch prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().contains("杭州市"));
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("kept city", () -> texts(main, R.id.tv_name).contains("东部新城·甬江府"));

        pull(main);
        waitFor("asked again", () -> ShadowAlertDialog.getLatestAlertDialog() != ask);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("located city", () -> texts(main, R.id.tv_name).contains("西湖云庐"));
        assertEquals("杭州市", text(main, R.id.locat));
        assertEquals("330100", SharePrefesUtil.getCityId(app()));

        pull(main);
        waitFor("refreshed", () -> !((SwipeRefreshLayout) main.findViewById(R.id.refreshLayout)).isRefreshing());
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void cityPickerChoiceReloadsHome() {
        MainActivity main = startApp();
        waitFor("home", () -> texts(main, R.id.tv_name).contains("西湖云庐"));
        click(main, R.id.locat);
        CityListActivity picker = next(main, CityListActivity.class);
        waitFor("cities", () -> find(picker, "宁波市") != null);
        assertEquals("热门搜索", texts(picker, R.id.cityLetter).get(0));
        assertEquals("杭州市", text(picker, R.id.city));
        ListView cities = picker.findViewById(R.id.city_list);
        tapIndex(picker, "N");
        assertTrue(cities.getFirstVisiblePosition() > 0);
        tapIndex(picker, "热");
        assertEquals(0, cities.getFirstVisiblePosition());

        find(picker, "宁波市").performClick();
        returnResult(main, picker);
        waitFor("chosen city", () -> texts(main, R.id.tv_name).contains("东部新城·甬江府"));
        assertEquals("宁波市", text(main, R.id.locat));
        assertEquals("330200", Constants.CityId);

        click(main, R.id.locat1);
        CityListActivity again = next(main, CityListActivity.class);
        waitFor("located row", () -> "杭州市".equals(text(again, R.id.city)) && find(again, "宁波市") != null);
        click(again, R.id.loct_city);
        returnResult(main, again);
        waitFor("located city", () -> texts(main, R.id.tv_name).contains("西湖云庐"));
        assertEquals("330100", Constants.CityId);
    }

    @Test
    public void hotWordAndTypedSearchesKeepHistoryThatSearchesAgainUntilCleared() {
        MainActivity main = startApp();
        waitFor("hot words", () -> find(main, "滨江") != null);
        find(main, "滨江").performClick();
        SearchBuildActivity search = next(main, SearchBuildActivity.class);
        waitFor("results", () -> texts(search, R.id.tv_name).size() == 2);
        assertEquals("2", text(search, R.id.search_num));
        RecyclerView results = search.findViewById(R.id.recyclerView);
        waitFor("last page asked", () -> search.refreshState == Constants.RefreshState.STATE_LOADMORE && !isLoading(results));
        assertEquals(2, results.getAdapter().getItemCount());

        click(search, R.id.cancle);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search).getVisibility());
        type(search, R.id.search_edt1, "西溪");
        click(search, R.id.cancle);
        waitFor("typed search", () -> texts(search, R.id.tv_name).equals(Arrays.asList("西溪湿地别墅")));
        waitFor("its last page asked", () -> search.refreshState == Constants.RefreshState.STATE_LOADMORE && !isLoading(results));
        click(search, R.id.cancle);
        assertEquals(Arrays.asList("西溪", "滨江"), texts(search, R.id.tv_text));
        find(search, "滨江").performClick();
        assertEquals("滨江", text(search, R.id.search_edt1));
        waitFor("searched again", () -> texts(search, R.id.tv_name).contains("滨江御江府"));

        click(main, R.id.search_edt);
        SearchBuildActivity later = next(main, SearchBuildActivity.class);
        assertEquals(Arrays.asList("滨江", "西溪"), texts(later, R.id.tv_text));
        click(later, R.id.clear);
        assertTrue(texts(later, R.id.tv_text).isEmpty());
        click(main, R.id.search_edt);
        assertTrue(texts(next(main, SearchBuildActivity.class), R.id.tv_text).isEmpty());
    }

    @Test
    public void messagesOfTheUserArePagedBehindTheUnreadDot() {
        String mobile = newUser(11);
        MainActivity main = logIn(startApp(), mobile, PASSWORD);
        ImageView news = main.findViewById(R.id.news);
        waitFor("unread dot", () -> shadowOf(news.getDrawable()).getCreatedFromResId() == R.mipmap.news02);
        click(main, R.id.news);
        NewsListActivity list = next(main, NewsListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor("first page", () -> rows.getAdapter().getItemCount() == 10);
        waitFor("second page", () -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            layout(list);
            return rows.getAdapter().getItemCount() == 11 && !isLoading(rows);
        });
        rows.scrollToPosition(10);
        layout(list);
        assertTrue(texts(list, R.id.tv_title).contains("您报备的客户客户0已提交，等待确认"));
        assertEquals(11, rows.getAdapter().getItemCount());
    }

    // ---- helpers ----

    /** The Intent {@code from} started last, checked to open {@code type}. */
    static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Lays the screen out on a phone-sized window, as a frame would. */
    static void layout(Activity activity) {
        layout(activity, activity.getWindow().getDecorView());
    }

    static void layout(Activity activity, View root) {
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
    }

    /** Texts of the shown views with this id, in screen order. */
    static List<String> texts(Activity activity, int id) {
        layout(activity);
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, out);
        return out;
    }

    private static void collect(View view, int id, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.getId() == id && view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, out);
        }
    }

    /** The shown TextView with exactly this text, or null. */
    static View find(Activity activity, String text) {
        layout(activity);
        return find(activity.getWindow().getDecorView(), text);
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** Taps the part {@code clickId} of the row that shows {@code text}. */
    static void tapRow(Activity activity, String text, int clickId) {
        tapRow(find(activity, text), text, clickId);
    }

    static void tapRow(View view, String text, int clickId) {
        assertNotNull(text, view);
        while (view.getId() != clickId) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    private static boolean isLoading(RecyclerView list) {
        try {
            Field f = com.chad.library.adapter.base.BaseQuickAdapter.class.getDeclaredField("mLoading");
            f.setAccessible(true);
            idle();
            return f.getBoolean(list.getAdapter());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Pulls the page down: what SwipeRefreshLayout does at the end of the gesture. */
    static void pull(Activity activity) throws Exception {
        SwipeRefreshLayout layout = activity.findViewById(R.id.refreshLayout);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        idle();
    }

    private static void tapIndex(Activity picker, String letter) {
        ListView index = picker.findViewById(R.id.letter_list);
        layout(picker);
        for (int i = 0; i < index.getCount(); i++) {
            if (letter.equals(index.getItemAtPosition(i))) {
                index.performItemClick(index.getChildAt(i - index.getFirstVisiblePosition()), i, i);
            }
        }
        layout(picker);
    }

    // ---- accounts made on the backend stand-in, signed as the app signs ----

    private static final Random RANDOM = new Random();

    static String freshMobile() {
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static JsonObject post(String path, Object... keyValues) {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) fields.put((String) keyValues[i], keyValues[i + 1]);
        try {
            String ts = String.valueOf(System.currentTimeMillis());
            HttpURLConnection c = (HttpURLConnection) new URL(Constants.BASE_URL + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("timeStamp", ts);
            c.setRequestProperty("requestCheck", md5(StringUtil.getKeyValues(fields) + ts + Constants.RequestKey));
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
                return new JsonParser().parse(in.useDelimiter("\\A").next()).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Registers a fresh broker (password PASSWORD) who has reported {@code reports} clients. */
    static String newUser(int reports) {
        String mobile = freshMobile();
        post("api/GetMsgCode.aspx", "mobile", mobile, "usetype", "1", "loginTimestamp", "");
        JsonObject r = post("api/people/Register.aspx", "mobile", mobile, "pwd", md5(PASSWORD + Constants.RequestKey),
                "code", server.lastSmsCode(mobile), "invite", "", "loginTimestamp", "");
        assertEquals(r.toString(), "200", r.get("code").getAsString());
        for (int i = 0; i < reports; i++) {
            String client = freshMobile();
            post("api/GetMsgCode.aspx", "mobile", client, "usetype", "5", "loginTimestamp", "");
            post("api/people/WantRecommend.aspx", "uid", r.get("data").getAsString(), "username", "客户" + i,
                    "mobile", client, "code", server.lastSmsCode(client), "cityId", "330100",
                    "loginTimestamp", r.get("loginTimestamp").getAsString());
        }
        return mobile;
    }
}
