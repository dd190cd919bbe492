/*
 * Robolectric tests of the app's ads against the stub server. The server counts each log call
 * under keys such as banner:<idx>:S for a show, banner:<idx>:C for a click, popup:<idx>:S/C, and
 * served:house:C. One server runs for the whole class, so reset() keeps a snapshot of the counters
 * in base and count() subtracts it. reset() also clears the ad state kept in the Constans
 * singleton and the interstitial statics, so each test starts at turn 3 with no cached setting.
 * The helpers open the recent list or the main screen, wait for the house banner, follow a photo
 * tap back to the list, and find CPI records, intro pages and exit popups.
 */
package kr.co.pelrerex.mokeywallpaper_v3.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GetInstallerPackageNameMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;

import kr.co.dalnetor.focusmpartnerlib.ClickDataManager;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.ServerTestBase;
import kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.ImageDetailActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.IntroPopupActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.MainListActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.RecentListActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.StartTest;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.LineAdModel;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.MobileFaceNativeAdModel;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.ExitPopup;
import kr.co.pelrerex.mokeywallpaper_v3.interstitial.InterstitialAdManager;
import kr.co.pelrerex.mokeywallpaper_v3.interstitial.InterstitialAdSettingLoader;
import kr.co.pelrerex.mokeywallpaper_v3.listview.MultiColumnListView;
import kr.co.pelrerex.mokeywallpaper_v3.tool.ProjectData;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.tool.cpi.CpiDB;
import stubserver.StubServer;

/** Interstitial waterfall, house ads, bottom banner, intro and exit popups, FocusM native rows. */
@GetInstallerPackageNameMode(GetInstallerPackageNameMode.Mode.REALISTIC)
public class AdTest extends ServerTestBase {

    /**
     * The superclass's pointHosts runs first, so app is already set here.
     */
    @Before
    public void reset() throws Exception {
        // As on a device: installed from the store, with the shared storage folders in place.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // mkdirs changes nothing when the folders already exist, so repeating it for every test
        // does no harm.
        new File(Environment.getExternalStorageDirectory(), "Android/data").mkdirs();
        Constans.getInst().setLineAdList(null);
        // The snapshot is taken before any activity of this test runs, so count() sees only this
        // test's calls.
        base = server.counters();
        Constans.getInst().clearMfNativeAd();
        Constans.getInst().setIntroAllAdModel(null);
        Constans.getInst().setcPm(app, null);
        // The turn counter and the setting cache are process-wide statics.
        setStatic(InterstitialAdSettingLoader.class, "interstitialAdSetting", null);
        // At 3 the first photo tap is an ad turn, which tapPhotoAndReturn relies on; a test that
        // needs an off-turn first sets this to 2.
        setStatic(InterstitialAdManager.class, "mCurrentTernNumber", 3);
    }

    @After
    public void clearNative() {
        Constans.getInst().clearMfNativeAd();
        // This clears the native row count the native-ad test sets, so later lists get no ad rows.
        Constans.getInst().NativeAdCnt = "";
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        // The name must match the declared field exactly, or getDeclaredField throws
        // NoSuchFieldException.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static ActivityController<RecentListActivity> recentList() {
        ActivityController<RecentListActivity> c = Robolectric.buildActivity(RecentListActivity.class).setup();
        MultiColumnListView list = c.get().findViewById(R.id.listRecentList);
        // Photos arrive from the server asynchronously, so the helper waits for an adapter that
        // already has rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return c;
    }

    /**
     * The bottom banner's house CPC banner once its show log is in: it logs under its own idx as the
     * house ads do, so a house ad's show is counted after it.
     */
    private LadybugAdView houseBanner(RecentListActivity list) {
        HybridAdControl banner = list.findViewById(R.id.bannerLayout);
        // The first child must be a LadybugAdView whose image has loaded, because its show log is
        // only expected after that.
        waitFor(() -> banner.getChildCount() > 0 && banner.getChildAt(0) instanceof LadybugAdView
                && ((LadybugAdView) banner.getChildAt(0)).mBannerImageLoaded);
        LadybugAdView ladybug = (LadybugAdView) banner.getChildAt(0);
        waitFor(() -> count("banner:" + ladybug.mSetting.idx + ":S") > 0);
        return ladybug;
    }

    private java.util.Map<String, Integer> base;

    /** Calls of one log key since this test began (the server lives for the whole class). */
    private int count(String key) {
        // A key missing from either map counts as 0; e.g. 5 calls now and 3 at reset give 2.
        Integer n = server.counters().get(key);
        Integer b = base.get(key);
        return (n == null ? 0 : n) - (b == null ? 0 : b);
    }

