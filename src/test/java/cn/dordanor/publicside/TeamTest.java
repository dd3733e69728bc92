/*
 * Drives the app through the me tab's team lists, the recommendations page with its nine state
 * tabs, and the progress page of a single report. Each test logs in, clicks through to the next
 * activity with next(), and polls with waitFor until server replies appear in the views. The
 * static helpers are package-visible so other test classes can reuse them. openRecommendations
 * returns only once all nine tab titles, each carrying its count, are present. page() returns the
 * one attached fragment of a given state class whose list already shows rows.
 */
package cn.dordanor.publicside;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.belrara.rongting.fragment.ClientFragment;
import cn.belrara.rongting.fragment.ClientFragment2;
import cn.belrara.rongting.fragment.ClientFragment7;
import cn.belrara.rongting.fragment.ClientFragment9;
import cn.dordanor.publicside.activity.MainActivity;
import cn.dordanor.publicside.activity.MyRecommendActivity;
import cn.dordanor.publicside.activity.MyTeamActivity;
import cn.dordanor.publicside.activity.ProgressDetialActivity;
import cn.dordanor.publicside.base.BaseRecyclerFragment;
import cn.dordanor.publicside.fragment.TeamListFragment;
import cn.dordanor.publicside.util.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My team, my recommendations by state, one report's progress. */
public class TeamTest extends AppTest {

    // ---- helpers (also used by CodeAttentionTest) ----

    static void tapRow(RecyclerView list, int row, int id) {
        // Finds the row by its index among the RecyclerView's attached children, so the row must
        // already be laid out; idle() lets the click's work run before the caller reads any state.
        list.getChildAt(row).findViewById(id).performClick();
        idle();
    }

    static MyRecommendActivity openRecommendations(MainActivity main) {
        // radio4 and then develop_people open the recommendations page from the main screen. The
        // method returns only once the tab layout holds nine titles, one per state, because
        // callers compare or select them by index.
        click(main, R.id.radio4);
        click(main, R.id.develop_people);
        MyRecommendActivity rec = next(main, MyRecommendActivity.class);
        waitFor("counts", () -> tabTitles(rec).size() == 9);
        return rec;
    }

    /** Opens the progress page of the list's first report, once its details have come. */
    private static ProgressDetialActivity openProgress(MyRecommendActivity rec, RecyclerView list) {
        tapRow(list, 0, R.id.item_click);
        ProgressDetialActivity detail = next(rec, ProgressDetialActivity.class);
        // A filled-in client name marks the detail reply as arrived; fields read before that point
        // would still be empty.
        waitFor("detail", () -> text(detail, R.id.client_name).length() > 0);
        return detail;
    }

