/*
 * Drives the logged-in "me" tab and the screens it opens under Robolectric, checking both what the
 * views show and what the backend stored, read back through post and server. Each test makes a
 * fresh account with newAccount, logs in through meTab and then alternates clicks with waitFor on
 * a toast or a view's text, because the replies arrive asynchronously. Camera and album results
 * are delivered by pick, which consumes the next started-for-result intent, so every pick must
 * come right after the click that launched that picker. The static helpers are package-visible so
 * other test classes can reuse them.
 */
package cn.dordanor.publicside;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import cn.dordanor.publicside.activity.AddBankActivity;
import cn.dordanor.publicside.activity.ChangePhoneActivity;
import cn.dordanor.publicside.activity.IdAutActivity;
import cn.dordanor.publicside.activity.MainActivity;
import cn.dordanor.publicside.activity.MyAttentionActivity;
import cn.dordanor.publicside.activity.MyCodeActivity;
import cn.dordanor.publicside.activity.MyInfoActivity;
import cn.dordanor.publicside.activity.MyIntegralActivity;
import cn.dordanor.publicside.activity.MyRecommendActivity;
import cn.dordanor.publicside.activity.MyTeamActivity;
import cn.dordanor.publicside.activity.MyWalletActivity;
import cn.dordanor.publicside.activity.SettingActivity;
import cn.dordanor.publicside.util.Constants;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The "me" tab, the profile and broker verification. */
public class MeTest extends AppTest {

