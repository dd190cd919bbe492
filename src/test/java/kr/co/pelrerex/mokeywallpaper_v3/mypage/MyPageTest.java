/*
 * Exercises the app's my-page area under Robolectric against the ServerTestBase test server: my
 * page, the favourites screen, settings, notice and web pages, events, and premium missions. reset
 * runs before each test to grant permissions and clear static fields in Constans and MyBgActivity,
 * since those keep their values from one test to the next. The helpers read server counters, mark
 * favourites with the same request the app sends, find list rows and cells by photo idx or title,
 * and wait until screens show what the server returned. Tests that log in call startLogout at
 * their end, so the next test starts logged out.
 */
package kr.co.pelrerex.mokeywallpaper_v3.mypage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.byappsoft.sap.utils.Sap_Func;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.ServerTestBase;
import kr.co.pelrerex.mokeywallpaper_v3.activity.CommonWebVIew;
import kr.co.pelrerex.mokeywallpaper_v3.activity.EventActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.MyBgActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.MyPageActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.NoticeActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.PremiumActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.SettingActivity;
import kr.co.pelrerex.mokeywallpaper_v3.cpi.CpiReceiver;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.PremiumDownloadDialog;
import kr.co.pelrerex.mokeywallpaper_v3.listview.MultiColumnListView;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginManager;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.tool.cpi.CpiDB;
import kr.co.torsafen.transfer.RequestData;

/** My page, my backgrounds, settings, notices, events and premium missions. */
public class MyPageTest extends ServerTestBase {

    @Before
    public void reset() {
        grantAppPermissions();
        // These fields are static, so a value left by one test would otherwise carry into the
        // next.
        Constans.premiumDate = "";
        Constans.LANDING_FLAG_VAL = null;
        MyBgActivity.fragmentLoadingCount = 0;
    }

    static int count(String key) {
        // Reads a named counter from the test server, with keys such as event:1:C; a key never
        // counted gives null, which is turned into 0 so waits can compare against 1.
        Integer n = server.counters().get(key);
        return n == null ? 0 : n;
    }