    private CpiDB.CpiCursor cpiRecord(String idxBanner) {
        CpiDB.CpiCursor c = new CpiDB(app).getAll();
        // The scan runs only when there are rows and moves on with moveToNext; the returned cursor
        // sits on the first row with this banner idx and a positive valid time.
        for (boolean ok = c.getCount() > 0; ok; ok = c.moveToNext()) {
            if (idxBanner.equals(c.getIdxBanner()) && c.getValidTime() > 0) {
                return c;
            }
        }
        // fail throws AssertionError, so the return after it never runs.
        fail("no CPI record for " + idxBanner);
        return null;
    }

    /** Taps the first photo, then returns to the list once the house ad has been fetched. */
    private Intent tapPhotoAndReturn(ActivityController<RecentListActivity> c) {
        // The saved house image is deleted first, so a nonzero length later proves it was fetched
        // again by this tap.
        File img = new File(Utility.getBaseExternalFolder(app), "cpmhouse_C.jpg");
        img.delete();
        // Serves counted before the tap, so the wait below sees only this tap's fetch.
        int served = count("served:house:C");
        MultiColumnListView list = c.get().findViewById(R.id.listRecentList);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The tap first opens the photo detail; taking that intent leaves the ad's intent as the
        // next one.
        assertEquals(ImageDetailActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> count("served:house:C") > served && img.length() > 0);
        // Pausing and resuming the list acts as coming back from the detail screen, which is when
        // the interstitial starts.
        c.pause().resume();
        return shadowOf(c.get()).getNextStartedActivity();
    }

    @Test
    public void interstitialFallsThroughCaulyToTheHouseAdWhichLogsShowClickAndCpi() {
        ActivityController<RecentListActivity> c = recentList();
        houseBanner(c.get());
        Intent ad = tapPhotoAndReturn(c);
        assertEquals(CpmHouseActivity.class.getName(), ad.getComponent().getClassName());
        // The house ad carries idx 1 from the seed.
        assertEquals("1", ad.getStringExtra(CpmHouseActivity.IDX));

        int shows = count("banner:1:S");
        // The show count is read before the activity starts, so the wait sees this activity's own
        // show.
        CpmHouseActivity house = Robolectric.buildActivity(CpmHouseActivity.class, ad).setup().get();
        waitFor(() -> count("banner:1:S") > shows);
        house.findViewById(R.id.imgCpmBanner).performClick();
        waitFor(() -> count("banner:1:C") > 0);
        // The click opens the store page of the advertised package.
        assertEquals("market://details?id=kr.co.example.weather", shadowOf(house).getNextStartedActivity().getDataString());
        // The click leaves a CPI record that holds the package to look for.
        assertEquals("kr.co.example.weather", cpiRecord("1").getCheckPakcage());
        // The seed's cpiTime of 10 minutes.
        assertEquals(10 * 60 * 1000L, cpiRecord("1").getValidTime());
        assertTrue(house.isFinishing());
    }