    @Test
    public void meTabShowsProfileSignsInOnceAddsInviterAndOpensEachEntry() throws Exception {
        // A fresh account has no balance, points or inviter yet, which the zero and empty values
        // asserted below depend on.
        String mobile = newAccount(PASSWORD, "");
        MainActivity main = meTab(startApp(), mobile);
        // The nickname falls back to the mobile number, and the ID line carries the id held in
        // Constants.USER_ID.
        assertEquals(mobile, text(main, R.id.user_nickname));
        assertEquals("ID:" + Constants.USER_ID, text(main, R.id.user_store));
        assertEquals("¥0.00", text(main, R.id.money));
        assertEquals("0", text(main, R.id.integral));
        assertEquals("未添加", text(main, R.id.male_household_info));
        // The broker-verification entry stays visible while the account is unverified; the last
        // test expects it to disappear once verification succeeds.
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_channel).getVisibility());

        click(main, R.id.to_sign);
        // A sign-in adds 10 points, so the counter moves from 0 to 10.
        waitFor("sign-in", () -> text(main, R.id.integral).equals("10"));
        assertEquals("已签到", text(main, R.id.to_sign));
        assertEquals("签到成功，积分+10", lastToast());
        click(main, R.id.to_sign);
        // The second click must not add points again; the backend's own value is checked, so a
        // view that had not refreshed yet could not hide a second award.
        assertEquals("10", myInfo().get("integral").getAsString());

        click(main, R.id.my_invisible);
        // The same PopupWindow object is used for both attempts, so typeIn and clickIn on invite
        // still reach it after the refusal.
        PopupWindow invite = shadowOf(app()).getLatestPopupWindow();
        typeIn(invite, R.id.invisiable_phone, "19999999999");
        clickIn(invite, R.id.confirm);
        waitFor("refusal", () -> "邀请人不存在".equals(lastToast()));
        // A refused inviter leaves the label at its empty text.
        assertEquals("未添加", text(main, R.id.invisible_code));
        click(main, R.id.my_invisible);
        typeIn(invite, R.id.invisiable_phone, "10001");
        clickIn(invite, R.id.confirm);
        // A known inviter, given as 10001, is saved and shown with the "ID:" prefix.
        waitFor("inviter", () -> text(main, R.id.invisible_code).equals("ID:10001"));
        click(main, R.id.my_invisible);
        // Once an inviter is set, the entry no longer opens the popup.
        assertFalse(invite.isShowing());

        // entries and screens are parallel arrays: clicking the i-th entry must start the i-th
        // activity, so both arrays need the same length and order.
        int[] entries = {R.id.user_info, R.id.my_money, R.id.my_integral, R.id.my_store, R.id.develop_people,
                R.id.my_channel, R.id.setting, R.id.tv_my_team, R.id.tv_my_code, R.id.bank_l};
        Class<?>[] screens = {MyInfoActivity.class, MyWalletActivity.class, MyIntegralActivity.class,
                MyAttentionActivity.class, MyRecommendActivity.class, IdAutActivity.class, SettingActivity.class,
                MyTeamActivity.class, MyCodeActivity.class, AddBankActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            started(main, screens[i]);
        }
    }

    @Test
    public void meTabEntriesNeedingTheProfileDoNothingWhileItFailsToLoad() {
        // Login happens while the backend is reachable, so only the profile load that follows is
        // cut off.
        MainActivity main = logIn(startApp(), newAccount(PASSWORD, ""), PASSWORD);
        reachable(false);
        try {
            click(main, R.id.radio4);
            // Opening the tab without a connection makes the profile load fail with this toast.
            assertEquals("网络连接失败", lastToast());
            for (int entry : new int[]{R.id.my_money, R.id.my_integral, R.id.my_channel}) {
                click(main, entry);
                // getNextStartedActivity returns null when nothing was started, which proves the
                // entry ignored the click without profile data.
                assertNull(shadowOf(main).getNextStartedActivity());
            }
        } finally {
            // Reachability is restored in finally, so the backend is reachable again even when an
            // assertion above fails.
            reachable(true);
        }
    }

    @Test
    public void profileTakesHeadImageFromCameraPicksSexAndShowsChangedPhone() throws Exception {
        String mobile = newAccount(PASSWORD, "");
        MainActivity main = meTab(startApp(), mobile);
        click(main, R.id.user_info);
        final MyInfoActivity<?> info = next(main, MyInfoActivity.class);
        // The screen is touched only after the profile reply has filled in the phone number.
        waitFor("profile", () -> text(info, R.id.phone).equals(mobile));

        click(info, R.id.user_img);
        clickIn(shadowOf(app()).getLatestPopupWindow(), R.id.btnTakePhoto);
        File photo = image("head.png");
        pick(info, PictureConfig.REQUEST_CAMERA, photo);
        // The picked head image is uploaded only when titleRight is clicked, and the button is
        // hidden once the save has gone through.
        click(info, R.id.titleRight);
        waitFor("head image saved", () -> info.findViewById(R.id.titleRight).getVisibility() == View.GONE);
        assertEquals("修改成功", lastToast());
        // The stored head image has exactly the picked file's bytes, so it was uploaded without
        // being re-encoded.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch(myInfo().get("headImg").getAsString()));

        click(info, R.id.sex_l);
        PopupWindow sex = shadowOf(app()).getLatestPopupWindow();
        ((RadioButton) sex.getContentView().findViewById(R.id.girl)).setChecked(true);
        clickIn(sex, R.id.confirm);
        // The sex label is asserted without waitFor, right after confirm.
        assertEquals("女", text(info, R.id.sex_code));

        click(info, R.id.phone_l);
        final ChangePhoneActivity<?> change = next(info, ChangePhoneActivity.class);
        assertEquals(mobile, text(change, R.id.phone));
        countdown(change, R.id.get_code);
        // The SMS code is read from the server, so it can only be typed after get_code has asked
        // for it.
        type(change, R.id.code, server.lastSmsCode(mobile));
        click(change, R.id.next);
        // The button's label changing marks the second step, where the new number is entered and
        // verified with its own code.
        waitFor("new phone step", () -> text(change, R.id.next).equals("完成"));
        String newMobile = freshMobile();
        type(change, R.id.phone, newMobile);
        countdown(change, R.id.get_code);
        type(change, R.id.code, server.lastSmsCode(newMobile));
        click(change, R.id.next);
        waitFor("phone changed", change::isFinishing);
        // returnResult hands the finished screen's result back to the profile, which then shows
        // the new number.
        returnResult(info, change);
        waitFor("new phone shown", () -> text(info, R.id.phone).equals(newMobile));
    }

    @Test
    public void brokerVerificationReadsUploadedIdCardAndMeTabShowsIt() throws Exception {
        String mobile = newAccount(PASSWORD, "");
        MainActivity main = meTab(startApp(), mobile);
        click(main, R.id.my_channel);
        final IdAutActivity<?> aut = next(main, IdAutActivity.class);
        click(aut, R.id.cert_immediate);
        // Without an ID card photo, the verify button only shows this toast.
        assertEquals("请选择身份证", lastToast());
        click(aut, R.id.tv_useragreement);
        assertEquals(Constants.BASE_URL + "api/basic/about.aspx?type=5",
                shadowOf(aut).getNextStartedActivity().getStringExtra("url"));

        click(aut, R.id.user_id01);
        waitFor("storage permission", () -> shadowOf(app()).getLatestPopupWindow() != null);
        clickIn(shadowOf(app()).getLatestPopupWindow(), R.id.btnChooseFromAlbum);
        File card = image("card.png");
        // a photo whose upload failed is no ID card to send
        offline(true);
        pick(aut, PictureConfig.CHOOSE_REQUEST, card);
        waitFor("upload failed", () -> "当前没有网络".equals(lastToast()));
        // Coming back online afterwards does not revive the failed photo; the button below still
        // refuses.
        offline(false);
        click(aut, R.id.cert_immediate);
        assertEquals("请选择身份证", lastToast());
        click(aut, R.id.user_id01);
        waitFor("photo choice", () -> shadowOf(app()).getLatestPopupWindow().isShowing());
        clickIn(shadowOf(app()).getLatestPopupWindow(), R.id.btnChooseFromAlbum);
        pick(aut, PictureConfig.CHOOSE_REQUEST, card);
        // The uploaded card is read by OCR, whose reply fills user_id; waiting on that field waits
        // for both the upload and the read.
        waitFor("OCR", () -> !text(aut, R.id.user_id).isEmpty());
        // a small photo is sent as it is
        assertArrayEquals(Files.readAllBytes(card.toPath()), fetch(aut.getUser_img01()));
        // The name is built from the mobile's characters from index 7 on, the last four of an
        // 11-digit number: 13800001234 gives 用户1234.
        assertEquals("用户" + mobile.substring(7), text(aut, R.id.user_name));

        click(aut, R.id.cert_immediate);
        // With a card present, the agreement checkbox is the next requirement.
        assertEquals("请阅读并同意平台经纪人协议", lastToast());
        tick(aut, R.id.check);
        click(aut, R.id.cert_immediate);
        waitFor("verified", aut::isFinishing);
        assertEquals("认证成功", lastToast());
        // Pausing and resuming the main screen makes it show the tab again, now without the broker
        // entry.
        comeBack(main);
        waitFor("me tab", () -> main.findViewById(R.id.my_channel).getVisibility() == View.GONE);
    }

    // ---- helpers (also used by WalletTest) ----

    /** Logs in on the launcher's main screen and opens the "me" tab once MyInfo has answered. */
    static MainActivity meTab(MainActivity start, String mobile) {
        final MainActivity main = logIn(start, mobile, PASSWORD);
        click(main, R.id.radio4);
        // The ID line gets its "ID:" text from the MyInfo reply, so waiting for it waits for the
        // profile.
        waitFor("my info", () -> text(main, R.id.user_store).startsWith("ID:"));
        return main;
    }

    /** The logged-in user's MyInfo data as the backend has it. */
    static JsonObject myInfo() {
        // The backend is asked directly, not through the app, so the result is what was stored
        // rather than what a view shows.
        return post("api/people/MyInfo.aspx", "uid", Constants.USER_ID).getAsJsonObject("data");
    }

    /** A small real PNG file. */
    static File image(String name) throws IOException {
        // 64 by 40 RGB with one red pixel, so the PNG is not a blank image, and small enough that
        // the card upload sends it without shrinking it.
        BufferedImage img = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
        img.setRGB(3, 4, 0xff0000);
        File file = new File(app().getCacheDir(), name);
        ImageIO.write(img, "png", file);
        return file;
    }

    /** Answers the picker or camera the activity started last (request code checked) with the file. */
    static void pick(Activity activity, int requestCode, File file) {
        // Takes the next unconsumed started-for-result intent; checking its request code catches a
        // result answered to the wrong picker.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        // receiveResult reaches the activity's onActivityResult with RESULT_OK and the file's URI
        // as data.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Idling runs the work the result posted, such as the upload.
        idle();
    }

    /** The user comes back to an activity from a screen it started: it pauses and resumes. */
    static void comeBack(Activity activity) {
        // A bare Instrumentation is enough to call the lifecycle callbacks directly, in the
        // pause-then-resume order of a real return.
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        idle();
    }

    /** The row at a position, scrolled into view and laid out (binding the last row asks for the next page). */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Scrolling only requests the position; running the main looper for 50 ms lets the list
        // lay out, and without that the holder below can be null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }
}
