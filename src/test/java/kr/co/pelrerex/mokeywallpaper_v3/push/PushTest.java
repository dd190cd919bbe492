/*
 * Drives the app's push and deep-link path end to end under Robolectric. deliver() sends a c2dm
 * broadcast, picks up the service start the GCM receiver recorded, and runs GCMIntentService on
 * it. Each test then reads the posted notification through the NotificationManager shadow. A
 * notification tap, or a VIEW link opened by land(), builds LandingActivity, which starts
 * SplashActivity with a landing_flag extra. throughSplash() and nextScreen() follow that chain to
 * MainListActivity and the screen it opens, while server counters such as "push:7:C" show that the
 * click was logged.
 */
package kr.co.pelrerex.mokeywallpaper_v3.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSettings;

import kr.co.pelrerex.mokeywallpaper_v3.GCMIntentService;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.ServerTestBase;
import kr.co.pelrerex.mokeywallpaper_v3.activity.*;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.OneLineDecoDisableUserTool;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.transfer.param.DeviceIdx;

/** GCM push, its notification and the landing router (LandingActivity + LandingManager). */
public class PushTest extends ServerTestBase {

    /**
     * Base landing link: tests append "&type2=..." and, where the target needs one, "&idx=..." to
     * pick the screen; a link whose service differs opens nothing (checked near the end of
     * eachLandingTypeOpensItsScreen).
     */
    static final String LINK = "mokeywallpaper://freewallpaper/landing?service=freewallpaper";

    @Before
    public void grant() {
        // ShadowSettings.setCanDrawOverlays(true) makes Settings.canDrawOverlays report true for
        // the app during these tests.
        grantAppPermissions();
        ShadowSettings.setCanDrawOverlays(true);
        // Constans.LANDING_FLAG_VAL and isLanding are static, so they would carry one test's
        // landing state into the next within the same JVM unless cleared here.
        Constans.LANDING_FLAG_VAL = null;
        Constans.isLanding = false;
    }