    @Test
    public void storedSettingSkipsOffTurnsAndShowsTheFloatingHouseAd() {
        // The setting kept in preferences is used without asking the server.
        ProjectData.setInterstitialAdSetting(app, "{\"item\":{\"turnNumber\":\"3\",\"imageSaveTurnNumber\":\"\",\"progressSleep\":\"100\","
                + "\"progressSleepMaxCount\":\"50\"},\"itemArray\":[{\"name\":\"FB_FRONT\"},{\"name\":\"NEWADHOUSE_FLOATING\"}]}");
        try {
            // At 2 the first tap is off-turn and the second one is an ad turn.
            setStatic(InterstitialAdManager.class, "mCurrentTernNumber", 2);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        ActivityController<RecentListActivity> c = recentList();
        houseBanner(c.get());
        MultiColumnListView list = c.get().findViewById(R.id.listRecentList);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // This takes the detail screen's intent so that the assertion below checks only what the
        // resume starts.
        shadowOf(c.get()).getNextStartedActivity();
        c.pause().resume();
        assertNull("turn 2 is not an ad turn", shadowOf(c.get()).getNextStartedActivity());

        Intent ad = tapPhotoAndReturn(c);
        assertEquals(CpmHouseFloatingActivity.class.getName(), ad.getComponent().getClassName());
        int shows = count("banner:1:S");
        CpmHouseFloatingActivity floating = Robolectric.buildActivity(CpmHouseFloatingActivity.class, ad).setup().get();
        waitFor(() -> count("banner:1:S") > shows);
        floating.findViewById(R.id.iv_Close).performClick();
        assertTrue(floating.isFinishing());
        // Closing the floating ad logs no click.
        assertEquals(0, count("banner:1:C"));
    }

    @Test
    public void bottomBannerShowsTheHouseCpcBannerAndLogsItsClick() {
        RecentListActivity list = recentList().get();
        LadybugAdView ladybug = houseBanner(list);
        String idx = ladybug.mSetting.idx;
        // The banner's clickable part is its first child.
        ladybug.getChildAt(0).performClick();
        waitFor(() -> count("banner:" + idx + ":C") > 0);
        // The click opens the banner's own landing URL.
        assertEquals(ladybug.mSetting.landingUrl, shadowOf(list).getNextStartedActivity().getDataString());
    }

    @Test
    public void bottomBannerFallsToTheFixedImageWhenAdMobAndCaulyFail() {
        // The line ad order is only these two networks, both shown; when both fail to load, the
        // banner falls back to its fixed image.
        ArrayList<LineAdModel> order = new ArrayList<LineAdModel>();
        for (String name : new String[]{"AD", "CA"}) {
            LineAdModel m = new LineAdModel();
            m.setName(name);
            m.setShowYn("Y");
            order.add(m);
        }
        // Set before the list is built, so the banner reads this order instead of the server's.
        Constans.getInst().setLineAdList(order);
        RecentListActivity list = recentList().get();
        HybridAdControl banner = list.findViewById(R.id.bannerLayout);
        // Comparing getClass with ImageView.class leaves out subclasses, so only the plain
        // fallback image passes.
        waitFor(() -> banner.getChildCount() == 1 && banner.getChildAt(0).getClass() == ImageView.class);
        banner.getChildAt(0).performClick();
        assertEquals("market://details?id=com.avatye.aos.haru.studio.fourseason", shadowOf(list).getNextStartedActivity().getDataString());
    }

    /** Starts the app as a user does: Splash, then the main screen. */
    private MainListActivity startApp() {
        grantAppPermissions();
        // The same setup as StartTest's grant(), so Splash goes straight on to the main screen.
        ShadowSettings.setCanDrawOverlays(true);
        return StartTest.start();
    }

    /**
     * The intro popup the main screen starts once its first page shows; the other starts are dropped
     * (Splash sends the main screen a second intent).
     */
    private static ActivityController<IntroPopupActivity> intro(MainListActivity main) {
        Intent[] intro = new Intent[1];
        waitFor(() -> {
            // Every poll drains all started intents and keeps the last intro intent among them, so
            // the main screen's other starts are thrown away.
            for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
                intro[0] = IntroPopupActivity.class.getName().equals(i.getComponent().getClassName()) ? i : intro[0];
            }
            return intro[0] != null;
        });
        return Robolectric.buildActivity(IntroPopupActivity.class, intro[0]).setup();
    }

    private static View page(IntroPopupActivity popup, String linkText) {
        for (Fragment f : popup.getSupportFragmentManager().getFragments()) {
            // A page is told apart by the text on its detail button; pages whose view is not
            // created yet are skipped.
            if (f.getView() != null && linkText.equals(((android.widget.Button) f.getView().findViewById(R.id.btnDetail)).getText().toString())) {
                return f.getView();
            }
        }
        // The caller fails with the link text it was looking for.
        throw new AssertionError("no page " + linkText);
    }

