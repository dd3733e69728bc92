/*
 * Covers the home tab and the screens reached from it. The tests check which city's data the home
 * loads: located, saved, picked in the city picker, or accepted in a switch dialog. They also
 * cover where each tile leads, the picker's letter index, building search with its history, and
 * the paged message list behind the unread icon. Location is steered by denying the permission, by
 * saved city preferences and by the stub.location.city system property. Some assertions read
 * Constants, preferences or adapter fields directly. brokerWithReports seeds messages by posting
 * reports through the server API.
 */
package cn.dordanor.publicside;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

import cn.belrara.rongting.fragment.MainFragment2;
import cn.dordanor.publicside.activity.CityListActivity;
import cn.dordanor.publicside.activity.FinancialServiceActivity;
import cn.dordanor.publicside.activity.HouseDetailsActivity;
import cn.dordanor.publicside.activity.LoginActivity;
import cn.dordanor.publicside.activity.MainActivity;
import cn.dordanor.publicside.activity.NewsListActivity;
import cn.dordanor.publicside.activity.SearchBuildActivity;
import cn.dordanor.publicside.util.Constants;
import cn.dordanor.publicside.util.SharePrefesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab, the city picker, building search, system messages. */
public class HomeTest extends AppTest {
    /**
     * Names of city 330100's six buildings, in the order the home lists them.
     */
    static final String[] HANGZHOU = {"西湖云庐", "滨江星汇城", "未来科技城·云谷", "运河宸园", "钱江世纪公馆", "西溪湿地别墅"};

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w480dp-h800dp")
    public void homeShowsLocatedCityAndTilesOpenTheirScreens() {
        // Native graphics on a 480x800dp screen measure text for real, so the page grows taller
        // than the screen and the title_02 bar stays hidden until the page is scrolled.
        MainActivity main = startApp();
        waitFor("home of the located city", () -> texts(main, R.id.tv_name).size() == 6);
        assertEquals(View.GONE, main.findViewById(R.id.title_02).getVisibility());
        // with real text measurement the page is taller than the screen: all rows show at its end
        main.findViewById(R.id.scrollable).scrollTo(0, Integer.MAX_VALUE);
        assertEquals(Arrays.asList(HANGZHOU), texts(main, R.id.tv_name));
        assertEquals(View.VISIBLE, main.findViewById(R.id.title_02).getVisibility());
        assertEquals("杭州市", text(main, R.id.locat));
        assertTrue(texts(main, R.id.tv_text).contains("滨江"));
        // Building 运河宸园 has id 4, and its detail screen must get that id as the "id" extra.
        tap(main, "运河宸园");
        assertEquals("4", started(main, HouseDetailsActivity.class).getStringExtra("id"));
        click(main, R.id.search_edt);
        started(main, SearchBuildActivity.class);
        click(main, R.id.news);
        started(main, NewsListActivity.class);
        // The recommend and looking-room tiles need a login, so a logged-out start must send both
        // to LoginActivity, while the financial tile opens its form directly.
        click(main, R.id.recommend);
        started(main, LoginActivity.class);
        click(main, R.id.looking_room);
        started(main, LoginActivity.class);
        click(main, R.id.financial);
        started(main, FinancialServiceActivity.class);
        // house_all starts no screen; it only switches the bottom bar to radio2.
        click(main, R.id.house_all);
        assertTrue(((RadioButton) main.findViewById(R.id.radio2)).isChecked());
    }

    @Test
    public void savedCityServesWhenLocationIsRefused() {
        // With location permission denied, the saved city 330200 must supply both the home rows
        // and the city label.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SharePrefesUtil.setCityId(app(), "330200");
        SharePrefesUtil.setCityName(app(), "宁波市");
        MainActivity main = startApp();
        waitFor("home of the saved city", () -> texts(main, R.id.tv_name).contains("东部新城·甬江府"));
        assertEquals("宁波市", text(main, R.id.locat));
    }

