/*
 * Exercises the news tab and the article screen under Robolectric against the backend's news data.
 * Every test reaches the tab only after a city is located, because the categories and rows are
 * asserted per city held in Constants.CityId. The tab's pager adapter gives one NewsFragment per
 * category; rows waits for its first page, settles for the follow-up page request and then reads
 * the row titles. Articles are opened by tapping a row, then checked through the WebView shadow
 * and the share panel's toasts. crashesWhenLeft tears the main screen down while a reply is
 * pending and collects what the late reply throws.
 */
package cn.dordanor.publicside;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.belrara.rongting.fragment.MainFragment3;
import cn.belrara.rongting.fragment.NewsFragment;
import cn.dordanor.publicside.activity.MainActivity;
import cn.dordanor.publicside.activity.NewsDetialActivity;
import cn.dordanor.publicside.base.BasePageFragmentAdapter;
import cn.dordanor.publicside.util.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news tab and a news article with its shares. */
public class NewsTest extends AppTest {

    private static MainFragment3 newsTab(MainActivity main) {
        // The tab is only opened after a city is located, so its category request uses the located
        // city's id.
        waitFor("located city", () -> !Constants.CityId.isEmpty());
        click(main, R.id.radio3);
        MainFragment3 tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The last MainFragment3 found is kept; if none exists, tab stays null and loaded
            // fails on getView.
            if (f instanceof MainFragment3) tab = (MainFragment3) f;
        }
        return loaded(tab);
    }

    private static MainFragment3 loaded(MainFragment3 tab) {
        // The loading icon is hidden once the categories have arrived and built the tabs.
        waitFor("news categories", () -> tab.getView().findViewById(R.id.load_icon).getVisibility() == View.GONE);
        return tab;
    }

    private static ViewGroup tabs(MainFragment3 tab) {
        return tab.getView().findViewById(R.id.tablayout);
    }

    private static List<String> tabTitles(MainFragment3 tab) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs(tab).getChildCount(); i++) {
            // Each tab is a ViewGroup whose second child, at index 1, is the title TextView;
            // another tab layout would break these casts.
            titles.add(((TextView) ((ViewGroup) tabs(tab).getChildAt(i)).getChildAt(1)).getText().toString());
        }
        return titles;
    }

    private static NewsFragment page(MainFragment3 tab, int position) {
        // The page fragment is taken from the pager's adapter by position rather than looked up in
        // the fragment manager.
        return (NewsFragment) ((BasePageFragmentAdapter) tab.viewPager.getAdapter()).getItem(position);
    }

    /** The titles of the rows a news page shows once its pages have come in. */
    private static List<String> rows(NewsFragment page) {
        // recyclerView stays null until the page's view exists, so it is checked before the data
        // list.
        waitFor("news rows", () -> page.recyclerView != null && !page.getDataList().isEmpty());
        settle(600); // follow-up requests (next page) come back
        List<String> titles = texts(page.recyclerView, R.id.item_title);
        // The titles must match the adapter's item count, so no row went missing and the next page
        // added none unseen.
        assertEquals(page.recyclerView.getAdapter().getItemCount(), titles.size());
        return titles;
    }

    @Test
    public void newsTabListsTheCitysNewsByCategoryAndOpensAnArticle() {
        MainActivity main = startApp();
        MainFragment3 tab = newsTab(main);
        // The categories appear in the order the backend gives them, and the fourth one is used
        // below.
        assertEquals(Arrays.asList("楼市快讯", "政策解读", "购房指南", "市场分析"), tabTitles(tab));
        // newest first; one page, and the empty next page adds nothing
        assertEquals(Arrays.asList("杭州本周新增三个预售项目", "杭州五月新房成交量环比上涨", "多城优化限购政策"),
                rows(page(tab, 0)));

        // Clicking the fourth tab view must move the pager to index 3.
        tabs(tab).getChildAt(3).performClick();
        idle();
        assertEquals(3, tab.viewPager.getCurrentItem());
        assertEquals(Arrays.asList("杭州各区房价走势分析"), rows(page(tab, 3)));
        tap(page(tab, 3).recyclerView, "杭州各区房价走势分析");
        NewsDetialActivity article = next(main, NewsDetialActivity.class);
        waitFor("article", () -> !text(article, R.id.web_title).isEmpty());
        // The article's title bar shows the category it was opened from.
        assertEquals("市场分析", text(article, R.id.titleContent));
        assertEquals("杭州各区房价走势分析", text(article, R.id.web_title));
    }

    @Test
    public void changedCityReloadsTheNewsTabs() {
        MainActivity main = startApp();
        MainFragment3 tab = newsTab(main);
        assertEquals(Arrays.asList("杭州各区房价走势分析"), rows(page(tab, 3)));

        click(main, R.id.radio1);
        pickLocatedCity(main, "宁波市", () -> click(main, R.id.locat));
        // Picking the city updates Constants.CityId, the value the news tab reloads with.
        assertEquals("330200", Constants.CityId);
        click(main, R.id.radio3);
        // Coming back to the tab waits for the reloaded categories before the pages are read
        // again.
        loaded(tab);
        assertEquals(Arrays.asList("宁波东部新城供需分析"), rows(page(tab, 3)));
        // Page 0 for the new city shows only one story, so every page follows the city, not only
        // the page that was open.
        assertEquals(Arrays.asList("多城优化限购政策"), rows(page(tab, 0)));
    }

    /** The user leaves the app while the categories are on their way. */
    @Test
    public void categoriesThatComeAfterTheScreenIsGoneAreDropped() throws Exception {
        MainActivity main = startApp();
        waitFor("located city", () -> !Constants.CityId.isEmpty());
        // performClick without idling: the request for the categories is sent, but its reply is
        // not handled yet.
        main.findViewById(R.id.radio3).performClick();
        main.getSupportFragmentManager().executePendingTransactions(); // the tab asks for its categories
        MainFragment3 gone = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment3) gone = (MainFragment3) f;
        }
        // An empty list means no late reply threw on the main thread after the screen was
        // destroyed.
        assertEquals(Arrays.asList(), crashesWhenLeft(main));
        // The fragment's view is gone, so the reply built no tabs.
        assertNull(gone.getView());
    }

    /**
     * Leaves the main screen (back twice) once the reply it waits for has come but is not yet
     * handled; returns what the app threw on the main thread while the replies were handled.
     */
    static List<Throwable> crashesWhenLeft(MainActivity main) throws Exception {
        // Polls for up to 10 seconds until the main looper has work queued, meaning the reply has
        // come; if none comes, the loop gives up and the teardown goes ahead anyway.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) Thread.sleep(20);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Two presses are needed: the first only shows the exit hint, the second finishes the
        // screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        // Reading the shadow's private controller field lets the activity really go through pause,
        // stop and destroy before the queued replies run.
        Field controller = ShadowActivity.class.getDeclaredField("controller");
        controller.setAccessible(true);
        ((ActivityController<?>) controller.get(shadowOf(main))).pause().stop().destroy();
        List<Throwable> crashes = new ArrayList<>();
        // Exceptions thrown while the replies run are collected instead of failing the test at
        // once; the handler is cleared in finally so it does not outlive this call.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            letRepliesIn();
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        return crashes;
    }

    private NewsDetialActivity openArticle() {
        MainActivity main = startApp();
        MainFragment3 tab = newsTab(main);
        rows(page(tab, 0));
        tap(page(tab, 0).recyclerView, "杭州五月新房成交量环比上涨");
        NewsDetialActivity article = next(main, NewsDetialActivity.class);
        // rel_webview gets its WebView child only once the article has arrived.
        waitFor("article", () -> ((ViewGroup) article.findViewById(R.id.rel_webview)).getChildCount() > 0);
        return article;
    }

    private static int visibility(NewsDetialActivity article, int id) {
        return article.findViewById(id).getVisibility();
    }

    /** Opens the share panel and taps one of its targets. */
    private static void share(NewsDetialActivity article, int target) {
        click(article, R.id.imgRight);
        assertEquals(View.VISIBLE, visibility(article, R.id.share_l));
        click(article, target);
    }

    @Test
    public void articleShowsTheCleanedBodyAndSharesToWeChatAndQQ() {
        NewsDetialActivity article = openArticle();
        assertEquals("楼市快讯", text(article, R.id.titleContent));
        assertEquals("杭州五月新房成交量环比上涨", text(article, R.id.web_title));
        assertEquals("楼市日报    2024-06-01", text(article, R.id.time));
        // The WebView sits inside the first child of rel_webview.
        WebView web = ((ViewGroup) article.findViewById(R.id.rel_webview)).getChildAt(0).findViewById(R.id.webView);
        ShadowWebView.LoadDataWithBaseURL body = shadowOf(web).getLastLoadDataWithBaseURL();
        // The body is loaded with BASE_URL as base, and the image's path is made absolute under
        // BASE_URL and set to full width.
        assertEquals(Constants.BASE_URL, body.baseUrl);
        assertTrue(body.data, body.data.contains("<p>五月杭州新房成交约9800套。</p>"));
        assertTrue(body.data, body.data.contains("src=\"" + Constants.BASE_URL + "images/news1001_1.png\" style=\"width:100%\""));

        // WeChat isn't installed here: the WeChat SDK refuses the request and the listener reports it
        for (int target : new int[]{R.id.wx_icon, R.id.circle_friends}) {
            // Counting toasts proves each share shows exactly one toast, not several.
            int toasts = ShadowToast.shownToastCount();
            share(article, target);
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals("分享失败", lastToast());
            // After a failed share, both the panel and the loading icon are hidden.
            assertEquals(View.GONE, visibility(article, R.id.share_l));
            assertEquals(View.GONE, visibility(article, R.id.load_icon));
        }

        share(article, R.id.qq_icon);
        // The share listener shows the reply's JSON as the toast.
        assertEquals("{\"ret\":0}", lastToast());
        assertEquals(View.GONE, visibility(article, R.id.load_icon));
        assertEquals(View.GONE, visibility(article, R.id.share_l));
    }

    @Test
    public void weiboShareNeedsTheAppAndItsResultReachesTheScreen() {
        NewsDetialActivity article = openArticle();
        share(article, R.id.weibo);
        assertEquals("您未安装微博", lastToast());
        assertEquals(View.GONE, visibility(article, R.id.load_icon));
        // Without the app, the panel stays open and no loading icon is shown.
        assertEquals(View.VISIBLE, visibility(article, R.id.share_l));

        // Once the package is installed, the same click goes through, reports success and closes
        // the panel.
        install("com.sina.weibo");
        click(article, R.id.weibo);
        assertEquals("分享成功", lastToast());
        assertEquals(View.GONE, visibility(article, R.id.load_icon));
        assertEquals(View.GONE, visibility(article, R.id.share_l));
    }
}