    /** Delivers a c2dm broadcast as GCM does: the GCM receiver starts GCMIntentService, which handles it. */
    void deliver(Intent gcm) {
        // setPackage limits delivery to this app, and the package-name category is the one c2dm
        // deliveries carry, so the app's own GCM receiver is the one that matches.
        gcm.addCategory(app.getPackageName()).setPackage(app.getPackageName());
        app.sendBroadcast(gcm);
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records a started service without running it, so the start intent is
        // taken from the queue and checked to target GCMIntentService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1, handing the recorded intent to the
        // service as the system would.
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1).get();
        // The service stopping itself is the signal that its worker thread has finished with this
        // message, so callers can check notifications right after.
        waitFor(() -> shadowOf(service).isStoppedBySelf()); // the worker thread has handled it
    }

    /**
     * The push payload travels as a JSON string in the "msg" extra; the pushBranches test also
     * sends a non-JSON value to check that nothing is posted.
     */
    Intent message(String json) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", json);
    }

    NotificationManager nm() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Splash as the landing starts it, up to the main screen it opens. */
    static MainListActivity throughSplash(Intent splashIntent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        // The splash screen starts the main screen asynchronously, so this polls until a start is
        // recorded; the following assert then checks that it started exactly one screen.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainListActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
        return Robolectric.buildActivity(MainListActivity.class, next).setup().get();
    }

    /** The first started intent for one of the app's screens other than ad screens. */
    static Intent nextScreen(Activity a) {
        Intent i;
        // Drains the started-activity queue, skipping and consuming any intent whose class name
        // contains "Cpm". An intent with no component, such as a browser ACTION_VIEW, is returned
        // as is. The method returns null once the queue is empty.
        while ((i = shadowOf(a).getNextStartedActivity()) != null)
            if (i.getComponent() == null || !i.getComponent().getClassName().contains("Cpm"))
                return i;
        return null;
    }

    @Test
    public void pushPostsNotificationWhoseTapOpensItsScreen() {
        // pushIdx 7 becomes the counter key "push:7:C" once the tap is logged, and type2
        // EVENT_LIST chooses EventActivity as the final screen.
        deliver(message("{\"pushIdx\":\"7\",\"service\":\"freewallpaper\",\"type1\":\"A\",\"type2\":\"EVENT_LIST\","
                + "\"notiType\":\"B\",\"notiTitle\":\"새 이벤트\",\"title\":\"이벤트 제목\",\"contents\":\"이벤트 내용\"}"));
        waitFor(() -> shadowOf(nm()).size() == 1);
        Notification n = shadowOf(nm()).getAllNotifications().get(0);
        assertEquals("이벤트 제목", shadowOf(n).getContentTitle().toString());
        assertEquals("이벤트 내용", shadowOf(n).getContentText().toString());
        // The notification is posted on the first channel the app registered, so its channel id
        // must equal that channel's id.
        assertEquals(n.getChannelId(), shadowOf(nm()).getNotificationChannels().get(0).getId());

        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LandingActivity.class.getName(), tap.getComponent().getClassName());
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, tap).setup().get();
        // The landing screen finishes as soon as it has routed the tap, so it is already finishing
        // after setup.
        assertTrue(landing.isFinishing());
        waitFor(() -> server.counters().containsKey("push:7:C"));
        Intent splash = shadowOf(landing).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(EventActivity.class.getName(), nextScreen(throughSplash(splash)).getComponent().getClassName());
    }

    @Test
    public void pushBranches() {
        String backMake = "{\"service\":\"freewallpaper\",\"type2\":\"BACK_MAKE\",\"notiType\":\"B\",\"title\":\"T\",\"contents\":\"C\"}";
        // Card making banned (the default until the version check allows it): the BACK_MAKE push is dropped.
        deliver(message(backMake));
        shadowOf(Looper.getMainLooper()).idle();
        // A dropped push posts nothing, so zero notifications after the looper idles is the
        // expected outcome rather than a timing gap.
        assertEquals(0, shadowOf(nm()).size());
        // The version check's wallpaperRegisterYn=Y allows it.
        OneLineDecoDisableUserTool.setServerSettingData(app, (ResponseData) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ResponseData.class}, (p, m, a) -> "wallpaperRegisterYn".equals(a[0]) ? "Y" : ""));
        // The proxy set just above answers any ResponseData call whose first argument is
        // "wallpaperRegisterYn" with "Y" and every other call with "". That allows card making, so
        // the same BACK_MAKE push is now shown.
        deliver(message(backMake));
        waitFor(() -> shadowOf(nm()).size() == 1);

        // A push for another member is not shown; PREMIUM_LIST also tells the premium screen.
        nm().cancelAll();
        deliver(message("{\"memberIdx\":\"99\",\"service\":\"freewallpaper\",\"type2\":\"PREMIUM_LIST\",\"notiType\":\"E\",\"title\":\"T\",\"contents\":\"C\"}"));
        // The PREMIUM_PUSH broadcast goes out even though memberIdx 99 keeps the notification from
        // showing, so the test waits for the broadcast and then checks that none was posted.
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(
                b -> "kr.co.pelrerex.mokeywallpaper_v3.membership.PREMIUM_PUSH".equals(b.getAction())));
        assertEquals(0, shadowOf(nm()).size());

        // Not JSON: nothing.
        deliver(message("not json"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(nm()).size());

        // An image push shows the image it carries.
        deliver(message("{\"service\":\"freewallpaper\",\"type2\":\"EVENT_LIST\",\"notiType\":\"I\",\"title\":\"T\",\"contents\":\"C\","
                + "\"notiImgUrlEx\":\"" + server.imageUrl("p01.png") + "\"}"));
        waitFor(() -> shadowOf(nm()).size() == 1);
        // bigContentView is a RemoteViews. Applying it inflates real views, so the imvTemp
        // ImageView can be checked for the drawable loaded from notiImgUrlEx.
        View big = shadowOf(nm()).getAllNotifications().get(0).bigContentView.apply(app, null);
        assertNotNull(((ImageView) big.findViewById(R.id.imvTemp)).getDrawable());
    }

    @Test
    public void registrationSendsTheDevice() {
        // A registration_id extra makes the app send the device to the server and store the sent
        // id. The stored id becomes non-empty once the send completes.
        deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
        waitFor(() -> !ProjectSetting.getSendRegId(app).isEmpty());
        Map<String, String> device = server.devices().values().iterator().next();
        // The server's device record carries regIdCheckYn "N" and the same deviceIdx the app keeps
        // locally.
        assertEquals("N", device.get("regIdCheckYn"));
        assertEquals(device.get("deviceIdx"), DeviceIdx.getDeviceIdx(app));

        // An "unregistered" extra clears the stored id again.
        deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "reg-1"));
        waitFor(() -> ProjectSetting.getSendRegId(app).isEmpty());
    }

    @Test
    public void eachLandingTypeOpensItsScreen() throws Exception {
        // Each row holds the type2 value with its parameters, the expected screen class (null
        // means the main screen stays), comma-separated extra keys, and the expected extra value
        // or, when the class is null, the pager page. For example, "CATEGORY_LIST_NUM&idx=4" opens
        // EtcListActivity with categoryIdx "4", and "POPULAR_LIST" opens nothing but leaves the
        // pager on page 1.
        Object[][] table = {
                {"NOTICE_LIST", NoticeActivity.class, null, null},
                {"NOTICE_DETAIL&idx=5", NoticeActivity.class, "landing_idx", "5"},
                {"SEARCH", SearchActivity.class, null, null},
                {"MYHOME", MyPageActivity.class, null, null},
                {"EVENT_LIST", EventActivity.class, null, null},
                {"CATEGORY_LIST_NEW", RecentListActivity.class, null, null},
                {"CATEGORY_LIST_BEST", BestListActivity.class, null, null},
                {"CATEGORY_LIST_NUM&idx=4", EtcListActivity.class, "categoryIdx", "4"},
                {"CATEGORY_LIST_USERBACK", UserOneListActivity.class, "contestYn,hallfameYn", "Y"},
                {"CATEGORY_LIST_USERBACK_HOME&idx=9", OneLineListActivity.class, "memberIdx", "9"},
                {"TAG_LIST", TagListActivity.class, null, null},
                {"PREMIUM_LIST", PremiumActivity.class, null, null},
                {"PHOTO_DETAIL&idx=3&idxDesc=W", LandingImageDetail.class, "image_idx", "3"},
                {"BACK_MAKE", OnelineDecoActivity.class, null, null},
                {"MAIN", null, null, 0},
                {"POPULAR_LIST", null, null, 1},
        };
        for (Object[] row : table) {
            // Cleared before each row so the previous row's landing does not affect this one.
            Constans.isLanding = false;
            String type2 = (String) row[0];
            Intent splash = nextScreen(land(LINK + "&type2=" + type2));
            assertEquals(type2, SplashActivity.class.getName(), splash.getComponent().getClassName());
            // landing_flag is type2 cut at its first "&", so "NOTICE_DETAIL&idx=5" carries the
            // flag "NOTICE_DETAIL".
            assertEquals(type2.split("&")[0], splash.getStringExtra("landing_flag"));
            MainListActivity main = throughSplash(splash);
            ViewPager pager = main.findViewById(R.id.mainPager);
            // The pager's adapter is set asynchronously. The screen and page checks wait for it so
            // that the main screen's landing handling has run.
            waitFor(() -> pager.getAdapter() != null);
            Intent screen = nextScreen(main);
            if (row[1] == null) {
                assertNull(type2, screen);
                assertEquals(type2, row[3], pager.getCurrentItem());
            } else {
                assertEquals(type2, ((Class<?>) row[1]).getName(), screen.getComponent().getClassName());
                if (row[2] != null)
                    for (String key : ((String) row[2]).split(","))
                        assertEquals(type2, row[3], screen.getStringExtra(key));
            }
        }

        // WEB and STORE go to the browser, WEBVIEW to the in-app web view, straight from the link.
        String url = server.baseUrl() + "/page";
        for (String t : new String[]{"WEB", "STORE"}) {
            // For WEB and STORE, idx is the URL-encoded target. The landing turns it into a
            // component-less ACTION_VIEW intent, which nextScreen returns, whose data is the
            // decoded URL.
            Intent web = nextScreen(land(LINK + "&type2=" + t + "&idx=" + URLEncoder.encode(url, "UTF-8")));
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertEquals(url, web.getDataString());
        }
        // WEBVIEW keeps the page in the app: CommonWebVIew gets the decoded URL in its "URL"
        // extra.
        Intent inner = nextScreen(land(LINK + "&type2=WEBVIEW&idx=" + URLEncoder.encode(url, "UTF-8")));
        assertEquals(CommonWebVIew.class.getName(), inner.getComponent().getClassName());
        assertEquals(url, inner.getStringExtra("URL"));

        // A KakaoLink carries the landing link in execparamkey.
        Intent kakao = nextScreen(land("kakaoYOUR_KAKAO_APP_KEY://kakaolink?execparamkey="
                + URLEncoder.encode(LINK + "&type2=TAG_LIST", "UTF-8")));
        // The KakaoLink's execparamkey holds the URL-encoded landing link; the landing unwraps it
        // and routes it like a direct link, giving the flag TAG_LIST.
        assertEquals("TAG_LIST", kakao.getStringExtra("landing_flag"));

        // Another service's link opens nothing.
        assertNull(nextScreen(land("mokeywallpaper://freewallpaper/landing?service=other&type2=TAG_LIST")));

        // With the main screen at the root of the task, the landing opens its screen directly.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // A running task whose base activity is MainListActivity makes the landing skip the splash
        // and start TagListActivity directly.
        task.baseActivity = new ComponentName(app, MainListActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        assertEquals(TagListActivity.class.getName(), nextScreen(land(LINK + "&type2=TAG_LIST")).getComponent().getClassName());
    }

    /** Opens a VIEW link as the system does: it must resolve to LandingActivity. */
    LandingActivity land(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolves the link the way the system would for a browsable VIEW intent. It must match
        // exactly one activity, LandingActivity, which is then set as the explicit target before
        // the activity is built.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(view, 0);
        assertEquals(link, 1, found.size());
        assertEquals(LandingActivity.class.getName(), found.get(0).activityInfo.name);
        view.setClassName(app, found.get(0).activityInfo.name);
        return Robolectric.buildActivity(LandingActivity.class, view).setup().get();
    }
}
