package kr.co.pelrerex.mokeywallpaper_v3.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import kr.co.pelrerex.mokeywallpaper_v3.ServerTestBase;
import kr.co.pelrerex.mokeywallpaper_v3.activity.LandingActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.SplashActivity;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.polling.MW_PromotionNoti;

/** The daily promotion poll (PollingReceiver + MW_PromotionNoti) and its local notification. */
public class PollingTest extends ServerTestBase {

    static final String VERSION = "20240101"; // the stand-in's notify config

    TimeZone zone;
    AlarmManager am;
    NotificationManager nm;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Constans.isLanding = false;
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Puts the device in a time zone where the local time now has the given hour. */
    static void localHour(int hour) {
        int off = ((hour - ZonedDateTime.now(ZoneOffset.UTC).getHour()) % 24 + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(off > 14 ? off - 24 : off)));
    }

    ScheduledAlarm alarm(String action) {
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms())
            if (action.equals(shadowOf(a.operation).getSavedIntent().getAction()))
                return a;
        return null;
    }

    /** Boot arms the daily poll; its alarm goes off and the reply reserves the promotion alarm. */
    ScheduledAlarm bootAndPoll() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ScheduledAlarm poll = alarm(MW_PromotionNoti.ACTION_PROMOTION_NOTI_REPEAT);
        assertEquals(AlarmManager.INTERVAL_DAY, poll.interval);
        shadowOf(am).fireAlarm(poll);
        waitFor(() -> alarm(MW_PromotionNoti.ACTION_PROMOTION_NOTI_ACTOIN) != null);
        return alarm(MW_PromotionNoti.ACTION_PROMOTION_NOTI_ACTOIN);
    }

    @Test
    public void pollInsideTheWindowPostsThePromotion() {
        localHour(14);
        ScheduledAlarm action = bootAndPoll();
        // Inside the server's 10-20 h window the promotion goes out in 10 s.
        assertTrue(action.triggerAtTime - System.currentTimeMillis() <= 10000);
        waitFor(() -> server.counters().containsKey("pulling:" + VERSION + ":P"));

        shadowOf(am).fireAlarm(action);
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(nm).getNotification(MW_PromotionNoti.PROMOTION_NOTI);
        assertEquals("새 배경화면 도착", shadowOf(n).getContentTitle().toString());
        assertEquals("오늘의 새 배경화면을 만나보세요", shadowOf(n).getContentText().toString());
        waitFor(() -> server.counters().containsKey("pulling:" + VERSION + ":N"));

        // The tap opens the custom URL inside the app: the landing router logs the click and lands.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(tap, 0);
        assertEquals(LandingActivity.class.getName(), found.get(0).activityInfo.name);
        tap.setClassName(app, found.get(0).activityInfo.name);
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, tap).setup().get();
        assertNull(shadowOf(nm).getNotification(MW_PromotionNoti.PROMOTION_NOTI));
        waitFor(() -> server.counters().containsKey("pulling:" + VERSION + ":C"));
        Intent splash = shadowOf(landing).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("EVENT_LIST", splash.getStringExtra("landing_flag"));

        // The next day's poll brings the same version: nothing new is reserved.
        am.cancel(action.operation);
        shadowOf(am).fireAlarm(alarm(MW_PromotionNoti.ACTION_PROMOTION_NOTI_REPEAT));
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end)
            waitFor(() -> true);
        assertNull(alarm(MW_PromotionNoti.ACTION_PROMOTION_NOTI_ACTOIN));
    }

    @Test
    public void outsideTheWindowNothingIsPosted() {
        // Late at night the promotion is reserved for tomorrow's window; if it goes off at night, nothing shows.
        localHour(23);
        ScheduledAlarm action = bootAndPoll();
        assertTrue(action.triggerAtTime > System.currentTimeMillis() + 3600 * 1000L);
        shadowOf(am).fireAlarm(action);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(nm).size());

        // Inside the hours but with push turned off: nothing either.
        localHour(14);
        ProjectSetting.setPushYn(app, "N");
        app.sendBroadcast(new Intent(shadowOf(action.operation).getSavedIntent()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(nm).size());
        ProjectSetting.setPushYn(app, "Y");
        app.sendBroadcast(new Intent(shadowOf(action.operation).getSavedIntent()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(nm).size());
    }
}