    @Test
    public void mainScreenStartsTheIntroPopupWhosePageOpensItsLandingAndRecordsItsCpi() {
        IntroPopupActivity popup = intro(startApp()).get();
        // The first page shown is the popup with idx 3.
        waitFor(() -> count("popup:3:S") > 0);
        // Its next button moves to the popup with idx 4, which logs its own show.
        page(popup, "참여하기").findViewById(R.id.btnIntroNext).performClick();
        waitFor(() -> count("popup:4:S") > 0);
        page(popup, "설치하기").findViewById(R.id.btnDetail).performClick();
        waitFor(() -> count("popup:4:C") > 0);
        // The main list opens first, the landing URL on top of it.
        assertEquals("market://details?id=kr.co.example.memo", shadowOf(popup).getNextStartedActivity().getDataString());
        // Both starts come from the one click, read here in the order they were recorded.
        assertEquals(MainListActivity.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
        assertEquals("kr.co.example.memo", cpiRecord("4").getCheckPakcage());
        // The popup finishes after sending the user on.
        assertTrue(popup.isFinishing());
    }

    @Test
    public void introPopupKeepsItsPagesWhenTheSystemRecreatesIt() {
        // recreate destroys the activity and builds it again from saved state, so finding the page
        // proves the pages survive.
        page(intro(startApp()).recreate().get(), "참여하기");
    }

    @Test
    public void introPopupLeavesOutInstalledCpiAppsAndAGroupHiddenForToday() {
        // With memo installed from the store, the intro leaves out its CPI page, so one page
        // remains.
        PackageInfo memo = new PackageInfo();
        memo.packageName = "kr.co.example.memo";
        shadowOf(app.getPackageManager()).installPackage(memo);
        app.getPackageManager().setInstallerPackageName(memo.packageName, "com.android.vending");
        IntroPopupActivity popup = intro(startApp()).get();
        ViewPager pager = popup.findViewById(R.id.introVPager);
        assertEquals(1, pager.getAdapter().getCount());
        // The check marks the group hidden for today, and the close text then dismisses the popup.
        popup.findViewById(R.id.imvCheck).performClick();
        ((ViewGroup) popup.findViewById(R.id.imvCheck).getParent()).findViewById(R.id.textClose).performClick();
        assertEquals(MainListActivity.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
        // Closing starts the main list and nothing else.
        assertNull(shadowOf(popup).getNextStartedActivity());

        // No entry is left for today: once the main screen has its intro waterfall, it starts nothing.
        MainListActivity again = Robolectric.buildActivity(MainListActivity.class).setup().get();
        waitFor(() -> {
            try {
                // The private introAd field is set once the intro waterfall has loaded, which is
                // the moment a popup would start.
                Field introAd = MainListActivity.class.getDeclaredField("introAd");
                introAd.setAccessible(true);
                return introAd.get(again) != null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** The exit popup the main screen shows, once it is another than the one before. */
    private ExitPopup exitPopup(PopupWindow before) {
        // Passing null accepts the first ExitPopup; passing one waits for a different one, since
        // back builds a new popup each time.
        waitFor(() -> shadowOf(app).getLatestPopupWindow() instanceof ExitPopup && shadowOf(app).getLatestPopupWindow() != before);
        return (ExitPopup) shadowOf(app).getLatestPopupWindow();
    }

    @Test
    public void backOnTheMainScreenShowsTheExitPopupUntilExitIsTapped() {
        MainListActivity main = startApp();
        // Draining the intro starts first means the landing intent is the next one after the
        // click.
        intro(main);
        main.onBackPressed();
        ExitPopup exit = exitPopup(null);
        waitFor(() -> count("popup:2:S") > 0);
        // The 96x64 exit image keeps its proportions.
        ViewGroup.LayoutParams image = exit.imvExitImv.getLayoutParams();
        // The image starts out square, so the wait lasts until layout has sized it.
        waitFor(() -> image.height != image.width);
        // The height must be width × 64 / 96 within 2 px; e.g. a width of 960 gives 640.
        assertEquals(image.width * 64 / 96, image.height, 2);
        exit.imvExitImv.performClick();
        waitFor(() -> count("popup:2:C") > 0);
        Intent landing = shadowOf(main).getNextStartedActivity();
        assertEquals("https://www.example.com/ad/exit", landing.getDataString());
        // The landing page opens in a new task.
        assertTrue((landing.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Cancel closes the popup and leaves the main screen open.
        exit.btnCancel.performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // The second back shows a new popup, and its exit button closes the app.
        exitPopup(exit).btnExit.performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutAnExitPopupBackJustCloses() throws Exception {
        // In promo.json flag "Q" becomes "-", so the server offers no exit popup.
        StubServer noExit = startServer("promo.json", "\"flag\": \"Q\"", "\"flag\": \"-\"");
        try {
            ((WallpaperApplication) app).setBaseHost(noExit.baseUrl());
            MainListActivity main = Robolectric.buildActivity(MainListActivity.class).setup().get();
            main.onBackPressed();
            // Back now finishes the main screen directly, with no popup ever shown.
            waitFor(main::isFinishing);
            assertNull(shadowOf(app).getLatestPopupWindow());
        } finally {
            noExit.stop();
        }
    }

    @Test
    public void focusMNativeRowOpensItsAppAndRecordsTheClickWhenTheReportFails() {
        MobileFaceNativeAdModel mf = new MobileFaceNativeAdModel();
        mf.AdId = "77";
        mf.AppPackage = "kr.co.example.focusm";
        mf.AppDownloadUrl = "market://details?id=kr.co.example.focusm";
        Constans.getInst().addMfNativeAd(mf);
        // The native row count from the server is given by hand as "2".
        Constans.getInst().NativeAdCnt = "2";
        RecentListActivity list = recentList().get();
        MultiColumnListView view = list.findViewById(R.id.listRecentList);
        // Rows: photos 0, 1, 2, then the ad after the photo at index 2.
        assertTrue(((kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel) view.getAdapter().getItem(3)).isAd);
        // A null view is passed, as the row's view is not needed for the click.
        view.performItemClick(null, 3, 3);
        assertEquals(mf.AppDownloadUrl, shadowOf(list).getNextStartedActivity().getDataString());
        // The click is stored locally under the ad's package even though its report fails.
        assertNotNull(ClickDataManager.getPackageData(app, mf.AppPackage));
        // waitFor idles the main looper for one 50 ms step before checking, so this lets posted
        // work from the click run before the test ends.
        waitFor(() -> true);
    }
}
