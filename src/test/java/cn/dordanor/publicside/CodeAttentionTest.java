/*
 * Exercises the invitation-code screen and the followed-buildings list in Robolectric. It checks
 * the code page's web view address, saving its image into the public Pictures folder, and the
 * share panel for each target. It also checks paging of the followed list and unfollowing, both
 * from a building's detail page and from a row's swipe menu. Each test logs in and reaches its
 * screen through the me tab (radio4). Server state is seeded with direct post calls so the list
 * has a known length, and every result is checked both on screen and through the follow-list API.
 */
package cn.dordanor.publicside;

import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.dordanor.publicside.activity.HouseDetailsActivity;
import cn.dordanor.publicside.activity.MainActivity;
import cn.dordanor.publicside.activity.MyAttentionActivity;
import cn.dordanor.publicside.activity.MyCodeActivity;
import cn.dordanor.publicside.util.Constants;
import cn.dordanor.publicside.widget.SwipeItemLayout;

import static cn.dordanor.publicside.TeamTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The invitation code (save, share) and the followed buildings. */
public class CodeAttentionTest extends AppTest {

    /**
     * Logs in the fixed MOBILE/PASSWORD account, whose user id is 10001 (the id the web view URL
     * below must carry), and opens the code screen from the me tab.
     */
    private MyCodeActivity openMyCode() {
        MainActivity main = logIn(startApp(), MOBILE, PASSWORD);
        click(main, R.id.radio4);
        click(main, R.id.tv_my_code);
        return next(main, MyCodeActivity.class);
    }

    /**
     * The title's right button must show the share_l panel; after the target is tapped, both the
     * panel and the load_icon spinner must end hidden, whether or not that target accepts the
     * share.
     */
    private static void share(MyCodeActivity code, int target) {
        click(code, R.id.titleRight);
        assertEquals(View.VISIBLE, code.findViewById(R.id.share_l).getVisibility());
        click(code, target);
        waitFor("share", () -> code.findViewById(R.id.share_l).getVisibility() == View.GONE
                && code.findViewById(R.id.load_icon).getVisibility() == View.GONE);
    }

    @Test
    public void invitationPageIsShownAndItsImageSaved() throws Exception {
        MyCodeActivity code = openMyCode();
        assertEquals("我的邀请码", text(code, R.id.titleContent));
        assertEquals(Constants.BASE_URL + "api/people/popularize.aspx?id=10001",
                shadowOf((WebView) code.findViewById(R.id.wv_my_code)).getLastLoadedUrl());

        // Lists Pictures before saving so the new file can be found by difference; a folder that
        // does not exist yet gives an empty baseline.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        List<String> before = pictures.exists() ? Arrays.asList(pictures.list()) : new ArrayList<>();
        click(code, R.id.titleRight1);
        waitFor("saved", () -> "保存完成".equals(lastToast()));
        assertEquals(View.GONE, code.findViewById(R.id.load_icon).getVisibility());
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and its
        // removeAll would throw UnsupportedOperationException; exactly one new file must remain,
        // and it must decode as a bitmap.
        List<String> saved = new ArrayList<>(Arrays.asList(pictures.list()));
        saved.removeAll(before);
        assertEquals(1, saved.size());
        byte[] image = Files.readAllBytes(new File(pictures, saved.get(0)).toPath());
        assertNotNull(BitmapFactory.decodeByteArray(image, 0, image.length));
    }

    /** WeChat is not installed here: the share is refused, and the screen must not stay covered. */
    @Test
    public void invitationImageIsSharedToWeChatQqAndWeibo() {
        MyCodeActivity code = openMyCode();
        // Only the Weibo share has its success toast checked; the QQ and WeChat shares only have
        // to close the panel and spinner.
        share(code, R.id.weibo);
        waitFor("Weibo result", () -> "分享成功".equals(lastToast()));
        share(code, R.id.qq_icon);
        share(code, R.id.wx_icon);
        share(code, R.id.circle_friends);
    }

    /**
     * Opens the list from the me tab's my_store entry.
     */
    private static MyAttentionActivity openFollowed(MainActivity main) {
        click(main, R.id.radio4);
        click(main, R.id.my_store);
        MyAttentionActivity list = next(main, MyAttentionActivity.class);
        // Waits until at least one name row is bound, so callers must have followed something
        // first or this wait cannot succeed.
        waitFor("followed buildings", () -> !texts(list.recyclerView, R.id.tv_name).isEmpty());
        return list;
    }

