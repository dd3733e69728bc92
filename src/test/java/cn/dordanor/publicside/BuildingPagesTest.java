/*
 * Exercises a building's detail page and each screen it opens, reaching the detail either through
 * the buildings tab set up by BuildingListTest or through a publicside link. The detail's body is
 * a RecyclerView of sections read by adapter position. Position 0 holds the facts and the follow
 * button, 1 the floor plans, 2 the news, 3 the kinds of nearby place and 4 the recommended
 * buildings. loaded waits until position 4 has a view before any test reads a section. The tests
 * cover guests and logged-in users, share targets with and without their client installed,
 * booking, albums, more information, news, the map and links.
 */
package cn.dordanor.publicside;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import cn.dordanor.publicside.activity.AllImageActivity;
import cn.dordanor.publicside.activity.AllImageActivity02;
import cn.dordanor.publicside.activity.AppointmentActivity;
import cn.dordanor.publicside.activity.BuildAddressActivity;
import cn.dordanor.publicside.activity.BuildingDynamicActivity;
import cn.dordanor.publicside.activity.BuildingInfoActivity;
import cn.dordanor.publicside.activity.HouseDetailsActivity;
import cn.dordanor.publicside.activity.LoginActivity;
import cn.dordanor.publicside.activity.MainActivity;
import cn.dordanor.publicside.activity.MyAttentionActivity;
import cn.dordanor.publicside.activity.OpenHouseDetialActivity;
import cn.dordanor.publicside.activity.WebViewActivity;
import cn.dordanor.publicside.base.BasePageFragmentAdapter;
import cn.dordanor.publicside.base.BasePagerFragment;
import cn.dordanor.publicside.dialog.CommissionSpecificationsDialog;
import cn.dordanor.publicside.util.Constants;

import static cn.dordanor.publicside.BuildingListTest.buildingsTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A building's detail page and the pages it opens; a link that opens a building. */
@Config(qualifiers = "h3000dp")
public class BuildingPagesTest extends AppTest {

    /**
     * Waits for the named row to be bound before tapping it, because the list loads
     * asynchronously. It then waits for the detail that the tap starts.
     */
    private static HouseDetailsActivity openBuilding(MainActivity main, String name) {
        RecyclerView list = buildingsTab(main).recyclerView;
        waitFor("row " + name, () -> !shown(list, name).isEmpty());
        tap(list, name);
        return loaded(next(main, HouseDetailsActivity.class));
    }

    private static HouseDetailsActivity loaded(HouseDetailsActivity detail) {
        waitFor("detail", () -> section(detail, 4) != null);
        return detail;
    }

    private static View section(HouseDetailsActivity detail, int i) {
        RecyclerView sections = detail.findViewById(R.id.mRecyclerView);
        // Returns null while the adapter is not yet set, so waitFor can poll this before the
        // detail request answers instead of failing on a null adapter.
        return sections.getAdapter() == null ? null : sections.getLayoutManager().findViewByPosition(i);
    }

    private static List<Marker> markers(BuildAddressActivity address) {
        return ((MapView) address.findViewById(R.id.mapview)).getMap().getMapScreenMarkers();
    }

    /** The building's marker first, then the nearby places found, nearest first. */
    private static void showsPlaces(BuildAddressActivity address, String building, double lat, double lng) {
        // Six markers: the building itself plus five nearby places.
        waitFor("places", () -> markers(address).size() == 6);
        assertEquals(building, markers(address).get(0).getTitle());
        // Marker 1 is the nearest place found, and its position, matched to within 1e-6 degrees,
        // shows which kind of place the search used.
        assertEquals(lat, markers(address).get(1).getPosition().latitude, 1e-6);
        assertEquals(lng, markers(address).get(1).getPosition().longitude, 1e-6);
    }

