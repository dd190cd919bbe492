/*
 * Robolectric tests that open the app's list screens, tap a photo and check what its detail screen
 * does: favourites, wallpaper setting, saving, sharing and the premium gate. Results are read from
 * the test server's per-action counters, from toasts and dialogs, from the queue of started
 * intents and from the in-memory media provider below. The helpers chain together. `tap` waits for
 * a list to fill, finds the row, clicks it and hands off to `open`. `open` consumes the next
 * started intent and builds that activity. Static app state in `Constans`, `Media.rows` and the
 * server counters is shared, so `reset` clears it before each test.
 */
package kr.co.pelrerex.mokeywallpaper_v3.detail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.ServerTestBase;
import kr.co.pelrerex.mokeywallpaper_v3.activity.*;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.PremiumHelpDialog;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.PremiumInductionDialog;
import kr.co.pelrerex.mokeywallpaper_v3.listview.MultiColumnListView;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginManager;
import kr.co.pelrerex.mokeywallpaper_v3.page.PageControl;
import kr.co.pelrerex.mokeywallpaper_v3.tool.ProjectData;
import kr.co.pelrerex.mokeywallpaper_v3.tool.ProjectUtility;

/** Wallpaper lists and detail screens: open, favourite, set as wallpaper, save, share, premium gate. */
public class DetailTest extends ServerTestBase {