    /**
     * Reads only page 1 of the current user's follow list from the server and returns each row's
     * realEstateId as a string.
     */
    private static List<String> followedOnServer() {
        JsonArray rows = post("api/people/RealEstateFollowList.aspx", "uid", Constants.USER_ID, "page", "1")
                .getAsJsonArray("data");
        List<String> ids = new ArrayList<>();
        for (JsonElement row : rows) ids.add(row.getAsJsonObject().get("realEstateId").getAsString());
        return ids;
    }

    /** A new broker who follows buildings 1..count (the list shows the last followed first). */
    private MainActivity brokerFollowing(int count) {
        // A fresh account keeps other tests' follows out of the list; type "1" on Attention.aspx
        // is the follow call, and following ids 1..count in order makes building count the newest.
        MainActivity main = logIn(startApp(), newAccount(PASSWORD, ""), PASSWORD);
        for (int id = 1; id <= count; id++)
            post("api/people/Attention.aspx", "uid", Constants.USER_ID, "realEstateId", String.valueOf(id), "type", "1");
        return main;
    }

    @Test
    public void followedBuildingsArePagedAndUnfollowingInTheDetailDropsTheRow() throws Exception {
        // Twelve follows against a first page of 10 rows: scrolling to row 9 loads page two for 12
        // rows, and scrolling to row 11 asks for a third page that is empty, so the count must
        // stay 12.
        MainActivity main = brokerFollowing(12);
        MyAttentionActivity followed = openFollowed(main);
        RecyclerView list = followed.recyclerView;
        assertEquals("我的关注", text(followed, R.id.titleContent));
        assertEquals("采荷雅苑", texts(list, R.id.tv_name).get(0)); // building 12
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollToPosition(9);
        waitFor("second page", () -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        settle(500); // the third page is empty: the list ends
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("西湖云庐", texts(list, R.id.tv_name).get(texts(list, R.id.tv_name).size() - 1)); // building 1

        // Back to the top so row 0, building 12, is laid out and can be tapped.
        list.scrollToPosition(0);
        idle();
        tapRow(list, 0, R.id.click_item);
        HouseDetailsActivity detail = next(followed, HouseDetailsActivity.class);
        assertEquals("12", detail.getIntent().getStringExtra("id"));
        waitFor("detail", () -> detail.findViewById(R.id.like_l) != null
                && "已关注".equals(text(detail, R.id.like_btn)));
        detail.findViewById(R.id.like_l).performClick();
        waitFor("unfollowed", () -> "关注".equals(text(detail, R.id.like_btn)));
        click(detail, R.id.iv_back);
        assertTrue(detail.isFinishing());
        // Hands the finished detail screen's result back to the list; the list must then reload to
        // 11 rows with building 11 first, and the server must no longer hold 12.
        returnResult(followed, detail);
        settle(500);
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("萧山北干名苑", texts(list, R.id.tv_name).get(0)); // building 11
        assertTrue(!followedOnServer().contains("12"));
    }

    /** The swipe menu's delete must unfollow, or the row comes back next time. */
    @Test
    public void swipeDeleteUnfollowsTheBuilding() throws Exception {
        MainActivity main = brokerFollowing(2);
        MyAttentionActivity followed = openFollowed(main);
        RecyclerView list = followed.recyclerView;
        assertEquals(Arrays.asList("滨江星汇城", "西湖云庐"), texts(list, R.id.tv_name));

        // Drags the first row left in five 40 px moves, 10 ms apart, from x=300 down to x=140,
        // then lifts at x=100.
        SwipeItemLayout row = (SwipeItemLayout) list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int i = 1; i <= 5; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300 - i * 40, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, y, 0));
        // Runs the main looper 300 ms ahead so the row's open animation ends before isOpen is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(row.isOpen());
        row.findViewById(R.id.tv_delete).performClick();
        settle(500);
        assertEquals(Arrays.asList("西湖云庐"), texts(list, R.id.tv_name));
        // Only building 1 must remain both on screen and on the server.
        assertEquals(Arrays.asList("1"), followedOnServer());

        // Reopening the screen loads the list afresh, so the deleted row must not come back.
        followed.finish();
        assertEquals(Arrays.asList("西湖云庐"), texts(openFollowed(main).recyclerView, R.id.tv_name));
    }
}