    static String text(Activity a, int id) {
        // Assumes the id names a TextView; any other view type throws ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Marks photos as favourites as the detail screen's heart does. */
    void like(String... idx) {
        // Sends one LIKING request with photo flag W per idx through the app's own request builder
        // and parser, and waits for each reply before sending the next, so the server receives
        // them in the given order.
        for (String i : idx) {
            RequestData like = RequestUtility.createRequestData(app, "wp_photo_process.json");
            like.addParam("mode", "LIKING");
            like.addParam("photoFlag", "W");
            like.addParam("idx", i);
            // One-element array so the lambda can set it while waitFor polls it.
            boolean[] done = {false};
            EasyParser parser = RequestUtility.createParser();
            parser.setOnResponseListener((c, r) -> done[0] = true);
            parser.requestData(like);
            waitFor(() -> done[0]);
        }
    }

    static MultiColumnListView favourites(MyBgActivity a) {
        // The list is looked up inside the default-favourite container rather than from the whole
        // activity.
        return (MultiColumnListView) ((ViewGroup) a.findViewById(R.id.ll_default_favorite)).findViewById(R.id.listMyBgList);
    }

    static String shown(MultiColumnListView list) {
        // Joins the adapter's photo idx values in adapter order with single spaces, for example
        // favourites 7 then 4 give "7 4"; an empty adapter gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            sb.append(((PhotoListModel) list.getAdapter().getItem(i)).getIdx()).append(' ');
        return sb.toString().trim();
    }

    /** In delete mode, ticks the laid-out cell of photo idx. */
    static void tick(MultiColumnListView list, String idx) {
        // Only laid-out children are searched; each cell carries its adapter position under the
        // tag_2 key, which maps it back to its photo. An item click at that position ticks the
        // cell in delete mode, and the test fails if no visible cell holds the idx.
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i);
            Object pos = cell.getTag(R.string.tag_2);
            if (pos != null && idx.equals(((PhotoListModel) list.getAdapter().getItem((Integer) pos)).getIdx())) {
                list.performItemClick(cell, (Integer) pos, 0);
                return;
            }
        }
        fail("no cell for " + idx);
    }

    static MyBgActivity openMyBg(String expected) {
        MyBgActivity a = Robolectric.buildActivity(MyBgActivity.class).setup().get();
        // Waits until the favourites show exactly the expected string; the tests expect the most
        // recently added photo first, so liking 4 then 7 gives "7 4".
        waitFor(() -> expected.equals(shown(favourites(a))));
        return a;
    }

    // ------------------------------------------------------------ my page

    @Test
    public void myPageShowsTheLoginStateAndCountsAndOpensItsLinks() throws Exception {
        // Logged out, my page shows Login as the name and takes the favourite count from the
        // device's stored count, 2 here; the one-line background button only shows the
        // login-required alert.
        ProjectSetting.setNonLoginFavoriteCnt(app, 2);
        MyPageActivity out = Robolectric.buildActivity(MyPageActivity.class).setup().get();
        waitFor(() -> "Login".equals(text(out, R.id.tvUserName)));
        assertEquals("2", text(out, R.id.tvFavoriteNum));
        out.findViewById(R.id.tvBtnOneLineBackground).performClick();
        assertEquals("로그인 후 이용하실 수 있습니다", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Parallel arrays: the row id at each index must start the activity at the same index.
        Class<?>[] links = {MyBgActivity.class, NoticeActivity.class, EventActivity.class, SettingActivity.class};
        int[] ids = {R.id.rlBtnFavorite, R.id.rlBtnNotice, R.id.rlBtnEvent, R.id.rlBtnSetting};
        for (int i = 0; i < ids.length; i++) {
            out.findViewById(ids[i]).performClick();
            assertEquals(links[i].getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        }

        // After joining, three likes must show as 3, and the name shows the nickname given here.
        joinAndLogin("mypage@example.com", "마이페이지");
        like("4", "7", "10");
        MyPageActivity in = Robolectric.buildActivity(MyPageActivity.class).setup().get();
        // The count comes from the server, so it is waited for rather than read at once.
        waitFor(() -> "3".equals(text(in, R.id.tvFavoriteNum)));
        assertEquals("마이페이지", text(in, R.id.tvUserName));
        assertEquals("한줄배경 (0)", text(in, R.id.tvBtnOneLineBackground));
        assertEquals("태그리스트 (0)", text(in, R.id.tvBtnTagList));
        LoginManager.startLogout(app, false);
    }

    // ------------------------------------------------------------ my backgrounds

    @Test
    public void favouritesAreListedOpenedAndDeleted() throws Exception {
        joinAndLogin("mybg@example.com");
        like("4", "7");
        // Liked 4 then 7, so the list reads "7 4".
        MyBgActivity bg = openMyBg("7 4");
        MultiColumnListView list = favourites(bg);

        // Outside delete mode a tap opens the detail drawer.
        list.performItemClick(list.getChildAt(0), 0, 0);
        DrawerLayout drawer = bg.findViewById(R.id.drawer_layout);
        waitFor(() -> {
            drawer.computeScroll(); // the drawer slides on draw passes, which Robolectric does not run
            return drawer.isDrawerOpen(bg.mRightSideMenu);
        });
        bg.onBackPressed();

        // The delete icon turns on delete mode, where a tap ticks a cell instead of opening it,
        // and a ticked cell makes the confirm button visible.
        bg.findViewById(R.id.img_del).performClick();
        tick(list, "7");
        View ok = bg.findViewById(R.id.btn_del_ok);
        assertEquals(View.VISIBLE, ok.getVisibility());
        ok.performClick();
        // The deletion goes to the server; after the list shows only 4, a newly opened screen must
        // load only 4 as well, so the server kept the change.
        waitFor(() -> "4".equals(shown(list)));
        openMyBg("4");
        LoginManager.startLogout(app, false);
    }

    @Test
    public void loggedOutFavouritesAreTheDevicesOwn() {
        // Logged out, favourites come from the device's pipe-separated string and a separate
        // count; deleting 4 rewrites both at once, checked without a wait, while the list
        // refreshes later.
        ProjectSetting.setNonLoginFavorite(app, "4|14|");
        ProjectSetting.setNonLoginFavoriteCnt(app, 2);
        MyBgActivity bg = openMyBg("14 4");
        bg.findViewById(R.id.img_del).performClick();
        tick(favourites(bg), "4");
        bg.findViewById(R.id.btn_del_ok).performClick();
        assertEquals("14|", ProjectSetting.getNonLoginFavorite(app));
        assertEquals(1, ProjectSetting.getNonLoginFavoriteCnt(app));
        waitFor(() -> "14".equals(shown(favourites(bg))));
    }

    // ------------------------------------------------------------ settings

    static SettingActivity openSettings() {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The rows get their click listeners only once the screen has loaded, so tests wait for
        // the news row's listener before tapping anything.
        waitFor(() -> s.findViewById(R.id.rlBtnNews).hasOnClickListeners());
        return s;
    }

    @Test
    public void settingsAreSentAndReadBack() throws Exception {
        joinAndLogin("setting@example.com");
        SettingActivity s = openSettings();
        // The news push box starts selected for a new member; tapping it must reach the server and
        // store N on the device.
        assertTrue(s.findViewById(R.id.ivChkNews).isSelected());
        s.findViewById(R.id.rlBtnNews).performClick();
        waitFor(() -> "N".equals(ProjectSetting.getPushYn(app)));

        s.findViewById(R.id.rlBtnTagAlarm).performClick();
        AlertDialog cycle = ShadowAlertDialog.getLatestAlertDialog();
        // Item 3 of the tag alarm dialog is chosen and confirmed, and the stored tag push becomes
        // 3 once the request completes.
        shadowOf(cycle).clickOnItem(3);
        cycle.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ProjectSetting.getTagPush(s) == 3);

        // Read back from the server, not from the device.
        ProjectSetting.setPushYn(app, "Y");
        ProjectSetting.setTagPush(s, 0);
        // The device values were just overwritten with Y and 0, so showing N and the item-3 cycle
        // label proves this screen took them from the server.
        SettingActivity again = openSettings();
        assertFalse(again.findViewById(R.id.ivChkNews).isSelected());
        assertEquals("일주일에 한번", text(again, R.id.tvTagAlarmCycle));
        assertEquals("1.0", text(again, R.id.tvAppVersion));

        // Each tap on this row flips the notification bar state kept by Sap_Func.
        again.findViewById(R.id.rlBtnHuvleBar).performClick();
        assertTrue(Sap_Func.isNotiBarState(app));
        again.findViewById(R.id.rlBtnHuvleBar).performClick();
        assertFalse(Sap_Func.isNotiBarState(app));

        // A 4096-byte file in a subfolder of the cache dir; clearing the cache must delete it and
        // show an alert that reports a file size.
        File cached = new File(app.getCacheDir(), "old/cached.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        again.findViewById(R.id.rlBtnCache).performClick();
        assertFalse(cached.exists());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("파일 크기 : "));

        // The agreement row opens a VIEW intent whose URL carries mode=term.
        again.findViewById(R.id.rlBtnAgreement).performClick();
        Intent terms = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertTrue(terms.getDataString().contains("mode=term"));
        LoginManager.startLogout(app, false);

        // Logged out, the account rows are hidden.
        SettingActivity out = openSettings();
        assertEquals(View.GONE, out.findViewById(R.id.rlBtnLogout).getVisibility());
        assertEquals(View.GONE, out.findViewById(R.id.rlBtnTagAlarm).getVisibility());
    }

    // ------------------------------------------------------------ notices and web pages

    @Test
    public void noticePagesAndLandingPagesLoadTheirUrls() {
        // The common parameter string is built once and expected verbatim right after each notice
        // path.
        String common = RequestUtility.getCommonParam(app).toString();
        NoticeActivity list = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        assertEquals(server.baseUrl() + "/json_wallpaper_v2/html/notice/list.php" + common,
                shadowOf((WebView) list.findViewById(R.id.webvicewNotice)).getLastLoadedUrl());

        // A landing_idx extra switches the screen from list.php to view.php and adds &num= with
        // that idx, 2 here.
        Intent landing = new Intent(app, NoticeActivity.class).putExtra("landing_idx", "2");
        NoticeActivity one = Robolectric.buildActivity(NoticeActivity.class, landing).setup().get();
        assertEquals(server.baseUrl() + "/json_wallpaper_v2/html/notice/view.php" + common + "&num=2",
                shadowOf((WebView) one.findViewById(R.id.webvicewNotice)).getLastLoadedUrl());

        Intent web = new Intent(app, CommonWebVIew.class).putExtra("URL", server.baseUrl() + "/promo.html");
        CommonWebVIew page = Robolectric.buildActivity(CommonWebVIew.class, web).setup().get();
        // The page's WebView is found by walking the window's view tree.
        assertEquals(server.baseUrl() + "/promo.html", shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl());
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null if the tree has
     * none.
     */
    static WebView findWebView(View v) {
        if (v instanceof WebView)
            return (WebView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null)
                    return w;
            }
        return null;
    }

    // ------------------------------------------------------------ events

    @Test
    public void anEventTapIsLoggedRecordsItsCpiAndOpensItsPage() {
        EventActivity events = Robolectric.buildActivity(EventActivity.class).setup().get();
        ListView list = events.findViewById(R.id.listEvent);
        // The server returns two events; rows() builds them from the adapter, leaving out headers
        // and footers, so no layout pass is needed.
        waitFor(() -> rows(list).size() == 2);
        assertEquals(View.GONE, events.findViewById(R.id.relaNoResult).getVisibility());

        // The ended event only says so.
        rows(list).get(1).performClick();
        assertEquals("종료 된 이벤트 입니다.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(events).getNextStartedActivity());

        // The open event starts a VIEW of its URL, is counted by the server as event:1:C, and
        // stores a CPI row for kr.co.example.memo in CpiDB.
        rows(list).get(0).performClick();
        Intent open = shadowOf(events).getNextStartedActivity();
        assertEquals("https://www.example.com/event/1", open.getDataString());
        waitFor(() -> count("event:1:C") == 1);
        CpiDB.CpiCursor c = new CpiDB(app).getAll();
        assertTrue(c.getCount() > 0);
        assertEquals("kr.co.example.memo", c.getCheckPakcage());
        c.close();
    }

    // ------------------------------------------------------------ premium missions

    /** The list's item rows as its adapter makes them. */
    static List<View> rows(ListView list) {
        // Each row comes from getView with no recycled view, so these are new views rather than
        // the ones on screen; tests click them, relying on listeners set in getView. A null
        // adapter gives an empty list.
        List<View> rows = new ArrayList<View>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            if (adapter.getItemViewType(i) != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER)
                rows.add(adapter.getView(i, null, list));
        return rows;
    }

    /**
     * Returns the first row whose title equals the given text, or null when none does; the waits
     * use null to tell when a mission has appeared or disappeared.
     */
    static View missionRow(ListView list, String title) {
        for (View row : rows(list))
            if (title.equals(((TextView) row.findViewById(R.id.textViewTitle)).getText().toString()))
                return row;
        return null;
    }

    @Test
    public void aMissionClaimedAfterItsAppIsInstalledAddsDays() {
        Constans.premiumDate = "0";
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        ListView list = premium.findViewById(R.id.listPremium);
        // Missions come from the server, so the list is waited on before the description is
        // checked.
        waitFor(() -> missionRow(list, "날씨 앱 설치하기") != null);
        assertTrue(text(premium, R.id.textDescription).startsWith("아래 간단 미션을"));

        // Not installed yet: the row offers the install, which is logged and recorded for CPI.
        missionRow(list, "날씨 앱 설치하기").performClick();
        // Tapping a mission whose app is missing shows PremiumDownloadDialog; its OK opens the
        // market page for that package and the server counts premium:1:C, while the days stay at
        // 0.
        PremiumDownloadDialog offer = (PremiumDownloadDialog) ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.btnOk).performClick();
        assertEquals("market://details?id=kr.co.example.weather", shadowOf(premium).getNextStartedActivity().getDataString());
        waitFor(() -> count("premium:1:C") == 1);
        assertEquals("0", Constans.premiumDate);

        // The device installs it; the install report reaches the server and a premium push
        // refreshes the list, where the mission can now be claimed.
        PackageInfo weather = new PackageInfo();
        weather.packageName = "kr.co.example.weather";
        shadowOf(app.getPackageManager()).installPackage(weather);
        // PACKAGE_ADDED is delivered to CpiReceiver by hand after installing into Robolectric's
        // package manager; the receiver's report is detected as a server CPI record with source
        // premium.
        new CpiReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:kr.co.example.weather")));
        waitFor(() -> server.cpiRecords().stream().anyMatch(r -> "premium".equals(r.get("source"))));
        // The push broadcast makes the list reload; the wait ends once the mission's button text
        // contains 받기.
        app.sendBroadcast(new Intent("kr.co.pelrerex.mokeywallpaper_v3.membership.PREMIUM_PUSH"));
        waitFor(() -> missionRow(list, "날씨 앱 설치하기") != null
                && ((TextView) missionRow(list, "날씨 앱 설치하기").findViewById(R.id.btnNext)).getText().toString().contains("받기"));
        missionRow(list, "날씨 앱 설치하기").performClick();
        // Claiming raises premiumDate from 0 to 3, the description shows the new period, and the
        // claimed mission leaves the list.
        waitFor(() -> "3".equals(Constans.premiumDate));
        assertEquals("프리미엄 서비스 이용 기간 3 일", text(premium, R.id.textDescription));
        waitFor(() -> missionRow(list, "날씨 앱 설치하기") == null);

        // The other mission's app is not installed: its row still offers the install, not the days.
        ShadowDialog.reset();
        // ShadowDialog was reset just above, so the dialog checked next can only come from this
        // tap.
        missionRow(list, "메모 앱 설치하기").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PremiumDownloadDialog);
        assertEquals("3", Constans.premiumDate);
    }
}
