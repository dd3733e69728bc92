/*
 * Covers the launch path under Robolectric: the agreement popup on the launcher, the countdown to
 * the guide and main screen, the guide's pages, the four tabs and back handling, and the update
 * check. firstLaunch starts from a fresh install and returns with the popup showing; clicks on the
 * popup or dialogs are followed by idle or idleFor so posted work and delayed timers run. The
 * update tests start a second BackendServer with a newer version and point Constants.BASE_URL at
 * it, stopping it in finally. Activities started by the app are read from the shadows in the order
 * they were started.
 */
package cn.dordanor.publicside;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.dordanor.publicside.activity.ADBActivity;
import cn.dordanor.publicside.activity.GuideActivity;
import cn.dordanor.publicside.activity.LoginActivity;
import cn.dordanor.publicside.activity.MainActivity;
import cn.dordanor.publicside.activity.WebViewActivity;
import cn.dordanor.publicside.fragment.MainFragment4;
import cn.dordanor.publicside.popwindow.MyProgressDialog;
import cn.dordanor.publicside.util.Constants;
import cn.dordanor.publicside.util.DownloadService;
import cn.dordanor.publicside.util.SharePrefesUtil;
import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch with the agreement, first-run guide, the four-tab main screen, update check. */
public class StartTest extends AppTest {

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the launcher on a fresh install; returns it with the agreement popup showing. */
    private static ADBActivity firstLaunch() {
        // The tests below depend on the first-run flag still being set.
        assertTrue(SharePrefesUtil.getIsFirst(app()));
        ADBActivity adb = Robolectric.buildActivity(ADBActivity.class).setup().get();
        // One second of main-looper time lets the launcher show the popup.
        idleFor(1000);
        assertTrue(popup().isShowing());
        return adb;
    }

    private static PopupWindow popup() {
        return shadowOf(app()).getLatestPopupWindow();
    }

    private static TextView message() {
        return popup().getContentView().findViewById(R.id.message);
    }