    @Test
    public void unservedLocatedCityOpensOnePickerThatMustBeAnswered() {
        // The located city becomes one without home data; the property is cleared in finally so
        // later tests locate normally.
        System.setProperty("stub.location.city", "成都市");
        try {
            MainActivity main = startApp();
            waitFor("picker", () -> shadowOf(main).peekNextStartedActivity() != null);
            idle();
            CityListActivity picker = next(main, CityListActivity.class);
            assertEquals("home", picker.getIntent().getStringExtra("type"));
            // Back must not close the picker: it only shows a toast until a city is picked.
            click(picker, R.id.titleLeft);
            assertEquals("请选择城市", lastToast());
            assertFalse(picker.isFinishing());
            waitFor("cities", () -> find(picker, "宁波市") != null);
            // getNextStartedActivity takes the next started intent off the queue; null proves the
            // home started only one picker.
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
        // The saved city 330200 differs from the located 330100, so a switch dialog must appear;
        // declining keeps 330200 on both the home and buildings tabs.
        SharePrefesUtil.setCityId(app(), "330200");
        SharePrefesUtil.setCityName(app(), "宁波市");
        MainActivity main = startApp();
        waitFor("switch prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().contains("杭州市"));
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("kept city", () -> texts(main, R.id.tv_name).contains("东部新城·甬江府"));
        MainFragment2 buildings = BuildingListTest.buildingsTab(main);
        waitFor("its buildings", () -> texts(buildings.recyclerView, R.id.tv_name).contains("东部新城·甬江府"));
        click(main, R.id.radio1);

        // Each refresh must ask again, so a dialog other than the declined one has to appear;
        // accepting it stores 330100 and switches the buildings tab as well.
        pull(main);
        waitFor("asked again", () -> ShadowAlertDialog.getLatestAlertDialog() != ask);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("located city", () -> texts(main, R.id.tv_name).contains("西湖云庐"));
        assertEquals("杭州市", text(main, R.id.locat));
        assertEquals("330100", SharePrefesUtil.getCityId(app()));
        click(main, R.id.radio2); // the buildings tab switched too
        waitFor("located city's buildings", () -> texts(buildings.recyclerView, R.id.tv_name).contains("西湖云庐"));
        assertFalse(texts(buildings.recyclerView, R.id.tv_name).contains("东部新城·甬江府"));
        click(main, R.id.radio1);

        // Now the located and current cities agree, so a refresh must end without any new dialog.
        pull(main);
        waitFor("refreshed", () -> !((SwipeRefreshLayout) main.findViewById(R.id.refreshLayout)).isRefreshing());
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());

        // a pull whose request fails (the phone is off the network) stops spinning too
        offline(true);
        pull(main);
        waitFor("failed pull", () -> !((SwipeRefreshLayout) main.findViewById(R.id.refreshLayout)).isRefreshing());
        assertEquals("当前没有网络", lastToast());
        offline(false);
    }

    /** The user leaves the app while a chosen city's home data is on its way. */
    @Test
    public void homeDataThatComesAfterTheScreenIsGoneIsDropped() throws Exception {
        MainActivity main = startApp();
        waitFor("home", () -> texts(main, R.id.tv_name).contains("西湖云庐"));
        click(main, R.id.locat);
        CityListActivity picker = next(main, CityListActivity.class);
        waitFor("cities", () -> find(picker, "宁波市") != null);
        find(picker, "宁波市").performClick();
        // the choice comes back and the home tab asks for that city's data
        shadowOf(main).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        assertEquals(Arrays.asList(), NewsTest.crashesWhenLeft(main));
        // The home fragment must be left without a view, so data arriving afterwards has no view
        // to fill.
        assertNull(home.getView());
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
        // Tapping "N" in the index must scroll the city list down, and tapping "热" must bring it
        // back to row 0.
        tapIndex(picker, "N");
        assertTrue(cities.getFirstVisiblePosition() > 0);
        tapIndex(picker, "热");
        assertEquals(0, cities.getFirstVisiblePosition());

        find(picker, "宁波市").performClick();
        returnResult(main, picker);
        waitFor("chosen city", () -> texts(main, R.id.tv_name).contains("东部新城·甬江府"));
        assertEquals("宁波市", text(main, R.id.locat));
        assertEquals("330200", Constants.CityId);

        // The second city button opens the picker again; tapping its located-city row must switch
        // the home back to 330100.
        click(main, R.id.locat1);
        CityListActivity again = next(main, CityListActivity.class);
        waitFor("located row", () -> "杭州市".equals(text(again, R.id.city)) && find(again, "宁波市") != null);
        click(again, R.id.loct_city);
        returnResult(main, again);
        waitFor("located city", () -> texts(main, R.id.tv_name).contains("西湖云庐"));
        assertEquals("330100", Constants.CityId);
    }

    @Test
    public void pickerLeftBeforeItsFixStopsLocating() {
        MainActivity main = startApp();
        waitFor("home", () -> texts(main, R.id.tv_name).contains("西湖云庐"));
        click(main, R.id.locat);
        // left at once: the screen is gone before the location stand-in's fix is handed on
        ActivityController<CityListActivity> picker = Robolectric.buildActivity(CityListActivity.class,
                started(main, CityListActivity.class)).create().start().resume();
        picker.pause().stop().destroy();
        letRepliesIn();
        assertNotEquals("杭州市", text(picker.get(), R.id.city));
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
        // Waits until the adapter has asked for a further page and finished loading, so the count
        // of 2 is final.
        waitFor("last page asked", () -> search.refreshState == Constants.RefreshState.STATE_LOADMORE && !isLoading(results));
        assertEquals(2, results.getAdapter().getItemCount());

        // With results showing, cancle brings back the search panel; with text typed, it runs that
        // search.
        click(search, R.id.cancle);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search).getVisibility());
        type(search, R.id.search_edt1, "西溪");
        click(search, R.id.cancle);
        waitFor("typed search", () -> texts(search, R.id.tv_name).equals(Arrays.asList("西溪湿地别墅")));
        waitFor("its last page asked", () -> search.refreshState == Constants.RefreshState.STATE_LOADMORE && !isLoading(results));
        click(search, R.id.cancle);
        // History is newest first. Searching 滨江 again moves it ahead, so the next screen lists 滨江
        // then 西溪.
        assertEquals(Arrays.asList("西溪", "滨江"), texts(search, R.id.tv_text));
        find(search, "滨江").performClick();
        assertEquals("滨江", text(search, R.id.search_edt1));
        waitFor("searched again", () -> texts(search, R.id.tv_name).contains("滨江御江府"));