    /**
     * Reads the TabLayout with id vptable, which both the team page and the recommendations page
     * use. String.valueOf turns a tab with no text into "null" instead of throwing.
     */
    static List<String> tabTitles(android.app.Activity activity) {
        TabLayout tabs = activity.findViewById(R.id.vptable);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) out.add(String.valueOf(tabs.getTabAt(i).getText()));
        return out;
    }

    /** The state page of that class the pager shows now, once its first page has come. */
    static <F extends BaseRecyclerFragment> F page(MyRecommendActivity rec, Class<F> type) {
        // found is cleared and refilled on every poll, so it holds only what the latest pass saw.
        // Exactly one added fragment must match, because the pager can still hold same-class
        // fragments from an adapter that a search replaced. That fragment's list must also show
        // item names.
        List<F> found = new ArrayList<>();
        waitFor(type.getSimpleName(), () -> {
            found.clear();
            for (Fragment f : rec.getSupportFragmentManager().getFragments())
                if (type.isInstance(f) && f.isAdded()) found.add(type.cast(f));
            return found.size() == 1 && !texts(found.get(0).recyclerView, R.id.item_name).isEmpty();
        });
        // The lambda cannot assign a local variable, so the result travels in the list; a
        // successful waitFor guarantees exactly one entry.
        return found.get(0);
    }

    static void pressEnter(View view) {
        // Sends a key-down and then a key-up Enter event straight to the view, as a real key press
        // would; idle() runs whatever work the key triggers.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    @Test
    public void myTeamListsAreSearchedAndAMemberOpensHisRecommendations() {
        // The seeded MOBILE user has team members in both the unverified and the verified lists.
        MainActivity main = logIn(startApp(), MOBILE, PASSWORD);
        click(main, R.id.radio4);
        click(main, R.id.tv_my_team);
        MyTeamActivity team = next(main, MyTeamActivity.class);
        assertEquals(Arrays.asList("未认证", "已认证"), tabTitles(team));
        // getList() follows tab order: index 0 is the unverified list and index 1 the verified
        // one.
        TeamListFragment notVerified = (TeamListFragment) team.getList().get(0);
        TeamListFragment verified = (TeamListFragment) team.getList().get(1);
        // The two fragments load independently, so the test waits until each list shows names
        // before asserting.
        waitFor("both lists", () -> !texts(notVerified.recyclerView, R.id.tv_name).isEmpty()
                && !texts(verified.recyclerView, R.id.tv_name).isEmpty());
        assertTrue(texts(notVerified.recyclerView, R.id.tv_name).contains("李四"));
        assertEquals(Arrays.asList("王五", "赵六"), texts(verified.recyclerView, R.id.tv_name));

        ((TabLayout) team.findViewById(R.id.vptable)).getTabAt(1).select();
        // The selected tab's load settles before typing, so the search result is the last reply
        // the list receives.
        letRepliesIn();
        type(team, R.id.search, "王");
        pressEnter(team.findViewById(R.id.search));
        // The key must narrow the verified list to a single member, checked first by name and then
        // by phone.
        waitFor("search", () -> texts(verified.recyclerView, R.id.tv_name).equals(Arrays.asList("王五")));
        assertEquals(Arrays.asList("13800000002"), texts(verified.recyclerView, R.id.tv_phone));

        // Tapping a verified member opens the recommendations page for that member, under the team
        // title, with counts from that member's reports.
        tapRow(verified.recyclerView, 0, R.id.ll_team_content);
        MyRecommendActivity rec = next(team, MyRecommendActivity.class);
        assertEquals("团队推荐", text(rec, R.id.titleContent));
        waitFor("member's counts", () -> tabTitles(rec).size() == 9);
        assertEquals(Arrays.asList("待确认(0)", "已报备(1)", "带看中(0)", "已到访(0)", "已认购(0)", "已成交(1)",
                "待结佣(0)", "已结佣(0)", "已失效(0)"), tabTitles(rec));
        ((TabLayout) rec.findViewById(R.id.vptable)).getTabAt(1).select();
        // Tab 1 is the second state and is served by ClientFragment2; page() waits until its rows
        // arrive.
        assertEquals(Arrays.asList("朱先生"), texts(page(rec, ClientFragment2.class).recyclerView, R.id.item_name));
    }

    @Test
    public void teamListPagesToItsEnd() throws Exception {
        // A fresh leader gets eleven new members, each created with the leader as newAccount's
        // second argument. That makes the list one row longer than a page of ten.
        String leader = newAccount(PASSWORD, "");
        List<String> members = new ArrayList<>();
        for (int i = 0; i < 11; i++) members.add(newAccount(PASSWORD, leader));
        MainActivity main = logIn(startApp(), leader, PASSWORD);
        click(main, R.id.radio4);
        click(main, R.id.tv_my_team);
        MyTeamActivity team = next(main, MyTeamActivity.class);
        TeamListFragment notVerified = (TeamListFragment) team.getList().get(0);
        RecyclerView list = notVerified.recyclerView;
        waitFor("first page", () -> !texts(list, R.id.tv_phone).isEmpty());
        // The first phone shown belongs to the first member created, so rows appear in creation
        // order.
        assertEquals(members.get(0), texts(list, R.id.tv_phone).get(0));
        assertEquals(10, list.getAdapter().getItemCount());
        // Scrolling to the tenth row, the last of page one, triggers page two, which adds the
        // eleventh row.
        list.scrollToPosition(9);
        waitFor("second page", () -> list.getAdapter().getItemCount() == 11);
        list.scrollToPosition(10);
        settle(500); // the third page comes empty: the list ends there
        assertEquals(11, list.getAdapter().getItemCount());
        // After the empty third page has been requested, currentPage stands at 3 and the row count
        // stays at 11.
        assertEquals(3, notVerified.currentPage);
        List<String> shown = texts(list, R.id.tv_phone);
        // The last row belongs to the eleventh member created.
        assertEquals(members.get(10), shown.get(shown.size() - 1));
    }

    @Test
    public void aRecommendedClientShowsInTheFirstStateWithItsProgress() throws Exception {
        // A brand-new account has no reports, so every count except the one made here is zero.
        MainActivity main = logIn(startApp(), newAccount(PASSWORD, ""), PASSWORD);
        String client = freshMobile();
        // The client's phone is first sent an SMS code with usetype 5. The test server exposes
        // that code through lastSmsCode, and WantRecommend requires it.
        post("api/GetMsgCode.aspx", "mobile", client, "usetype", "5");
        // The IDs posted here come back as the labels asserted on the detail page; budget,
        // compared estate and remark come back exactly as sent.
        post("api/people/WantRecommend.aspx", "uid", Constants.USER_ID, "username", "林先生", "mobile", client,
                "code", server.lastSmsCode(client), "cityId", "330100", "districtId", "", "remark", "看三居",
                "propertyTypeId", "1", "houseTypeId", "3", "paymentType", "2", "budget", "300",
                "contrastRealEstate", "西湖云庐", "purpose", "1");

        MyRecommendActivity rec = openRecommendations(main);
        assertEquals("我的推荐", text(rec, R.id.titleContent));
        assertEquals(Arrays.asList("待确认(1)", "已报备(0)", "带看中(0)", "已到访(0)", "已认购(0)", "已成交(0)",
                "待结佣(0)", "已结佣(0)", "已失效(0)"), tabTitles(rec));
        // The new report sits in the first state, which is served by ClientFragment.
        RecyclerView list = page(rec, ClientFragment.class).recyclerView;
        assertEquals(Arrays.asList("林先生"), texts(list, R.id.item_name));
        assertEquals(Arrays.asList(client), texts(list, R.id.item_phone));
        assertEquals(Arrays.asList("杭州市"), texts(list, R.id.item_build));
        // Kept so the test can check that the detail page shows the same time as the list row.
        String date = texts(list, R.id.item_time).get(0);

        ProgressDetialActivity detail = openProgress(rec, list);
        assertEquals("待确认", text(detail, R.id.progress_state));
        assertEquals("提交时间", text(detail, R.id.txt1));
        assertEquals(date, text(detail, R.id.bb_time));
        assertEquals("杭州市", text(detail, R.id.build_name));
        assertEquals(client, text(detail, R.id.client_phone));
        assertEquals("新客户", text(detail, R.id.client_type));
        assertEquals(Arrays.asList("住宅", "三室", "贷款", "300", "西湖云庐", "自住", "看三居"),
                Arrays.asList(text(detail, R.id.property_type), text(detail, R.id.intention_family),
                        text(detail, R.id.payment_type), text(detail, R.id.purchase_budget),
                        text(detail, R.id.compared_building), text(detail, R.id.purpose_buy), text(detail, R.id.remark)));
        // In the first state the page hides all six sections, the bottom part and the loading
        // icon.
        for (int id : new int[]{R.id.layout1, R.id.layout2, R.id.layout03, R.id.layout4, R.id.layout5, R.id.layout6,
                R.id.bottom_l, R.id.load_icon})
            assertEquals(View.GONE, detail.findViewById(id).getVisibility());

        // a detail that can't come takes its loading icon down and says why
        reachable(false);
        // With reachable(false) the detail request fails. The same row is tapped again, which
        // opens a second progress page.
        tapRow(list, 0, R.id.item_click);
        ProgressDetialActivity failed = next(rec, ProgressDetialActivity.class);
        waitFor("failure", () -> "网络连接失败".equals(lastToast()));
        // Reachability is restored before the last assertion, so later requests in the run are
        // unaffected.
        reachable(true);
        assertEquals(View.GONE, failed.findViewById(R.id.load_icon).getVisibility());
    }

    @Test
    public void progressDetailFollowsTheReportState() {
        // The seeded MOBILE user has exactly one report in tab 6 and one in tab 8.
        MyRecommendActivity rec = openRecommendations(logIn(startApp(), MOBILE, PASSWORD));
        TabLayout tabs = rec.findViewById(R.id.vptable);

        tabs.getTabAt(6).select(); // 待结佣: commission row and the bottom part
        RecyclerView list = page(rec, ClientFragment7.class).recyclerView;
        assertEquals(Arrays.asList("钱先生"), texts(list, R.id.item_name));
        String reportTime = texts(list, R.id.item_time).get(0);
        ProgressDetialActivity detail = openProgress(rec, list);
        assertEquals("待结佣", text(detail, R.id.progress_state));
        assertEquals("报备时间", text(detail, R.id.txt1));
        assertEquals(reportTime, text(detail, R.id.bb_time));
        // The detail page shows the list's commission with a ¥ prefix, and its deal time equals
        // the list's second time.
        assertEquals("¥" + texts(list, R.id.commission).get(0), text(detail, R.id.money));
        assertEquals(texts(list, R.id.item_time02).get(0), text(detail, R.id.clinch_time));
        // In this state the page shows sections 1 to 5 and the bottom part, but not section 6.
        for (int id : new int[]{R.id.layout1, R.id.layout2, R.id.layout03, R.id.layout4, R.id.layout5, R.id.bottom_l})
            assertEquals(View.VISIBLE, detail.findViewById(id).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.layout6).getVisibility());

        tabs.getTabAt(8).select(); // 已失效: the expiry time, no bottom part
        list = page(rec, ClientFragment9.class).recyclerView;
        assertEquals(Arrays.asList("何先生"), texts(list, R.id.item_name));
        // For this state the detail's time row takes the list's second time, labelled as the
        // expiry time rather than the report time.
        String expired = texts(list, R.id.item_time02).get(0);
        ProgressDetialActivity expiredDetail = openProgress(rec, list);
        assertEquals("已失效", text(expiredDetail, R.id.progress_state));
        assertEquals("失效时间", text(expiredDetail, R.id.txt1));
        assertEquals(expired, text(expiredDetail, R.id.bb_time));
        assertEquals(View.GONE, expiredDetail.findViewById(R.id.bottom_l).getVisibility());
        assertEquals(View.GONE, expiredDetail.findViewById(R.id.layout1).getVisibility());
    }

    /** A search replaces the pager's adapter; the pages must be the new ones, with the key. */
    @Test
    public void searchReloadsEveryStatePageWithTheKey() {
        MyRecommendActivity rec = openRecommendations(logIn(startApp(), MOBILE, PASSWORD));
        ((TabLayout) rec.findViewById(R.id.vptable)).getTabAt(1).select();
        assertEquals(Arrays.asList("马先生", "刘女士"), texts(page(rec, ClientFragment2.class).recyclerView, R.id.item_name));

        // The key is typed and sent with the search button. This replaces the pager's adapter, so
        // earlier fragment references go stale and page() has to look them up again.
        type(rec, R.id.search, "马");
        click(rec, R.id.search_btn);
        // The counts arrive after the click, so the test waits on tab 1's title before comparing
        // all nine.
        waitFor("counts for the key", () -> tabTitles(rec).get(1).equals("已报备(1)"));
        assertEquals(Arrays.asList("待确认(0)", "已报备(1)", "带看中(0)", "已到访(0)", "已认购(0)", "已成交(0)",
                "待结佣(0)", "已结佣(0)", "已失效(0)"), tabTitles(rec));
        // The pager stays on the tab that was selected before the search.
        assertEquals(1, ((android.support.v4.view.ViewPager) rec.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(Arrays.asList("马先生"), texts(page(rec, ClientFragment2.class).recyclerView, R.id.item_name));
    }
}