    private static ClickableSpan link(String label) {
        Spanned text = (Spanned) message().getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // The span whose covered text equals the label exactly is returned.
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(label)) return span;
        }
        throw new AssertionError("no link " + label);
    }

    @Test
    public void firstLaunchAsksForAgreementBeforeCountingDown() {
        ADBActivity adb = firstLaunch();
        // the agreement links open the backend's pages
        link("《示例坊用户协议》").onClick(message());
        WebViewActivity web = next(adb, WebViewActivity.class);
        assertEquals("用户服务协议", text(web, R.id.titleContent));
        assertEquals(Constants.BASE_URL + "api/basic/about.aspx?type=2",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        link("《示例坊隐私政策》").onClick(message());
        assertEquals(Constants.BASE_URL + "api/basic/about.aspx?type=3",
                shadowOf(adb).getNextStartedActivity().getStringExtra("url"));

        // refusing asks again and starts nothing
        clickIn(popup(), R.id.cancle);
        assertFalse(popup().isShowing());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().startsWith("请同意并接受"));
        // The dialog's negative button returns to the agreement popup.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(popup().isShowing());
        idleFor(4000);
        // Even four seconds later nothing has started while the agreement is unanswered.
        assertNull(shadowOf(adb).getNextStartedActivity());

        // agreeing starts the countdown, then the main screen opens
        clickIn(popup(), R.id.agreen);
        assertFalse(popup().isShowing());
        idleFor(2500);
        // 2.5 seconds after agreeing nothing has started yet; by 3.5 seconds the guide and main
        // screen have, so the countdown ends between the two.
        assertNull(shadowOf(adb).getNextStartedActivity());
        idleFor(1000);
        // The guide is the first started activity and the main screen comes next.
        started(adb, GuideActivity.class);
        MainActivity main = next(adb, MainActivity.class);
        assertTrue(adb.isFinishing());
        assertTrue(((RadioButton) main.findViewById(R.id.radio1)).isChecked());
    }

    private static boolean active(GuideActivity guide, int indicator) {
        ImageView view = guide.findViewById(indicator);
        // The indicator's state is read from the drawable's source resource, not from the view.
        return shadowOf(view.getDrawable()).getCreatedFromResId() == R.mipmap.icon_guide_active;
    }

    private static View page(ViewPager pager, int image) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView view = (ImageView) pager.getChildAt(i);
            // The pager's children are not in page order, so a page is found by its image
            // resource.
            if (shadowOf(view.getDrawable()).getCreatedFromResId() == image) return view;
        }
        throw new AssertionError("page not shown");
    }

    @Test
    public void firstRunGuideFollowsThePagesAndClosesOnTheLast() {
        ADBActivity adb = firstLaunch();
        clickIn(popup(), R.id.agreen);
        idleFor(3500);
        GuideActivity guide = next(adb, GuideActivity.class); // opens over the main screen
        next(adb, MainActivity.class);
        // Agreeing clears the first-run flag.
        assertFalse(SharePrefesUtil.getIsFirst(app()));
        int[] indicators = {R.id.indicator_0, R.id.indicator_1, R.id.indicator_2, R.id.indicator_3};
        ViewPager pager = guide.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        for (int p = 0; p < 4; p++) {
            pager.setCurrentItem(p);
            idle();
            // Exactly one indicator is active: the one for the current page.
            for (int i = 0; i < 4; i++) assertEquals("page " + p + " indicator " + i, i == p, active(guide, indicators[i]));
        }
        pager.setCurrentItem(2);
        idle();
        page(pager, R.mipmap.im_guide_3).performClick();
        // Tapping a page other than the last does nothing.
        assertFalse(guide.isFinishing());
        pager.setCurrentItem(3);
        idle();
        page(pager, R.mipmap.im_guide_4).performClick();
        // Tapping the last page closes the guide.
        assertTrue(guide.isFinishing());
    }

    private static boolean checked(MainActivity main, int id) {
        return ((RadioButton) main.findViewById(id)).isChecked();
    }

    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void meTabNeedsLoginAndKeepsTheTabAndBackTwiceExits() {
        MainActivity main = startApp();
        click(main, R.id.radio3);
        assertTrue(checked(main, R.id.radio3));
        click(main, R.id.radio4);
        // Without a login, the me tab starts the login screen instead of switching.
        next(main, LoginActivity.class);
        assertTrue(checked(main, R.id.radio3));
        // The previous tab stays selected and the me tab does not.
        assertFalse(checked(main, R.id.radio4));

        back(main);
        // The first back press only shows this hint; the second finishes the screen.
        assertEquals("再按一次退出程序哦~", lastToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void meTabOpensOnceLoggedIn() {
        MainActivity main = logIn(startApp(), MOBILE, PASSWORD);
        click(main, R.id.radio4);
        assertTrue(checked(main, R.id.radio4));
        boolean meShown = false;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            meShown |= f instanceof MainFragment4 && f.isVisible();
        assertTrue(meShown);
    }

    @Test
    public void recreatedMainScreenHasOneFragmentPerTabShown() {
        SharePrefesUtil.setIsFirst(app());
        ADBActivity adb = Robolectric.buildActivity(ADBActivity.class).setup().get();
        // The launcher is left to run until it has started the main screen without showing the
        // agreement popup.
        idleFor(4000);
        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class,
                started(adb, MainActivity.class)).setup();
        click(shell.get(), R.id.radio2);
        // Recreating runs the save and restore path, which must not add duplicate tab fragments.
        shell.recreate();
        letRepliesIn();
        MainActivity main = shell.get();
        assertTrue(checked(main, R.id.radio2));
        List<String> tabs = new ArrayList<>();
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            String name = f.getClass().getSimpleName();
            if (name.startsWith("MainFragment")) tabs.add(name + (f.isVisible() ? " shown" : ""));
        }
        // Only tabs that were opened exist after recreation, one fragment each, and only the
        // selected one is shown.
        assertEquals(Arrays.asList("MainFragment1", "MainFragment2 shown"), tabs);
    }

    /** A second backend that has a newer app version; Constants.BASE_URL points at it. */
    private static BackendServer newerBackend(String force) {
        // The properties are set just while start runs and are cleared in finally, so servers
        // started later do not pick them up.
        System.setProperty("backend.latestVersion", "9.9");
        System.setProperty("backend.forceUpgrade", force);
        try {
            // Port 0 lets the server take any free port, which getPort then reports.
            BackendServer newer = BackendServer.start(0);
            Constants.BASE_URL = "http://127.0.0.1:" + newer.getPort() + "/";
            return newer;
        } finally {
            System.clearProperty("backend.latestVersion");
            System.clearProperty("backend.forceUpgrade");
        }
    }

    private static MyProgressDialog updateDialog() {
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() instanceof MyProgressDialog);
        MyProgressDialog dialog = (MyProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The release notes in the dialog come from the newer backend.
        assertEquals("1.修复已知问题\n2.优化体验", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void newerVersionOffersTheUpdateAndDownloadsThePackage() throws Exception {
        BackendServer newer = newerBackend("false");
        try {
            // With the install permission granted, the dialog is shown without asking first.
            shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
            startApp();
            MyProgressDialog dialog = updateDialog();
            // A non-forced update shows the cancel control.
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.null_data).getVisibility());

            dialog.findViewById(R.id.agreen).performClick();
            Intent download = shadowOf(app()).getNextStartedService();
            assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
            // The service's work runs synchronously here, so the download finishes before idle.
            Robolectric.buildIntentService(DownloadService.class, download).create().handleIntent();
            idle();
            // A finished download fills the bar to 100 and relabels the button.
            assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progress)).getProgress());
            assertEquals("重新下载", ((TextView) dialog.findViewById(R.id.agreen)).getText().toString());
            // The finished download starts the package installer view for the file.
            Intent install = shadowOf(app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            File apk = new File(app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
            assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8)
                    .startsWith("PK stand-in package of the app, version 9.9"));

            dialog.findViewById(R.id.null_data).performClick();
            // Cancel dismisses the dialog.
            assertFalse(dialog.isShowing());
            dialog.show();
            dialog.onBackPressed();
            // Back also dismisses a non-forced update.
            assertFalse(dialog.isShowing());
        } finally {
            newer.stop();
        }
    }

    @Test
    public void forcedUpdateHasNoCancelAndWaitsForTheInstallPermissionAnswer() {
        BackendServer newer = newerBackend("true");
        try {
            shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(false);
            MainActivity main = startApp();
            waitFor("install permission request", () -> shadowOf(main).getLastRequestedPermission() != null
                    && shadowOf(main).getLastRequestedPermission().requestCode == 10086);
            // Without the install permission the app asks for it first, and no dialog is shown
            // yet.
            assertNull(ShadowDialog.getLatestDialog());
            // not a runtime permission: the system answers "denied" at once
            main.onRequestPermissionsResult(10086, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES},
                    new int[]{PackageManager.PERMISSION_DENIED});
            MyProgressDialog dialog = updateDialog();
            assertEquals(View.GONE, dialog.findViewById(R.id.null_data).getVisibility());
            dialog.onBackPressed();
            // A forced update hides the cancel control and ignores back.
            assertTrue(dialog.isShowing());
        } finally {
            newer.stop();
        }
    }
}