        click(main, R.id.search_edt);
        SearchBuildActivity later = next(main, SearchBuildActivity.class);
        assertEquals(Arrays.asList("滨江", "西溪"), texts(later, R.id.tv_text));
        // After clear, the next search screen must also open with no history, not only this one.
        click(later, R.id.clear);
        assertTrue(texts(later, R.id.tv_text).isEmpty());
        click(main, R.id.search_edt);
        assertTrue(texts(next(main, SearchBuildActivity.class), R.id.tv_text).isEmpty());
    }

    @Test
    public void messagesOfTheUserArePagedBehindTheUnreadDot() {
        // Eleven reports must give eleven messages: ten on the first page and one on the second.
        String mobile = brokerWithReports(11);
        MainActivity main = logIn(startApp(), mobile, PASSWORD);
        ImageView news = main.findViewById(R.id.news);
        // The news icon's drawable switches to the news02 resource once the user has messages.
        waitFor("unread dot", () -> shadowOf(news.getDrawable()).getCreatedFromResId() == R.mipmap.news02);
        click(main, R.id.news);
        NewsListActivity list = next(main, NewsListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor("first page", () -> rows.getAdapter().getItemCount() == 10);
        // Scrolls to the end inside the wait so each check can trigger a load of the next page
        // until the 11th row arrives and loading ends.
        waitFor("second page", () -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            layout(list);
            return rows.getAdapter().getItemCount() == 11 && !isLoading(rows);
        });
        rows.scrollToPosition(10);
        layout(list);
        // Client 0 was the first report made, so its message must be among the rows shown after
        // scrolling to the last row (position 10).
        assertTrue(texts(list, R.id.tv_title).contains("您报备的客户客户0已提交，等待确认"));
        assertEquals(11, rows.getAdapter().getItemCount());
    }

    // ---- helpers ----

    static boolean isLoading(RecyclerView list) {
        // Reads BaseQuickAdapter's private mLoading field; any reflection failure is rethrown as
        // RuntimeException.
        try {
            Field f = com.chad.library.adapter.base.BaseQuickAdapter.class.getDeclaredField("mLoading");
            f.setAccessible(true);
            // Idles the main looper before reading, so callbacks already posted have run.
            idle();
            return f.getBoolean(list.getAdapter());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static void tapIndex(Activity picker, String letter) {
        ListView index = picker.findViewById(R.id.letter_list);
        // Laid out first so the index has child views to click.
        layout(picker);
        for (int i = 0; i < index.getCount(); i++) {
            if (letter.equals(index.getItemAtPosition(i))) {
                // ListView children exist only for visible rows, so the child index is the
                // position minus the first visible position.
                index.performItemClick(index.getChildAt(i - index.getFirstVisiblePosition()), i, i);
            }
        }
        // Laid out again so the jump in the city list is applied before the caller reads its
        // position.
        layout(picker);
    }

    /** A fresh broker (password PASSWORD) who has reported {@code reports} clients. */
    private static String brokerWithReports(int reports) {
        String mobile = newAccount(PASSWORD, "");
        // Logs in through the API instead of the screen to get the uid (data) and loginTimestamp;
        // the password is sent as the MD5 of PASSWORD followed by RequestKey.
        JsonObject session = post("api/people/Login.aspx", "mobile", mobile, "pwd", md5(PASSWORD + Constants.RequestKey));
        for (int i = 0; i < reports; i++) {
            String client = freshMobile();
            // Each report first asks for an SMS code (usetype 5) for a new client, then submits
            // that code read from the server's record.
            post("api/GetMsgCode.aspx", "mobile", client, "usetype", "5");
            post("api/people/WantRecommend.aspx", "uid", session.get("data").getAsString(), "username", "客户" + i,
                    "mobile", client, "code", server.lastSmsCode(client), "cityId", "330100",
                    "loginTimestamp", session.get("loginTimestamp").getAsString());
        }
        return mobile;
    }
}
