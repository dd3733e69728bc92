/*
 * Drives the app's buildings tab under Robolectric through helpers inherited from AppTest, and
 * each test starts from buildingsTab. buildingsTab waits for a located city, switches to the tab,
 * and then waits until the filter menu is built. The dropdown menu is read by view position: its
 * first child holds the tab titles, and the last child of its third child is the panel that was
 * just opened or closed. Row checks compare the list's names only after the adapter's
 * load-more-end flag is set, so a partly loaded list does not pass the wait. The paging test
 * overrides the tall screen with a short one so that scrolling reaches the next page.
 */
package cn.dordanor.publicside;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.demo.filter.typeview.PriceDoubleListView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.belrara.rongting.fragment.MainFragment2;
import cn.dordanor.publicside.activity.HouseDetailsActivity;
import cn.dordanor.publicside.activity.MainActivity;
import cn.dordanor.publicside.activity.SearchBuildActivity;
import cn.dordanor.publicside.util.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The buildings tab, its filter menu and sort orders. A tall screen shows every row. */
@Config(qualifiers = "h3000dp")
public class BuildingListTest extends AppTest {
    /**
     * The twelve buildings of the located city in their default order. The default sort brings
     * back the same first three names. showsRows compares against the whole list, so an extra,
     * missing or reordered row fails.
     */
    static final List<String> HANGZHOU = Arrays.asList("西湖云庐", "滨江星汇城", "未来科技城·云谷", "运河宸园", "钱江世纪公馆",
            "西溪湿地别墅", "良渚文化村·玉鸟苑", "滨江御江府", "湖滨商业中心", "仓前学府", "萧山北干名苑", "采荷雅苑");