    private static String photoIntro(ViewPager pager) {
        // Takes the current page's fragment from the adapter, then waits for its photo, because
        // the image loads asynchronously.
        Fragment page = ((BasePageFragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        waitFor("photo", () -> page.getView() != null
                && ((ImageView) page.getView().findViewById(R.id.photoview)).getDrawable() != null);
        return text(page.getView(), R.id.image_intro);
    }

    @Test
    public void detailShowsTheBuildingItsSectionsAndOpensARecommendedOne() {
        HouseDetailsActivity detail = openBuilding(startApp(), "西湖云庐");
        assertEquals("西湖云庐", text(detail, R.id.titleContent));
        // For a guest, the commission is shown as a range and the bargain button stays hidden.
        assertEquals("13", text(detail, R.id.image_num));
        assertEquals("1.0%-1.5%", text(detail, R.id.cj_money));
        assertEquals(View.GONE, detail.findViewById(R.id.click_makebargain).getVisibility());
        View facts = section(detail, 0);
        assertEquals("在售", text(facts, R.id.buy_state));
        assertEquals("住宅", text(facts, R.id.house_type));
        assertEquals("52000元/㎡", text(facts, R.id.tv_presentprice));
        assertEquals("杭州市西湖区文一西路88号", text(facts, R.id.address));
        assertEquals("关注", text(facts, R.id.like_btn));
        assertEquals("主力户型(3)", text(section(detail, 1), R.id.house_type_num));
        assertEquals(1, shown(section(detail, 1), "78㎡").size());
        assertEquals("楼盘动态(3)", text(section(detail, 2), R.id.dunamic_name));
        assertEquals(1, shown(section(detail, 2), "西湖云庐二期工程进度").size());
        for (String other : new String[]{"湖滨商业中心", "采荷雅苑", "滨江御江府", "滨江星汇城"}) {
            // The message names the building, so a missing recommendation is reported by name.
            assertEquals(other, 1, shown(section(detail, 4), other).size());
        }

        click(detail, R.id.call_b);
        // The call button starts a dial intent with the building's hotline and does not place the
        // call itself.
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1001", dial.getDataString());

        // a guest can't follow or book: the login screen opens
        facts.findViewById(R.id.like_l).performClick();
        // The refusal comes asynchronously, so the test waits until an activity is started and
        // then checks the toast and the login screen.
        waitFor("follow refused", () -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("请登录用户", lastToast());
        started(detail, LoginActivity.class);
        click(detail, R.id.click_reportclient);
        started(detail, LoginActivity.class);

        // Tapping a recommended building opens another detail from this one, and its commission is
        // different.
        tap(section(detail, 4), "湖滨商业中心");
        HouseDetailsActivity other = loaded(next(detail, HouseDetailsActivity.class));
        assertEquals("湖滨商业中心", text(other, R.id.titleContent));
        assertEquals("3.0%", text(other, R.id.cj_money));
    }

    @Test
    public void brokerSeesCommissionsFollowsAndReports() {
        // Logged in with this account, the detail shows a commission range and the bargain button
        // opens the commission dialog.
        MainActivity main = logIn(startApp(), "13800000003", PASSWORD);
        HouseDetailsActivity detail = openBuilding(main, "未来科技城·云谷");
        assertEquals("1.2%-2.0%", text(detail, R.id.cj_money));
        click(detail, R.id.click_makebargain);
        Dialog table = ShadowDialog.getLatestDialog();
        assertTrue(table instanceof CommissionSpecificationsDialog);
        // idle lets the dialog fill its table before the cells are counted. Each tier label and
        // rate must appear exactly once.
        idle();
        for (String cell : new String[]{"1-5套", "1.2%", "6-10套", "1.5%", "11套及以上", "2.0%"}) {
            assertEquals(cell, 1, shown(table.getWindow().getDecorView(), cell).size());
        }
        table.findViewById(R.id.click_confirm).performClick();
        idle();
        assertFalse(table.isShowing());

        section(detail, 0).findViewById(R.id.like_l).performClick();
        waitFor("followed", () -> text(section(detail, 0), R.id.like_btn).equals("已关注"));
        assertEquals("关注成功", lastToast());
        TextView report = detail.findViewById(R.id.alreadyreport_txt);
        // Each answered click toggles the report, and the text colour switches between red and
        // text_two with it.
        click(detail, R.id.click_alreadyreport);
        waitFor("reported", () -> "订阅成功".equals(lastToast()));
        assertEquals(detail.getResources().getColor(R.color.red), report.getCurrentTextColor());
        click(detail, R.id.click_alreadyreport);
        waitFor("report withdrawn", () -> "已取消订阅".equals(lastToast()));
        assertEquals(detail.getResources().getColor(R.color.text_two), report.getCurrentTextColor());
        // Going back finishes this detail, so the follow state is checked later on a fresh detail
        // opened from the follows list.
        click(detail, R.id.iv_back);
        assertTrue(detail.isFinishing());

        // seen again in "my follows"; unfollowing there from the detail drops the row
        click(main, R.id.radio4);
        click(main, R.id.my_store);
        MyAttentionActivity<?> follows = next(main, MyAttentionActivity.class);
        waitFor("follows", () -> texts(follows.recyclerView, R.id.tv_name).equals(Arrays.asList("未来科技城·云谷")));
        tap(follows.recyclerView, "未来科技城·云谷");
        HouseDetailsActivity again = loaded(next(follows, HouseDetailsActivity.class));
        assertEquals("已关注", text(section(again, 0), R.id.like_btn));
        section(again, 0).findViewById(R.id.like_l).performClick();
        waitFor("unfollowed", () -> text(section(again, 0), R.id.like_btn).equals("关注"));
        assertEquals("已取消关注", lastToast());
        click(again, R.id.iv_back);
        // Once the finished detail's result reaches the follows list, the unfollowed building is
        // gone from it.
        returnResult(follows, again);
        assertTrue(texts(follows.recyclerView, R.id.tv_name).isEmpty());
    }

    @Test
    public void sharesToWeChatQQAndWeibo() {
        HouseDetailsActivity detail = openBuilding(startApp(), "滨江星汇城");
        ImageView header = detail.findViewById(R.id.image);
        // Waits until the header image is shown before any share is tried.
        waitFor("header image", () -> header.getDrawable() != null);

        // WeChat isn't installed here: the WeChat SDK refuses the request and the listener reports it
        for (int target : new int[]{R.id.share_wx_hy, R.id.share_wx_pyq}) {
            click(detail, R.id.share_icon);
            assertEquals(View.VISIBLE, detail.findViewById(R.id.share_l).getVisibility());
            // A failed target still closes the share panel and hides the loading icon.
            click(detail, target);
            assertEquals("分享失败", lastToast());
            assertEquals(View.GONE, detail.findViewById(R.id.share_l).getVisibility());
            assertEquals(View.GONE, detail.findViewById(R.id.load_icon).getVisibility());
        }

        // share_b is a second way into the share panel.
        click(detail, R.id.share_b);
        click(detail, R.id.share_qq_hy);
        assertEquals("未安装QQ客户端", lastToast());
        // Once the package is installed, the same target shows its JSON answer with ret 0 as the
        // toast.
        install("com.tencent.mobileqq");
        click(detail, R.id.share_qq_hy);
        assertEquals("{\"ret\":0}", lastToast());
        assertEquals(View.GONE, detail.findViewById(R.id.share_l).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.load_icon).getVisibility());

        click(detail, R.id.share_icon);
        click(detail, R.id.share_weibo);
        assertEquals("未安装微博客户端", lastToast());
        // The same holds here: the missing client gives one toast, and once it is installed the
        // share reports success.
        install("com.sina.weibo");
        click(detail, R.id.share_weibo);
        assertEquals("分享成功", lastToast());
        assertEquals(View.GONE, detail.findViewById(R.id.load_icon).getVisibility());
    }

    @Test
    public void bookingAViewingSendsNameMobileAndTime() {
        HouseDetailsActivity detail = openBuilding(logIn(startApp(), MOBILE, PASSWORD), "采荷雅苑");
        // For a logged-in user, the report button opens the booking form for this building instead
        // of the login screen.
        click(detail, R.id.click_reportclient);
        AppointmentActivity<?> booking = next(detail, AppointmentActivity.class);
        assertEquals("采荷雅苑", text(booking, R.id.use_proceeds));
        // Submit checks name, mobile and time in that order, giving one toast for the first field
        // that is missing.
        click(booking, R.id.submit);
        assertEquals("请输入姓名", lastToast());
        type(booking, R.id.loan_amount, "陈先生");
        click(booking, R.id.submit);
        assertEquals("请输入手机号", lastToast());
        type(booking, R.id.length_maturity, "13912345678");
        click(booking, R.id.submit);
        assertEquals("请选择看房时间", lastToast());

        click(booking, R.id.appointment_time);
        Dialog date = ShadowDialog.getLatestDialog();
        // Choosing a date next year keeps the viewing in the future whatever the current date is.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        find(date.getWindow().getDecorView(), DatePicker.class).updateDate(year, Calendar.JUNE, 1);
        tap(date.getWindow().getDecorView(), "确定");
        // Confirming the date opens a second dialog for the time.
        Dialog time = ShadowDialog.getLatestDialog();
        assertTrue(time != date && time.isShowing());
        TimePicker picker = find(time.getWindow().getDecorView(), TimePicker.class);
        picker.setHour(9);
        picker.setMinute(30);
        tap(time.getWindow().getDecorView(), "确定");
        // Date and time are joined as year-MM-dd HH:mm. For example, June 1 at 9:30 gives
        // year-06-01 09:30.
        assertEquals(year + "-06-01 09:30", text(booking, R.id.appointment_time));

        click(booking, R.id.submit);
        // The form finishes once the booking is accepted.
        waitFor("booking sent", booking::isFinishing);
        assertEquals("预约成功", lastToast());
    }

    @Test
    public void albumsByTypeAndFloorPlanPhotosFullScreen() {
        HouseDetailsActivity detail = openBuilding(startApp(), "西湖云庐");
        click(detail, R.id.look_all);
        AllImageActivity<?> albums = next(detail, AllImageActivity.class);
        ViewPager types = albums.findViewById(R.id.viewPager);
        // Waits for the album pager to exist before the type tabs are read.
        page(types);
        View tabs = albums.findViewById(R.id.vptable);
        // Each tab label carries its album's photo count.
        for (String tab : new String[]{"效果图(3)", "实景图(2)", "样板间(2)", "户型图(6)"}) {
            assertEquals(tab, 1, shown(tabs, tab).size());
        }
        assertEquals("效果图", photoIntro(page(types)));
        assertEquals(3, page(types).getAdapter().getCount());
        // Tapping the floor-plan tab moves the outer pager to index 3, and its photo pager has six
        // pages, matching the 6 in the label.
        tap(tabs, "户型图(6)");
        assertEquals(3, types.getCurrentItem());
        assertEquals("两室两厅一卫", photoIntro(page(types)));
        assertEquals(6, page(types).getAdapter().getCount());

        // a floor plan of the detail page opens the plans' photos at its own first photo
        RecyclerView plans = section(detail, 1).findViewById(R.id.rv_mainunit);
        // The plan at position 1 opens on page 2 of the six plan photos.
        plans.getLayoutManager().findViewByPosition(1).findViewById(R.id.iv_head).performClick();
        AllImageActivity02 photos = next(detail, AllImageActivity02.class);
        // When opened from a floor plan, the album screen hides the type tabs.
        assertEquals(View.GONE, photos.findViewById(R.id.vptable).getVisibility());
        ViewPager outer = photos.findViewById(R.id.viewPager);
        assertEquals("三室两厅两卫", photoIntro(page(outer)));
        assertEquals(2, page(outer).getCurrentItem());
        assertEquals(6, page(outer).getAdapter().getCount());
        // The same screen built from an intent without a title also hides the tabs, so both
        // intents lead to GONE.
        Intent untitled = new Intent(photos.getIntent());
        untitled.removeExtra("title");
        assertEquals(View.GONE, Robolectric.buildActivity(AllImageActivity02.class, untitled).setup().get()
                .findViewById(R.id.vptable).getVisibility());
    }

    /** The photo pager of the album page shown. */
    private static ViewPager page(ViewPager outer) {
        // Polls until the outer adapter is set and the current album fragment has created its
        // inner viewPager.
        waitFor("album", () -> outer.getAdapter() != null && ((BasePagerFragment) ((BasePageFragmentAdapter)
                outer.getAdapter()).getItem(outer.getCurrentItem())).viewPager != null);
        return ((BasePagerFragment) ((BasePageFragmentAdapter) outer.getAdapter()).getItem(outer.getCurrentItem())).viewPager;
    }

    @Test
    public void moreInformationOfTheBuilding() {
        MainActivity main = startApp();
        HouseDetailsActivity detail = openBuilding(main, "西湖云庐");
        // the information doesn't come: a tap on the address opens nothing
        reachable(false);
        section(detail, 0).findViewById(R.id.click_morehouseinfo).performClick();
        BuildingInfoActivity<?> failed = next(detail, BuildingInfoActivity.class);
        // The failed load ends with the loading icon hidden.
        waitFor("failed load", () -> failed.findViewById(R.id.load_icon).getVisibility() == View.GONE);
        reachable(true);
        click(failed, R.id.build_address);
        assertNull(shadowOf(failed).getNextStartedActivity());

        BuildingInfoActivity<?> info = moreInformation(detail);
        assertEquals("西湖云庐", text(info, R.id.build_name));
        assertEquals("地铁沿线,品牌房企,精装交付", text(info, R.id.build_feature));
        assertEquals("52000元/㎡", text(info, R.id.build_average_price));
        assertEquals("示例置业有限公司", text(info, R.id.build_developers));
        assertEquals("西湖区 文新街道", text(info, R.id.build_area));
        assertEquals("2024-03-16", text(info, R.id.open_time));
        assertEquals("35%", text(info, R.id.green_rate));
        assertEquals("1200户", text(info, R.id.plann_num));
        assertEquals("3.2元/m²/月", text(info, R.id.wy_fee));
        click(info, R.id.call_phone);
        assertEquals("tel:400-800-1001", shadowOf(info).getNextStartedActivity().getDataString());
        click(info, R.id.build_address);
        assertEquals("西湖云庐", started(info, BuildAddressActivity.class).getStringExtra("buildName"));
        // A second building shows its own property fee, not the first building's value.
        assertEquals("6.8元/m²/月", text(moreInformation(openBuilding(main, "西溪湿地别墅")), R.id.wy_fee));
        // no greening rate on record: the rest still shows
        BuildingInfoActivity<?> unrated = moreInformation(openBuilding(main, "良渚文化村·玉鸟苑"));
        assertEquals("", text(unrated, R.id.green_rate));
        assertEquals("3.2元/m²/月", text(unrated, R.id.wy_fee));
    }

    private static BuildingInfoActivity<?> moreInformation(HouseDetailsActivity detail) {
        section(detail, 0).findViewById(R.id.click_morehouseinfo).performClick();
        BuildingInfoActivity<?> info = next(detail, BuildingInfoActivity.class);
        // The page counts as loaded once the building name field is filled.
        waitFor("information", () -> !text(info, R.id.build_name).isEmpty());
        return info;
    }

    @Test
    public void buildingNewsNewestFirstAndAnItemOpensTheArticle() throws Exception {
        HouseDetailsActivity detail = openBuilding(startApp(), "西湖云庐");
        section(detail, 2).findViewById(R.id.click_alldynamic).performClick();
        BuildingDynamicActivity<?> news = next(detail, BuildingDynamicActivity.class);
        List<String> titles = Arrays.asList("西湖云庐二期工程进度", "西湖云庐首批房源开盘即售罄八成", "西湖云庐样板间今日开放");
        // News items are listed newest first.
        waitFor("news", () -> texts(news.recyclerView, R.id.item_title).equals(titles));
        assertEquals("2024-08-05", text(news.recyclerView.getChildAt(0), R.id.item_time));
        tap(news.recyclerView, "西湖云庐首批房源开盘即售罄八成");
        Intent article = started(news, WebViewActivity.class);
        // The article address is BASE_URL plus informationDetail.html with the item's id.
        assertEquals(Constants.BASE_URL + "informationDetail.html?id=2002", article.getStringExtra("url"));
        // the row without images, taken again for the news with one image, shows that image
        RecyclerView.ViewHolder row = news.recyclerView.findViewHolderForAdapterPosition(0);
        news.recyclerView.getAdapter().bindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.item_img).getVisibility());

        // opened while the server is out of reach (its requests keep that address): a refresh
        // fails and ends its spinner
        reachable(false);
        section(detail, 2).findViewById(R.id.click_alldynamic).performClick();
        BuildingDynamicActivity<?> unreachable = next(detail, BuildingDynamicActivity.class);
        reachable(true);
        // The pull happens after reachability is restored, yet it still has to end with the
        // spinner stopped.
        pull(unreachable);
        waitFor("refresh ended", () -> !unreachable.refreshLayout.isRefreshing());
    }