    /**
     * Runs before every test. The values cleared here are static and outlive each activity, so a
     * value a test sets would otherwise leak into the next one. For example, premiumDate "30" or
     * exceptionModel "Y" would leak.
     */
    @Before
    public void reset() {
        // Grants the runtime permissions from the test base, so save and wallpaper paths do not
        // stop at a permission request.
        grantAppPermissions();
        // Makes overlay-permission checks in the app see the permission as granted.
        ShadowSettings.setCanDrawOverlays(true);
        Constans.premiumDate = "";
        Constans.exceptionModel = "";
        Constans.LANDING_FLAG_VAL = null;
        // Reports external storage as mounted, so the save paths find storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The list is cleared before the provider is registered, so row numbering restarts at 1 in
        // each test.
        Media.rows.clear();
        // Registers `Media` under the media store authority, so the app's resolver calls on media
        // URIs reach it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        try {
            // Clears the static progress-dialog field in ProjectUtility so a dialog held from an
            // earlier test's activity is not reused. Passing null as the target works only because
            // the field is static.
            Field dialog = ProjectUtility.class.getDeclaredField("m_ProgressDialog");
            dialog.setAccessible(true);
            dialog.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing field or a refused access fails the test at once instead of leaving stale
            // state.
            throw new AssertionError(e);
        }
    }

    /** The device's media provider, which Robolectric lacks: rows by display name, each backed by a file; no scanner runs. */
    public static class Media extends ContentProvider {
        /**
         * Static, so the tests read what the provider instance wrote. A row's position plus one is
         * the id at the end of its URI.
         */
        static final List<ContentValues> rows = new ArrayList<ContentValues>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }

        /**
         * Stores a copy of the values and returns the URI with the 1-based row number. The first
         * insert yields ".../1" and the second ".../2".
         */
        @Override public Uri insert(Uri uri, ContentValues v) {
            rows.add(new ContentValues(v));
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        /**
         * Parses the row number back from the URI, so ".../1" updates index 0. putAll merges the
         * new values, so a later IS_PENDING of 0 overwrites the inserted 1. A non-numeric or
         * unknown id throws.
         */
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) {
            rows.get(Integer.parseInt(uri.getLastPathSegment()) - 1).putAll(v);
            return 1;
        }

        /**
         * Ignores the selection text and uses only the first selection argument as a display name.
         * Each matching row adds one row holding that name, so the cursor answers only whether and
         * how often the name exists. Null arguments give an empty cursor.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            for (ContentValues v : rows)
                if (a != null && a[0].equals(v.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)))
                    c.addRow(new Object[] {a[0]});
            return c;
        }

        /**
         * Row N is backed by the cache file "mediaN". parseMode turns "w" into
         * create-and-truncate, so writing creates the file. Reading a row that was never written
         * throws FileNotFoundException.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            File f = new File(getContext().getCacheDir(), "media" + uri.getLastPathSegment());
            return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
        }
    }

    // ------------------------------------------------------------ helpers

    static void idle(int ms) {
        // The main looper is paused under Robolectric, so this advances its clock by ms and runs
        // every task posted to fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for the list to fill, taps the row holding photo idx and returns the screen it started. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T tap(Activity list, MultiColumnListView view, String idx) {
        // The adapter fills asynchronously, so searching before any row exists would run off an
        // empty list.
        waitFor(() -> view.getCount() > 0);
        int pos = 0;
        // Linear search by photo idx. If no row has that idx, pos runs past the end and getItem
        // throws, which fails the test.
        while (!idx.equals(((PhotoListModel) view.getAdapter().getItem(pos)).getIdx()))
            pos++;
        // Clicks with no view and id 0, since the list's item listener here works from the
        // position.
        view.performItemClick(null, pos, 0);
        // The class comes from the started intent. If the caller expects the wrong type, the
        // ClassCastException surfaces at the caller's assignment.
        return (T) open(list);
    }

    /** Drops the starts earlier screens made (Robolectric keeps one queue for the application). */
    static void drainStarts(Activity a) {
        // Each call removes one intent from the shared queue. The loop stops at the first null,
        // leaving the queue empty so the next `open` sees only the start that follows.
        while (shadowOf(a).getNextStartedActivity() != null)
            ;
    }

    static Activity open(Activity from) {
        // Consumes the intent. A caller that only peeked earlier still finds it here.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        try {
            // Resolves the target class from the intent's component. The activity is then built
            // with that same intent, so its extras reach onCreate.
            Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(c, next).setup().get();
            // setup runs the whole create-to-resume sequence. The idle lets work the screen posts
            // during startup finish before the caller inspects it.
            idle(500);
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static String shownTitle(Activity detail) {
        // Each pager page carries its position as tag. findViewWithTag compares with equals, so
        // the boxed current item finds the visible page and not a neighbour that is also laid out.
        ViewPager pager = detail.findViewById(R.id.vPagerImgDetail);
        return ((TextView) pager.findViewWithTag(pager.getCurrentItem()).findViewById(R.id.textTitle)).getText().toString();
    }

    static String title(String idx) {
        // Looks the idx up in the shared list the detail screens page through. It returns null
        // when absent, which makes a title comparison fail.
        for (PhotoListModel p : Constans.getInst().getNoAdcategoryList_1())
            if (idx.equals(p.getIdx()))
                return p.getImgTitle();
        return null;
    }

    /** The detail screen of photo idx, opened from the newest list. */
    static ImageDetailActivity detail(String idx) {
        // Builds a new newest-list screen on each call, so every detail opened this way gets a
        // freshly loaded list.
        RecentListActivity recent = Robolectric.buildActivity(RecentListActivity.class).setup().get();
        return tap(recent, recent.findViewById(R.id.listRecentList), idx);
    }

    static MultiColumnListView pageList(Activity a, int id) {
        // Page lists live inside a PageControl rather than in the activity's direct view tree, so
        // they are looked up through it.
        return (MultiColumnListView) ((PageControl) a.findViewById(R.id.page)).findPageChildViewById(id);
    }

    static int count(String key) {
        // Server counters are keyed "photo:<ACTION>:<flag><idx>", as in "photo:SAVE:W1". A key the
        // server never recorded counts as 0.
        Integer n = server.counters().get(key);
        return n == null ? 0 : n;
    }

    // ------------------------------------------------------------ open from a list

    @Test
    public void mainListTapOpensTheDrawerOnThatPhoto() {
        // On the main list a tap shows the photo in the screen's own drawer; no new activity
        // starts for it.
        MainListActivity main = Robolectric.buildActivity(MainListActivity.class, new Intent()).setup().get();
        ViewPager pager = main.findViewById(R.id.mainPager);
        waitFor(() -> pager.findViewById(R.id.listview) != null);
        MultiColumnListView list = pager.findViewById(R.id.listview);
        // More than one row is needed because the test taps position 1.
        waitFor(() -> list.getCount() > 1);
        PhotoListModel second = (PhotoListModel) list.getAdapter().getItem(1);
        // Takes the SHOW count before the tap, so the later wait checks for exactly one more view.
        // It does not depend on what earlier tests recorded.
        int shown = count("photo:SHOW:W" + second.getIdx());
        list.performItemClick(null, 1, 0);
        TextView title = main.findViewById(R.id.tv_image_title);
        waitFor(() -> title.getText().length() > 0);
        assertEquals(second.getImgTitle(), title.getText().toString());
        waitFor(() -> count("photo:SHOW:W" + second.getIdx()) == shown + 1);

        // Main's setup has already queued starts. Clearing them lets `open` pick up the tag list
        // started by the grid tap.
        drainStarts(main);
        ((GridView) main.findViewById(R.id.tag_gridview)).performItemClick(null, 0, 0);
        BtnTagImageListActivity tagList = (BtnTagImageListActivity) open(main);
        // Opens the same photo again through the first tag's list. This passes only while the
        // server fixture files that photo under that tag.
        assertEquals(second.getImgTitle(), shownTitle(tap(tagList, tagList.findViewById(R.id.listTagImageList), second.getIdx())));
    }

    @Test
    public void categoryListsOpenTheDetailOfTheTappedPhoto() {
        // Takes the third id of category 1 from the server's data, so the test does not depend on
        // a fixed idx for the newest list.
        String newest = server.photoIds("1").get(2);
        ImageDetailActivity fromRecent = detail(newest);
        assertEquals(title(newest), shownTitle(fromRecent));

        BestListActivity best = Robolectric.buildActivity(BestListActivity.class).setup().get();
        // The weekly ranking is one page of the PageControl, found through `pageList`.
        MultiColumnListView weekly = pageList(best, R.id.listWeeklyList);
        waitFor(() -> weekly.getCount() > 0);
        String top = ((PhotoListModel) weekly.getAdapter().getItem(0)).getIdx();
        assertEquals("아기 고양이", shownTitle(tap(best, weekly, top)));

        Intent cat = new Intent().putExtra("categoryIdx", "5").putExtra("title", server.categories().get("5"));
        EtcListActivity etc = Robolectric.buildActivity(EtcListActivity.class, cat).setup().get();
        assertEquals("고요한 바다", shownTitle(tap(etc, pageList(etc, R.id.listNewList), "5")));

        Intent tag = new Intent().putExtra("TagNm", "하늘").putExtra("TagIdx", "1");
        BtnTagImageListActivity tagList = Robolectric.buildActivity(BtnTagImageListActivity.class, tag).setup().get();
        // Tag lists open a tag-specific detail class, checked next, instead of
        // ImageDetailActivity.
        Activity tagDetail = tap(tagList, tagList.findViewById(R.id.listTagImageList), "2");
        assertTrue(tagDetail instanceof TagImageDetailActivity);
        assertEquals("뭉게구름", shownTitle(tagDetail));

        Intent cards = new Intent().putExtra("contestYn", "Y").putExtra("hallfameYn", "Y");
        UserOneListActivity user = Robolectric.buildActivity(UserOneListActivity.class, cards).setup().get();
        // With both contest and hall-of-fame flags on, the user list's best page opens card
        // details, flag "U".
        Activity card = tap(user, pageList(user, R.id.listBestList), "4");
        assertTrue(card instanceof UserImageDetailActivity);
        assertEquals("봄이 오고 있어요", shownTitle(card));

        HallofFameActivity fame = Robolectric.buildActivity(HallofFameActivity.class).setup().get();
        // The hall-of-fame image view appears only after the server answers, so clicking before
        // then would find null.
        waitFor(() -> fame.findViewById(R.id.imvImg) != null);
        fame.findViewById(R.id.imvImg).performClick();
        Activity winner = open(fame);
        assertTrue(winner instanceof HallofFameImageDetailActivity);
        assertEquals("따뜻한 겨울 보내세요", shownTitle(winner));
    }

    @Test
    public void landingOpensOnePhotoAndItsZoom() {
        // With this static flag set, the main screen forwards the intent's image extras to the
        // landing detail instead of showing its list.
        Constans.LANDING_FLAG_VAL = "PHOTO_DETAIL";
        Intent in = new Intent().putExtra("image_idx", "6").putExtra("image_flag", "W");
        MainListActivity main = Robolectric.buildActivity(MainListActivity.class, in).setup().get();
        LandingImageDetail landing = (LandingImageDetail) open(main);
        TextView title = landing.findViewById(R.id.textTitle);
        waitFor(() -> title.getText().length() > 0);
        assertEquals("바다와 하늘", title.getText().toString());
        landing.findViewById(R.id.imgViewDetail).performClick();
        // Peeks so the zoom intent's extra can be checked while the intent stays queued for `open`
        // to build.
        Intent zoom = shadowOf(landing).peekNextStartedActivity();
        assertEquals(server.imageUrl("p06.png"), zoom.getStringExtra("originalSrc"));
        assertTrue(open(landing) instanceof BigImageActivity);
    }

    @Test
    public void landingCardTakesOneHeartAndOneReport() {
        // Flag "U" marks a card, so the server counters below are keyed "U5".
        Intent in = new Intent().putExtra("image_idx", "5").putExtra("image_flag", "U");
        LandingImageDetail card = Robolectric.buildActivity(LandingImageDetail.class, in).setup().get();
        TextView hearts = card.findViewById(R.id.textHeartCnt);
        waitFor(() -> hearts.getText().length() > 0);
        // Reads the count the screen showed, so the check below only needs it to rise by one. The
        // fixture's number does not matter.
        int before = Integer.parseInt(hearts.getText().toString());
        hearts.performClick();
        waitFor(() -> count("photo:ADDHEART:U5") == 1);
        assertEquals(String.valueOf(before + 1), hearts.getText().toString());
        // A second heart is refused on the screen with a toast.
        hearts.performClick();
        assertEquals("이미 하트를 주셨습니다.", ShadowToast.getTextOfLatestToast());

        card.findViewById(R.id.btnReport).performClick();
        android.app.AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the first reason in the list. Confirming then sends one claim to the server.
        shadowOf(reasons).clickOnItem(0);
        reasons.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "신고가 완료 되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, count("photo:CLAIM:U5"));
        // A second report is refused locally, and the claim count stays at 1.
        card.findViewById(R.id.btnReport).performClick();
        assertEquals("이미 신고한 배경입니다", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyListOpensNothing() {
        // Tag 999 has no photos on the server.
        Intent tag = new Intent().putExtra("TagNm", "없음").putExtra("TagIdx", "999");
        BtnTagImageListActivity tagList = Robolectric.buildActivity(BtnTagImageListActivity.class, tag).setup().get();
        // Waiting on a count of zero would pass at once, before loading. So the test first gives
        // the request time to finish, then asserts the list stayed empty.
        idle(2000);
        waitFor(() -> true);
        MultiColumnListView list = tagList.findViewById(R.id.listTagImageList);
        assertEquals(0, list.getCount());
        // Nothing may have started: neither a tap nor a load starts a detail for an empty list.
        assertNull(shadowOf(tagList).getNextStartedActivity());
    }

    // ------------------------------------------------------------ favourite

    @Test
    public void favouritesKeptOnTheDeviceAreSentAtLoginAndLaterOnesAtOnce() throws Exception {
        // Without a login, favourites are kept on the device as a string of "idx|" entries plus a
        // count. The server only gets the LIKINGCOUNT counter.
        ImageDetailActivity first = detail("4");
        first.findViewById(R.id.btnFavorite).performClick();
        assertEquals("4|", ProjectSetting.getNonLoginFavorite(app));
        assertEquals(1, ProjectSetting.getNonLoginFavoriteCnt(app));
        assertEquals(app.getString(R.string.msgCanShowFavorite), ShadowToast.getTextOfLatestToast());
        waitFor(() -> count("photo:LIKINGCOUNT:W4") == 1);

        // With the stored count at 30, the next favourite tap is refused with a toast, and the
        // stored string keeps only "4|".
        ProjectSetting.setNonLoginFavoriteCnt(app, 30);
        ImageDetailActivity full = detail("7");
        full.findViewById(R.id.btnFavorite).performClick();
        assertEquals(app.getString(R.string.nonlogintoast), ShadowToast.getTextOfLatestToast());
        assertEquals("4|", ProjectSetting.getNonLoginFavorite(app));
        // Puts the count back to match the one stored entry before login uploads it.
        ProjectSetting.setNonLoginFavoriteCnt(app, 1);

        // Logging in sends the stored favourites to the server and clears both the string and the
        // count.
        joinAndLogin("fav@example.com");
        waitFor(() -> ProjectSetting.getNonLoginFavorite(app).isEmpty());
        assertEquals(0, ProjectSetting.getNonLoginFavoriteCnt(app));
        ImageDetailActivity again = detail("4");
        // The button's tag holds "Y" or "N" for the favourite state. "Y" here shows the server now
        // reports photo 4 as a favourite.
        waitFor(() -> "Y".equals(again.findViewById(R.id.btnFavorite).getTag()));

        ImageDetailActivity second = detail("10");
        View heart = second.findViewById(R.id.btnFavorite);
        // Once logged in, a tap goes to the server at once. A new detail of photo 10 then opens
        // already marked.
        waitFor(() -> "N".equals(heart.getTag()));
        heart.performClick();
        waitFor(() -> "Y".equals(heart.getTag()));
        ImageDetailActivity reopened = detail("10");
        waitFor(() -> "Y".equals(reopened.findViewById(R.id.btnFavorite).getTag()));
        // Ends the session joinAndLogin started.
        LoginManager.startLogout(app, false);
    }

    @Test
    public void anotherPhotosFavouriteDoesNotMarkThisOne() {
        // "14|" contains "4|" as a substring. Photo 4 must still show "N", so the stored string
        // has to be matched by whole idx.
        ProjectSetting.setNonLoginFavorite(app, "14|");
        ImageDetailActivity d = detail("4");
        waitFor(() -> "N".equals(d.findViewById(R.id.btnFavorite).getTag()));
    }

    // ------------------------------------------------------------ set as wallpaper

    @Test
    public void everyCropModeSetsThePhotoAsWallpaper() {
        ImageDetailActivity d = detail("5");
        d.findViewById(R.id.btnSetBackground).performClick();
        waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        // Setting a wallpaper starts the crop screen with the photo's full-size URL. That intent
        // is reused to build a fresh crop screen for each mode.
        Intent set = shadowOf(d).getNextStartedActivity();
        assertEquals(SetBackgroundActivity.class.getName(), set.getComponent().getClassName());
        assertEquals(server.imageUrl("p05.png"), set.getStringExtra(SetBackgroundActivity.EDATA_ORG_IMG_PATH));
        ShadowWallpaperManager wm = shadowOf(WallpaperManager.getInstance(app));
        int w = ProjectData.getDeviceWidth(app), h = ProjectData.getDeviceHeight(app);
        // Each row holds a mode button, then the expected wallpaper width and height. On a w×h
        // device, the width mode gives 2w×h and full scroll gives h×h.
        int[][] modes = {{R.id.llBtnHeight, w, h}, {R.id.llBtnWidth, 2 * w, h}, {R.id.llBtnFullFix, w, h}, {R.id.llBtnFullScroll, h, h}};
        for (int[] mode : modes) {
            SetBackgroundActivity screen = Robolectric.buildActivity(SetBackgroundActivity.class, set).setup().get();
            // The screen attaches its button handlers only after loading. The idle lets its
            // remaining delayed work run before the buttons are pressed.
            waitFor(() -> shadowOf((View) screen.findViewById(R.id.llBtnHeight)).getOnClickListener() != null);
            idle(1100);
            Bitmap before = wm.getBitmap(WallpaperManager.FLAG_SYSTEM);
            screen.findViewById(mode[0]).performClick();
            screen.findViewById(R.id.ivBtnSave).performClick();
            // Compares by reference, waiting until a new bitmap object is set and the screen is
            // finishing, so a mode is never checked against the previous mode's wallpaper.
            waitFor(() -> wm.getBitmap(WallpaperManager.FLAG_SYSTEM) != before && screen.isFinishing());
            Bitmap now = wm.getBitmap(WallpaperManager.FLAG_SYSTEM);
            assertEquals(mode[1] + "x" + mode[2], now.getWidth() + "x" + now.getHeight());
        }
        // kept for the wallpaper-change receiver, which sets it again
        assertTrue(new File(ProjectData.getWallpaperImagePath(app)).exists());
    }

    @Test
    public void exceptionModelHandsThePhotoToTheSystemCrop() {
        // Sets this model and registers a home launcher with an installed package, so the splash
        // screen's device checks run and mark the device as an exception model.
        ShadowBuild.setModel("SHV-E210S");
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new android.content.pm.ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(home, launcher);
        android.content.pm.PackageInfo launcherPackage = new android.content.pm.PackageInfo();
        launcherPackage.packageName = "com.example.launcher";
        launcherPackage.versionName = "1.0";
        shadowOf(app.getPackageManager()).installPackage(launcherPackage);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The splash screen reports the result through the static exceptionModel.
        assertEquals("Y", Constans.exceptionModel);
        // The splash screen's own starts are removed, so `detail` and the crop check see only the
        // intents that follow.
        drainStarts(splash);
        ImageDetailActivity d = detail("4");
        d.findViewById(R.id.btnSetBackground).performClick();
        waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        Intent crop = shadowOf(d).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertTrue(crop.getBooleanExtra("set-as-wallpaper", false));
        // For such devices the photo is written to a local file named after its idx and handed to
        // the system crop action. The file must be non-empty.
        assertTrue(crop.getData().getPath().endsWith("mkw_4.jpg"));
        assertTrue(new File(crop.getData().getPath()).length() > 0);
    }

    @Test
    public void failedDownloadSavesNothing() {
        ImageDetailActivity d = detail("7");
        // Rewrites the original URL of every photo in the shared list, so whichever photo the
        // detail shows points at a missing file.
        for (PhotoListModel p : Constans.getInst().getNoAdcategoryList_1())
            p.setImgOrgUrl(server.baseUrl() + "/files/img/gone.png");
        d.findViewById(R.id.btnDownToPhone).performClick();
        waitFor(() -> app.getString(R.string.image_down_text_network_error).equals(ShadowToast.getTextOfLatestToast()));
        // The save inserted its media row as pending. That row stays pending after the failure,
        // and no SAVE count reaches the server.
        assertEquals(Integer.valueOf(1), Media.rows.get(0).getAsInteger(MediaStore.MediaColumns.IS_PENDING));
        assertEquals(0, count("photo:SAVE:W7"));

        // Nor does it open the wallpaper screen.
        for (PhotoListModel p : Constans.getInst().getNoAdcategoryList_1())
            p.setImgBackUrl(server.baseUrl() + "/files/img/gone.png");
        drainStarts(d);
        d.findViewById(R.id.btnSetBackground).performClick();
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        // Waits for the loading dialog to close, so the check below runs after the failed download
        // and not while it is still in progress.
        waitFor(() -> !loading.isShowing());
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void saveWritesThePhotoAndScansItIntoTheGallery() throws Exception {
        // With legacy storage, the saved file is reported to the media scanner, and the scanner
        // shadow's recorded paths give its location.
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        ImageDetailActivity d = detail("1");
        int saved = count("photo:SAVE:W1");
        d.findViewById(R.id.btnDownToPhone).performClick();
        waitFor(() -> count("photo:SAVE:W1") == saved + 1);
        assertEquals(app.getString(R.string.image_down_text_success), ShadowToast.getTextOfLatestToast());
        File file = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertTrue(file.getName().endsWith("_1.jpg"));
        // The bytes must equal the server's stub image, so the file is stored unchanged even
        // though it is named .jpg.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/img/p01.png").toPath()), Files.readAllBytes(file.toPath()));

        // A second save of the same photo finds the file and only shows a toast.
        d.findViewById(R.id.btnDownToPhone).performClick();
        assertEquals(app.getString(R.string.image_down_text_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSavedCardIsCountedAsACard() {
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        Intent cards = new Intent().putExtra("contestYn", "Y").putExtra("hallfameYn", "Y");
        UserOneListActivity user = Robolectric.buildActivity(UserOneListActivity.class, cards).setup().get();
        Activity card = tap(user, pageList(user, R.id.listBestList), "4");
        card.findViewById(R.id.btnDownToPhone).performClick();
        // A card saves under flag "U", so "U4" is counted, not "W4".
        waitFor(() -> count("photo:SAVE:U4") == 1);
    }

    // ------------------------------------------------------------ share

    @Test
    public void eachShareChoiceFiresItsIntent() {
        ImageDetailActivity d = detail("4");
        // Every share text must end with this per-photo link.
        String url = server.baseUrl() + "/share/W4";
        d.findViewById(R.id.btnShare).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.linear_sharelayout).getVisibility());

        d.findViewById(R.id.btn_share_etc).performClick();
        waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The generic share wraps an ACTION_SEND intent inside a chooser, so the text is read from
        // the inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(url));
        waitFor(() -> count("photo:SHARE:W4") == 1);

        d.findViewById(R.id.btn_share_kakaotalk).performClick();
        waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        Intent talk = shadowOf(d).getNextStartedActivity();
        assertEquals("com.kakao.talk", talk.getPackage());
        // The messenger share addresses its app by package and carries the image name in the
        // template query.
        assertTrue(talk.getData().getQueryParameter("template_json").contains("p04.png"));

        d.findViewById(R.id.btn_share_kakaoStory).performClick();
        // With nothing installed to handle its link, the story share shows a dialog and starts
        // nothing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(d).getNextStartedActivity());

        Intent story = new Intent(Intent.ACTION_VIEW, Uri.parse("storylink://posting"));
        ResolveInfo kakaoStory = new ResolveInfo();
        kakaoStory.activityInfo = new android.content.pm.ActivityInfo();
        kakaoStory.activityInfo.packageName = "com.kakao.story";
        kakaoStory.activityInfo.name = "Posting";
        // Registering a resolver for the posting link makes the next tap start it directly.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(story, kakaoStory);
        d.findViewById(R.id.btn_share_kakaoStory).performClick();
        Intent posting = shadowOf(d).getNextStartedActivity();
        assertEquals("posting", posting.getData().getHost());
        assertTrue(posting.getData().getQueryParameter("post").endsWith(url));
        waitFor(() -> count("photo:KAKAOSTORYSHARE:W4") == 1);

        ViewPager pager = d.findViewById(R.id.vPagerImgDetail);
        // After a swipe, sharing must use the photo now on screen. Its idx is read from the shared
        // list at the new pager position.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        String next = Constans.getInst().getNoAdcategoryList_1().get(pager.getCurrentItem()).getIdx();
        d.findViewById(R.id.btn_share_etc).performClick();
        waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        Intent swiped = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(swiped.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/W" + next));
    }

    // ------------------------------------------------------------ premium

    @Test
    public void premiumPhotoWithDaysOpensInTheListThatShowedIt() {
        // A non-zero day count lets premium photos open like any other.
        Constans.premiumDate = "30";
        RecentListActivity recent = Robolectric.buildActivity(RecentListActivity.class).setup().get();
        MultiColumnListView newest = recent.findViewById(R.id.listRecentList);
        ImageDetailActivity fromRecent = tap(recent, newest, "3");
        assertEquals("노을 하늘", shownTitle(fromRecent));
        // The detail pages through the whole list that was tapped, so its page count equals that
        // list's row count.
        assertEquals(newest.getCount(), ((ViewPager) fromRecent.findViewById(R.id.vPagerImgDetail)).getAdapter().getCount());

        MainListActivity main = Robolectric.buildActivity(MainListActivity.class, new Intent()).setup().get();
        // Tab 2 of the main pager, found by StartTest's helper.
        MultiColumnListView tab = StartTest.list(main, 2);
        waitFor(() -> tab.getCount() > 0);
        // Clears main's setup starts, so `open` inside `tap` takes the detail this tap starts.
        drainStarts(main);
        ImageDetailActivity fromTab = tap(main, tab, "3");
        assertEquals("노을 하늘", shownTitle(fromTab));
        assertEquals(tab.getCount(), ((ViewPager) fromTab.findViewById(R.id.vPagerImgDetail)).getAdapter().getCount());
    }

    @Test
    public void premiumPhotoWithoutDaysShowsTheInductionDialog() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The splash screen loads the day count from the server. In this fixture it is "0".
        assertEquals("0", Constans.premiumDate);
        drainStarts(splash);

        RecentListActivity recent = Robolectric.buildActivity(RecentListActivity.class).setup().get();
        MultiColumnListView list = recent.findViewById(R.id.listRecentList);
        waitFor(() -> list.getCount() > 0);
        int pos = 0;
        // Finds the first premium row, whatever its position.
        while (!"Y".equals(((PhotoListModel) list.getAdapter().getItem(pos)).getPremium()))
            pos++;
        list.performItemClick(null, pos, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PremiumInductionDialog);
        // Without days, the tap only shows the dialog. The premium screen starts from its OK
        // button.
        assertNull(shadowOf(recent).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertEquals(PremiumActivity.class.getName(), shadowOf(recent).getNextStartedActivity().getComponent().getClassName());

        Intent cat = new Intent().putExtra("categoryIdx", "4").putExtra("title", server.categories().get("4"));
        EtcListActivity etc = Robolectric.buildActivity(EtcListActivity.class, cat).setup().get();
        // Photo 2 itself is not premium, so its action bar shows.
        ImageDetailActivity d = tap(etc, pageList(etc, R.id.listNewList), "2");
        assertEquals(View.VISIBLE, d.findViewById(R.id.linearFunction).getVisibility());
        ((ViewPager) d.findViewById(R.id.vPagerImgDetail)).setCurrentItem(2);
        idle(500);
        assertEquals(View.GONE, d.findViewById(R.id.linearFunction).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.linearPremiumBtn).getVisibility());
        d.findViewById(R.id.btnWhatPremium).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PremiumHelpDialog);
        d.findViewById(R.id.btnGetPremium).performClick();
        assertEquals(PremiumActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void landingOnAPremiumPhotoWithoutDaysLeavesOnlyThePremiumButtons() {
        Intent in = new Intent().putExtra("image_idx", "3").putExtra("image_flag", "W");
        LandingImageDetail d = Robolectric.buildActivity(LandingImageDetail.class, in).setup().get();
        // The image wrapper becomes visible only once the photo has loaded, so the checks below
        // run against the final layout.
        waitFor(() -> d.findViewById(R.id.frameImgWrapper).getVisibility() == View.VISIBLE);
        // isShown also needs every parent visible, so these checks pass whether the buttons or
        // their container were hidden.
        assertFalse(d.findViewById(R.id.btnSetBackground).isShown());
        assertFalse(d.findViewById(R.id.btnDownToPhone).isShown());
        assertFalse(d.findViewById(R.id.btnShare).isShown());
        assertTrue(d.findViewById(R.id.btnGetPremium).isShown());
    }
}