    /**
     * Call this after startApp. The tab is opened only once Constants.CityId is no longer empty.
     */
    static MainFragment2 buildingsTab(MainActivity main) {
        waitFor("located city", () -> !Constants.CityId.isEmpty());
        click(main, R.id.radio2);
        // If several MainFragment2 instances are attached, the last one in the manager's list is
        // kept.
        MainFragment2 found = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment2) found = (MainFragment2) f;
        }
        MainFragment2 tab = found;
        // Waits for both the hidden loading icon and a PriceDoubleListView inside the tab, so
        // later calls to open can rely on the menu's panels being there.
        waitFor("filter menu", () -> tab.getView().findViewById(R.id.load_icon).getVisibility() == View.GONE
                && find(tab.getView(), PriceDoubleListView.class) != null);
        return tab;
    }

    /** True once the list's empty last page came in (the adapter stand-in's own flag). */
    private static boolean allPagesIn(MainFragment2 tab) {
        try {
            // Reads BaseQuickAdapter's private mLoadMoreEnd field by reflection. If the field is
            // renamed or missing, the call fails with an AssertionError instead of quietly
            // returning false.
            Field end = BaseQuickAdapter.class.getDeclaredField("mLoadMoreEnd");
            end.setAccessible(true);
            return end.getBoolean(tab.mAdapter);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the list shows these rows, every page in. */
    static void showsRows(MainFragment2 tab, List<String> rows) {
        try {
            // If the wait gives up, its AssertionError is caught and the two lists are compared
            // directly, so a mismatch reports the expected and actual names and not only the
            // wait's label.
            waitFor("rows " + rows, () -> allPagesIn(tab) && texts(tab.recyclerView, R.id.tv_name).equals(rows));
        } catch (AssertionError e) {
            assertEquals(rows, texts(tab.recyclerView, R.id.tv_name));
        }
    }

    /**
     * Varargs form for short expected lists, such as the single row left after a narrow filter.
     */
    static void showsRows(MainFragment2 tab, String... rows) {
        showsRows(tab, Arrays.asList(rows));
    }

    private static ViewGroup menu(MainFragment2 tab) {
        return tab.getView().findViewById(R.id.dropDownMenu);
    }

    private static TextView menuTab(MainFragment2 tab, int i) {
        // Indexes 0 to 4 are the area, price, house type, more and sort tabs, as the tests below
        // use them.
        return (TextView) ((ViewGroup) menu(tab).getChildAt(0)).getChildAt(i);
    }

    /** Opens a menu tab and returns the panel it shows. */
    private static ViewGroup open(MainFragment2 tab, int i) {
        menuTab(tab, i).performClick();
        idle();
        // Visibility is asserted right away, so a click that opened nothing fails here and not at
        // a later tap.
        ViewGroup body = (ViewGroup) menu(tab).getChildAt(2);
        ViewGroup panel = (ViewGroup) body.getChildAt(body.getChildCount() - 1);
        assertEquals(View.VISIBLE, panel.getVisibility());
        return panel;
    }

    /**
     * A choice counts as made when the tab title shows the chosen label and the panel has closed
     * again. For example, after picking 文新街道, tab 0 reads 文新街道.
     */
    private static void chosen(MainFragment2 tab, int i, String title) {
        assertEquals(title, menuTab(tab, i).getText().toString());
        ViewGroup body = (ViewGroup) menu(tab).getChildAt(2);
        assertEquals(View.GONE, body.getChildAt(body.getChildCount() - 1).getVisibility());
    }

    private static List<String> rightList(ViewGroup pricePanel) {
        ListView right = find(pricePanel, PriceDoubleListView.class).getRightListView();
        List<String> texts = new ArrayList<>();
        // Only rows currently laid out as children are read, so callers compare a prefix such as
        // the first four entries.
        for (int i = 0; i < right.getChildCount(); i++) texts.add(((TextView) right.getChildAt(i)).getText().toString());
        return texts;
    }

    /** The texts of the grid's chosen (highlighted) rows shown now. */
    private static List<String> chosenIn(RecyclerView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView t = grid.getChildAt(i).findViewById(R.id.tv_item);
            // Children without a tv_item view are skipped. Because only laid-out rows are seen,
            // callers scroll and call this again to read the rest.
            if (t != null && t.isSelected()) out.add(t.getText().toString());
        }
        return out;
    }

    /** A next page or a pull whose request fails ends its wait; once the backend answers the list pages on. */
    @Test
    @Config(qualifiers = "h640dp")
    public void failedNextPageAndFailedPullEndTheirWait() throws Exception {
        MainActivity main = startApp();
        MainFragment2 tab = buildingsTab(main);
        RecyclerView list = tab.recyclerView;
        // The first page holds ten rows. On the short screen, scrolling to row 9 asks for the next
        // page.
        waitFor("first page", () -> list.getAdapter().getItemCount() == 10);
        // Going offline before the scroll makes that next-page request fail.
        offline(true);
        list.scrollToPosition(9);
        // The wait ends when the fragment still records the load-more state and the footer has
        // stopped loading. The row count stays at ten.
        waitFor("failed page", () -> tab.refreshState == Constants.RefreshState.STATE_LOADMORE && !HomeTest.isLoading(list));
        assertEquals("当前没有网络", lastToast());
        assertEquals(10, list.getAdapter().getItemCount());
        offline(false);
        waitFor("second page", () -> { // the last row is bound again
            // On each poll, rows 0, 5 and 9 are scrolled to and laid out again, so the request is
            // retried once the network is back. Ten rows plus the second page's two give twelve.
            for (int row : new int[]{0, 5, 9}) {
                list.scrollToPosition(row);
                layout(main);
            }
            return list.getAdapter().getItemCount() == 12;
        });

        offline(true);
        // A pull while offline has to end with the refresh spinner stopped, not left running.
        pull(tab.refreshLayout);
        waitFor("failed pull", () -> !tab.refreshLayout.isRefreshing());
        offline(false);
    }

    @Test
    public void listShowsTheCitysBuildingsPageByPageAndARowOpensItsDetail() {
        MainActivity main = startApp();
        MainFragment2 tab = buildingsTab(main);
        // locat1 shows the name of the located city.
        TextView city = tab.getView().findViewById(R.id.locat1);
        assertEquals("杭州市", city.getText().toString());
        showsRows(tab, HANGZHOU);

        // Clicking the search box starts SearchBuildActivity; no text is typed into it here.
        tab.getView().findViewById(R.id.search_edt1).performClick();
        started(main, SearchBuildActivity.class);

        tap(tab.recyclerView, "滨江星汇城");
        HouseDetailsActivity detail = next(main, HouseDetailsActivity.class);
        // The row's building id is passed as the string extra id. 滨江星汇城 is the second row and
        // carries id 2.
        assertEquals("2", detail.getIntent().getStringExtra("id"));
        // The title is filled only when the detail request answers, so the test waits for it.
        waitFor("detail", () -> text(detail, R.id.titleContent).equals("滨江星汇城"));
    }

    @Test
    public void areaPriceAndHouseTypeChoicesReloadTheList() {
        MainFragment2 tab = buildingsTab(startApp());
        showsRows(tab, HANGZHOU);

        // The area panel has two levels, a district and then a street. Picking 文新街道 leaves one
        // building.
        ViewGroup area = open(tab, 0);
        tap(area, "西湖区");
        tap(area, "文新街道");
        showsRows(tab, "西湖云庐");
        chosen(tab, 0, "文新街道");
        area = open(tab, 0);
        tap(area, "不限");
        // After the first 不限, the second one shown is clicked directly. Together they bring back
        // all twelve rows and the plain 区域 title.
        shown(area, "不限").get(1).performClick();
        idle();
        showsRows(tab, HANGZHOU);
        chosen(tab, 0, "区域");

        // a typed range goes under the price kind shown (total, in 10k yuan), not the unit price
        ViewGroup price = open(tab, 1);
        tap(price, "总价");
        ((EditText) price.findViewById(R.id.top_price)).setText("200");
        tap(price, "确定");
        // With 200 in the top box and no lower bound, only one building is left, and the title
        // reads with an empty lower end.
        showsRows(tab, "钱江世纪公馆");
        chosen(tab, 1, " - 200元");
        price = open(tab, 1);
        tap(price, "单价");
        // Picking a preset unit-price range replaces the typed total range instead of adding to
        // it, so five rows match rather than at most one.
        tap(price, "2.5-4万");
        showsRows(tab, "未来科技城·云谷", "钱江世纪公馆", "良渚文化村·玉鸟苑", "仓前学府", "萧山北干名苑");
        chosen(tab, 1, "2.5-4万");

        ViewGroup types = open(tab, 2);
        tap(types, "一室");
        ListView typeList = (ListView) shown(types, "一室").get(0).getParent();
        // The type list is scrolled by its own height so that 四室 is laid out and can be tapped.
        typeList.scrollListBy(typeList.getHeight());
        tap(types, "四室");
        tap(types, "确定");
        // Two types chosen together narrow the five price matches to two, and the title changes to
        // 多选 instead of naming one type.
        showsRows(tab, "未来科技城·云谷", "钱江世纪公馆");
        chosen(tab, 2, "多选");
    }

    @Test
    public void moreChoicesAndTheFiveSortOrders() {
        MainFragment2 tab = buildingsTab(startApp());
        ViewGroup more = open(tab, 3);
        RecyclerView grid = find(more, RecyclerView.class);
        // Position of the grid's last item, used to scroll the lower groups into view and back
        // again.
        int last = grid.getAdapter().getItemCount() - 1;
        // a second choice in a group, after its rows were bound again, is the group's only one
        tap(more, "50㎡以下");
        tap(more, "住宅");
        grid.scrollToPosition(last);
        idle();
        tap(more, "待售");
        grid.scrollToPosition(0);
        idle();
        // Second round: each group gets a new choice after its rows have been recycled. The first
        // round's choices must not remain beside the new ones.
        tap(more, "144㎡以上");
        tap(more, "别墅");
        grid.scrollToPosition(last);
        idle();
        tap(more, "在售");
        // Selection is read in two halves, lower rows and then upper ones, because only laid-out
        // rows are children. The results are compared as sets because their order depends on
        // scrolling.
        List<String> chosen = chosenIn(grid);
        grid.scrollToPosition(0);
        idle();
        chosen.addAll(chosenIn(grid));
        assertEquals(new java.util.TreeSet<>(Arrays.asList("144㎡以上", "别墅", "在售")), new java.util.TreeSet<>(chosen));
        tap(more, "确定");
        showsRows(tab, "西溪湿地别墅");
        // The tab title counts the chosen items, so three choices give 更多(3).
        chosen(tab, 3, "更多(3)");
        more = open(tab, 3);
        // 重置 clears all three choices, and after 确定 the title goes back to the plain 更多.
        tap(more, "重置");
        tap(more, "确定");
        showsRows(tab, HANGZHOU);
        chosen(tab, 3, "更多");

        // Each entry is a sort label followed by the first three names expected under it. 默认排序
        // comes last, so the loop ends in the default order.
        String[][] orders = {
                {"均价从低到高", "良渚文化村·玉鸟苑", "萧山北干名苑", "仓前学府"},
                {"均价从高到低", "西溪湿地别墅", "湖滨商业中心", "西湖云庐"},
                {"开盘时间从近到远", "滨江御江府", "未来科技城·云谷", "采荷雅苑"},
                {"开盘时间从远到近", "良渚文化村·玉鸟苑", "萧山北干名苑", "运河宸园"},
                {"默认排序", "西湖云庐", "滨江星汇城", "未来科技城·云谷"}};
        for (String[] order : orders) {
            tap(open(tab, 4), order[0]);
            List<String> first = Arrays.asList(order).subList(1, 4);
            waitFor(order[0], () -> {
                List<String> rows = texts(tab.recyclerView, R.id.tv_name);
                // The wait also requires all pages in and twelve rows, so a partly loaded list
                // cannot pass on its first three names alone.
                return allPagesIn(tab) && rows.size() == 12 && rows.subList(0, 3).equals(first);
            });
            chosen(tab, 4, order[0]);
        }
    }

    @Test
    public void cityButtonReloadsTheListAndTheFilterMenuForTheNewCity() {
        MainActivity main = startApp();
        MainFragment2 tab = buildingsTab(main);
        showsRows(tab, HANGZHOU);
        // The city label triggers the city picker. After 宁波市 is picked, both the list and the
        // filter menu belong to the new city.
        pickLocatedCity(main, "宁波市", () -> tab.getView().findViewById(R.id.locat1).performClick());
        assertEquals("宁波市", ((TextView) tab.getView().findViewById(R.id.locat1)).getText().toString());
        showsRows(tab, "东部新城·甬江府", "南塘河畔", "钟公庙悦府");
        // Gives the reloading menu time before its panels are read.
        settle(1500);

        ViewGroup price = open(tab, 1);
        // The right list starts with unit-price ranges. After 总价 it shows the new city's
        // total-price ranges.
        assertEquals(Arrays.asList("不限", "1万以下", "1-2万", "2-3万"), rightList(price).subList(0, 4));
        tap(price, "总价");
        assertEquals(Arrays.asList("不限", "150万以下", "150-250万", "250-400万"), rightList(price).subList(0, 4));
        tap(price, "150万以下");
        showsRows(tab, "钟公庙悦府");
        ViewGroup area = open(tab, 0);
        // The area panel now lists the new city's districts, with none left from the previous
        // city.
        assertEquals(1, shown(area, "海曙区").size());
        assertTrue(shown(area, "西湖区").isEmpty());
    }
}
