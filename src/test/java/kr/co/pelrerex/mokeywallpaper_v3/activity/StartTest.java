/*
 * Robolectric tests of the start path against the stub server: Splash's permission, version-check,
 * notice and update handling, then the main screen's category tabs and paged photo lists. grant()
 * gives every test the permissions and overlay rights. The static helpers start and list are also
 * used by other test classes to reach the main screen and a tab's list. Remote Config values come
 * from a temporary properties file named in the remoteconfig.values system property. Assertions
 * compare what the screens show with the server's seed through categories() and photoIds().
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;
import kr.co.pelrerex.mokeywallpaper_v3.ServerTestBase;
import kr.co.pelrerex.mokeywallpaper_v3.listview.MultiColumnListView;
import kr.co.torsafen.common.Utility;
import stubserver.StubServer;

public class StartTest extends ServerTestBase {

    @Before
    public void grant() {
        grantAppPermissions();
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void noRemoteValues() {
        // The system property is process-wide, so leaving it set would put the update prompt in
        // front of every later test.
        System.clearProperty("remoteconfig.values");
    }

    /**
     * Starts Splash with the console's latest_version one version above the app's, in a values file
     * for the Remote Config stand-in, and waits for the update prompt it shows.
     */
    SplashActivity startWithUpdate(boolean force) throws Exception {
        // deleteOnExit only removes the file when the JVM ends, so each call leaves one file until
        // the run finishes.
        File values = File.createTempFile("remoteconfig", ".properties");
        values.deleteOnExit();
        // The version code is the installed one plus one, so Splash sees a newer release;
        // force_update and select_update are always opposite, e.g. force=true writes force_update
        // true and select_update false.
        Files.write(values.toPath(), ("latest_version={\"app_version_code\":" + (Utility.getAppVersionCode(app) + 1)
                + ",\"update_link\":\"market://details?id=new\",\"body_content\":\"새 버전이 나왔습니다.\",\"force_update\":"
                + force + ",\"select_update\":" + !force + "}\n").getBytes(StandardCharsets.UTF_8));
        // The property is set before Splash is built, so it is already there when Splash starts
        // up.
        System.setProperty("remoteconfig.values", values.getPath());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The prompt appears only after a background answer, so the test polls until a dialog
        // exists and is showing instead of checking once.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("새 버전이 나왔습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        return splash;
    }

    /** Launches Splash and returns the main screen it starts, opened with the intent it sent. */
    public static MainListActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peek leaves the intent queued, so getNextStartedActivity on the next line still takes
        // it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainListActivity.class.getName(), next.getComponent().getClassName());
        // Building the activity with Splash's own intent gives the main screen whatever extras
        // Splash sent.
        return Robolectric.buildActivity(MainListActivity.class, next).setup().get();
    }

    /** The photo list of the pager's page at this position, once the page is made. */
    public static MultiColumnListView list(MainListActivity main, int position) {
        ViewPager pager = main.findViewById(R.id.mainPager);
        // setCurrentItem makes the pager create that page, and its fragment may only be added
        // after later looper work, hence the wait.
        pager.setCurrentItem(position);
        // The tag follows the form FragmentPagerAdapter gives its pages, android:switcher:<pager
        // id>:<position>; position 2 gives android:switcher:<id>:2.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mainPager + ":" + position) != null);
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mainPager + ":" + position)
                .getView().findViewById(R.id.listview);
    }

    /**
     * Reads the idx of the row at position; rows of these lists are PhotoListModel items.
     */
    static String idx(MultiColumnListView list, int position) {
        return ((PhotoListModel) list.getAdapter().getItem(position)).getIdx();
    }

    @Test
    public void startReachesTheMainScreenWithPhotos() {
        MainListActivity main = start();
        LinearLayout tabs = main.findViewById(R.id.mainTabs);
        waitFor(() -> tabs.getChildCount() > 0);
        // The first tab must carry the seed's name for category "1".
        assertEquals(server.categories().get("1"), ((TextView) tabs.getChildAt(0)).getText().toString());
        MultiColumnListView list = list(main, 0);
        waitFor(() -> list.getCount() > 0);
        // The first row must be the first photo id the server lists for category 1.
        assertEquals(server.photoIds("1").get(0), idx(list, 0));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        MultiColumnListView list = list(start(), 0);
        waitFor(() -> list.getCount() > 0);
        int firstPage = list.getCount();
        // Scrolling to the largest offset reaches the list's end, which is what makes it ask for
        // the next page.
        list.scrollTo(0, Integer.MAX_VALUE);
        waitFor(() -> list.getCount() > firstPage);
        // The first row after the old count must be the seed's next id, and the single further
        // load must bring the list to every photo of category 1.
        assertEquals(server.photoIds("1").get(firstPage), idx(list, firstPage));
        assertEquals(server.photoIds("1").size(), list.getCount());
    }

    @Test
    public void aCategoryTabListsOnlyItsPhotos() {
        MainListActivity main = start();
        LinearLayout tabs = main.findViewById(R.id.mainTabs);
        waitFor(() -> tabs.getChildCount() > 2);
        // The third tab (index 2) holds category "4", so tab positions are not category ids.
        assertEquals(server.categories().get("4"), ((TextView) tabs.getChildAt(2)).getText().toString());
        MultiColumnListView list = list(main, 2);
        waitFor(() -> list.getCount() > 0);
        // Each row must belong to category 4 and the counts must match, so no row of another
        // category is mixed in.
        for (int i = 0; i < list.getCount(); i++) {
            assertTrue(server.photoIds("4").contains(idx(list, i)));
        }
        assertEquals(server.photoIds("4").size(), list.getCount());
    }

    @Test
    public void anOptionalUpdateLaterGoesOnToTheMainScreen() throws Exception {
        SplashActivity splash = startWithUpdate(false);
        // Nothing starts while the optional prompt is still open.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainListActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aForcedUpdateOpensItsLinkOrClosesTheApp() throws Exception {
        SplashActivity update = startWithUpdate(true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the posted work records the store intent the click sends.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=new", store.getDataString());
        assertTrue(update.isFinishing());

        // A fresh Splash tests the other button of the forced prompt.
        SplashActivity decline = startWithUpdate(true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Three seconds of looper time give any delayed finish time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(decline.isFinishing());
        // Declining a forced update starts nothing, not even the main screen.
        assertNull(shadowOf(decline).getNextStartedActivity());
    }

    @Test
    public void aFailedVersionCheckOffersRetry() throws Exception {
        int closed;
        // Binding port 0 takes a free port and closing it frees it again, so connecting there is
        // refused and the version check fails.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        ((WallpaperApplication) app).setBaseHost("http://127.0.0.1:" + closed);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button carries the retry label, and no screen has been started yet.
        assertEquals("다시시도", retry.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
        retry.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs the posted dismiss so that finish has happened before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aServerNoticeOpensItsPageInsteadOfTheApp() throws Exception {
        // The replacements come in (old text, new text) pairs: the first turns notiYn from N to Y,
        // the second gives notiUrl a page.
        StubServer noticeServer = startServer("config.json", "\"notiYn\": \"N\"", "\"notiYn\": \"Y\"",
                "\"notiUrl\": \"\"", "\"notiUrl\": \"http://127.0.0.1/notice\"");
        try {
            ((WallpaperApplication) app).setBaseHost(noticeServer.baseUrl());
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("http://127.0.0.1/notice", next.getStringExtra("extra.url"));
            assertTrue(splash.isFinishing());
        } finally {
            // Stopping in finally frees the extra server's port even when an assertion fails.
            noticeServer.stop();
        }
    }

    @Test
    public void deniedPermissionsEndInTheDenialDialog() {
        // This overrides the grant from grant() for one permission, so Splash has something to ask
        // for.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_NUMBERS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Splash first shows an explanation dialog, and its OK button sends the system permission
        // request.
        Dialog explain = ShadowDialog.getLatestDialog();
        explain.findViewById(R.id.btnOk).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // 17 is the request code Splash uses; the same code is handed back on the next line.
        assertEquals(17, request.requestCode);
        // Robolectric records the request without answering it, so the denial is delivered by
        // calling the callback directly.
        splash.onRequestPermissionsResult(17, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog denial = ShadowDialog.getLatestDialog();
        // The denial dialog must be a new one, not the explanation reused.
        assertNotSame(explain, denial);
        denial.findViewById(R.id.left_btn).performClick();
        assertTrue(splash.isFinishing());
    }
}