    @Test
    public void addressShowsTheBuildingAndTheNearbyPlacesOfEachKind() {
        HouseDetailsActivity detail = openBuilding(startApp(), "西湖云庐");
        section(detail, 0).findViewById(R.id.address).performClick();
        BuildAddressActivity address = next(detail, BuildAddressActivity.class);
        assertEquals("楼盘地址", text(address, R.id.titleContent));
        // The default kind's nearest place is at 30.283, 120.138. After 地铁 it moves, which shows
        // the search ran again for the new kind.
        showsPlaces(address, "西湖云庐", 30.283, 120.138);
        tap(address.findViewById(R.id.gv1), "地铁");
        showsPlaces(address, "西湖云庐", 30.2822, 120.1298);

        // A kind tapped in section 3 of the detail opens the map directly on that kind.
        tap(section(detail, 3).findViewById(R.id.gv1), "医院");
        showsPlaces(next(detail, BuildAddressActivity.class), "西湖云庐", 30.28, 120.115);
    }

    @Test
    public void linkOpensTheBuildingsDetail() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("publicside://house?id=3"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ActivityInfo target = app().getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        assertEquals(OpenHouseDetialActivity.class.getName(), target.name);
        OpenHouseDetialActivity open = openLink(link, target);
        HouseDetailsActivity detail = loaded(next(open, HouseDetailsActivity.class));
        assertEquals("3", detail.getIntent().getStringExtra("id"));
        assertEquals("未来科技城·云谷", text(detail, R.id.titleContent));

        // a word without a value, or no query at all, is passed over
        Intent bare = new Intent(Intent.ACTION_VIEW, Uri.parse("publicside://house?share&id=3"));
        assertEquals("3", started(openLink(bare, target), HouseDetailsActivity.class).getStringExtra("id"));
        Intent plain = new Intent(Intent.ACTION_VIEW, Uri.parse("publicside://house"));
        // With no query at all, the detail still starts but without an id extra.
        assertNull(started(openLink(plain, target), HouseDetailsActivity.class).getStringExtra("id"));
    }

    private static OpenHouseDetialActivity openLink(Intent link, ActivityInfo target) {
        // Setting the resolved component explicitly makes buildActivity run the same activity the
        // link resolved to.
        link.setClassName(target.packageName, target.name);
        OpenHouseDetialActivity open = Robolectric.buildActivity(OpenHouseDetialActivity.class, link).setup().get();
        // The link activity finishes as soon as it has started the detail.
        assertTrue(open.isFinishing());
        return open;
    }
}
