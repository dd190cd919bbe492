package kr.co.pelrerex.mokeywallpaper_v3.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import kr.co.dalnetor.focusm.FocusMBroadcastReceiver;
import kr.co.dalnetor.focusm.ReferrerBroadcastReceiver;
import kr.co.dalnetor.focusmpartnerlib.AppInstallReceiver;
import kr.co.dalnetor.focusmpartnerlib.BankAppInstallReceiver;
import kr.co.dalnetor.focusmpartnerlib.ClickDataManager;
import kr.co.pelrerex.mokeywallpaper_v3.ServerTestBase;
import kr.co.pelrerex.mokeywallpaper_v3.cpi.CpiReceiver;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.tool.ProjectData;
import kr.co.torsafen.tool.cpi.CpiData;
import kr.co.torsafen.tool.cpi.CpiUtiltiy;
import kr.valtarex.android.common.VolleySingleton;

/** The install receivers (CPI and FocusM) and the wallpaper-change receiver. */
public class ReceiversTest extends ServerTestBase {

    static final String SEND = "kr.co.pelrerex.mokeywallpaper_v3.cpi.send.";

    static Intent installed(String pkg) {
        return new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
    }

    /**
     * The system's delivery of an install: each receiver whose manifest filter (action and package
     * scheme) matches gets it. Robolectric's own sendBroadcast drops the filters' data schemes.
     */
    void packageAdded(Intent intent) throws Exception {
        List<String> names = new ArrayList<String>();
        for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            names.add(r.activityInfo.name);
            ((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app, intent);
        }
        assertEquals(Arrays.asList(CpiReceiver.class.getName(), AppInstallReceiver.class.getName(),
                BankAppInstallReceiver.class.getName()), names.stream().sorted(
                        Comparator.comparing(n -> n.startsWith("kr.co.pelrerex") ? 0 : 1)).collect(Collectors.toList()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The FocusM install reports go out on Volley's non-daemon threads: stop its queue so the JVM can end. */
    @After
    public void stopVolley() throws Exception {
        settle();
        Field f = VolleySingleton.class.getDeclaredField("instance");
        f.setAccessible(true);
        VolleySingleton volley = (VolleySingleton) f.get(null);
        if (volley != null) {
            volley.getRequestQueue().stop();
            f.set(null, null);
        }
    }

    static void settle() {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end)
            waitFor(() -> true);
    }

    @Test
    public void packageInstallSendsEachCpiLogToItsEndpoint() throws Exception {
        // Each CPI ad, popup, event and premium mission records its click as the app does.
        String[] tags = {"BannerAdCpiComplete", "IntroPoupCpiComplete", "EventListCpiComplete", "PremiumAdCpiComplete"};
        for (int i = 0; i < tags.length; i++)
            CpiUtiltiy.addCpiData(app, new CpiData(SEND + tags[i], "com.example.mission", "com.example.mission", "A",
                    String.valueOf(i + 1), "T", "G", "", 30 * 60000L));
        // A click whose 0-minute window has run out is reported as failed.
        CpiUtiltiy.addCpiData(app, new CpiData(SEND + "EventListCpiComplete", "com.example.other", "com.example.other", "A",
                "9", "T", "G", "", 0));

        // An update of an installed app is not an install.
        packageAdded(installed("com.example.mission").putExtra(Intent.EXTRA_REPLACING, true));
        settle();
        assertTrue(server.cpiRecords().isEmpty());

        packageAdded(installed("com.example.mission"));
        waitFor(() -> server.cpiRecords().size() == 5);
        Map<String, String> got = new TreeMap<String, String>();
        for (Map<String, String> rec : server.cpiRecords())
            got.put(rec.get("source") + ":" + rec.get("cpiChkPakcageName"), rec.get("cpiSuccessYn"));
        Map<String, String> want = new TreeMap<String, String>();
        want.put("banner:com.example.mission", "Y");
        want.put("popup:com.example.mission", "Y");
        want.put("event:com.example.mission", "Y");
        want.put("premium:com.example.mission", "Y");
        want.put("event:com.example.other", "N");
        assertEquals(want, got);

        // The server echoed every id, so the rows are marked sent and not sent again.
        settle();
        CpiUtiltiy.sendLog(app);
        settle();
        assertEquals(5, server.cpiRecords().size());
    }

    @Test
    public void focusmReceiversAsTheManifestRegistersThem() throws Exception {
        // Boot arms FocusM's daily signal alarm; with no first run recorded the alarm stops itself.
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ScheduledAlarm signal = null;
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms())
            if (shadowOf(a.operation).getSavedIntent().getComponent() != null && FocusMBroadcastReceiver.class.getName()
                    .equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))
                signal = a;
        assertNotNull(signal);
        shadowOf(am).fireAlarm(signal);
        shadowOf(Looper.getMainLooper()).idle();
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms())
            assertNotEquals(signal.operation, a.operation);

        // An install of an app clicked in a FocusM ad takes its click record.
        ClickDataManager.AddClickData(app, "a1", "m1", "com.example.partner", "u1", 1);
        packageAdded(installed("com.example.partner"));
        assertNull(ClickDataManager.getPackageData(app, "com.example.partner"));

        // The install referrer reaches its receiver.
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=other");
        assertEquals(ReferrerBroadcastReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(referrer, 0).get(0).activityInfo.name);
        app.sendBroadcast(referrer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The device's wallpaper service. Robolectric 4.18's own WallpaperManager shadow cannot load on
     * SDK 35 (it names android.app.wallpaper.WallpaperDescription), so this one keeps the bitmap
     * and the size hints; as the platform does, a hint is raised to at least the display size.
     */
    @Implements(WallpaperManager.class)
    public static class DeviceWallpaper {
        static Bitmap bitmap;
        static int width, height;

        @Implementation
        protected int setBitmap(Bitmap b, Rect crop, boolean allowBackup, int which) {
            bitmap = b;
            return 1;
        }

        @Implementation
        protected void suggestDesiredDimensions(int w, int h) {
            DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
            width = Math.max(w, dm.widthPixels);
            height = Math.max(h, dm.heightPixels);
        }

        @Implementation
        protected int getDesiredMinimumWidth() {
            return width;
        }

        @Implementation
        protected int getDesiredMinimumHeight() {
            return height;
        }
    }

    @Test
    @Config(shadows = DeviceWallpaper.class)
    public void wallpaperChangeInCompetitionModeRestoresOurs() throws Exception {
        // Our wallpaper as a restore leaves it: a 100x200 image kept at the screen height, 640 x 1280.
        File ours = new File(app.getFilesDir(), "ours.png");
        Bitmap image = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(ours)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ProjectData.setWallpaper(app, true);
        ProjectData.setSaveWallpaperWidth(app, 640);
        ProjectData.setSaveWallpaperHeight(app, 1280);
        ProjectData.setWallpaperImagePath(app, ours.getPath());

        // Another app sets its wallpaper.
        WallpaperManager wm = WallpaperManager.getInstance(app);
        Bitmap theirs = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        wm.setBitmap(theirs);

        // Competition mode off (an exception model): theirs stays.
        ProjectSetting.setIsCompetitionMode(app, false);
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertSame(theirs, DeviceWallpaper.bitmap);

        // Competition mode: ours is put back, scaled to the saved height.
        ProjectSetting.setIsCompetitionMode(app, true);
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNotSame(theirs, DeviceWallpaper.bitmap);
        assertEquals(640, DeviceWallpaper.bitmap.getWidth());
        assertEquals(1280, DeviceWallpaper.bitmap.getHeight());
    }
}
