/*
 * Covers the hidden admin screens. A set search word opens AdminActivity, where choosing a host
 * radio stores that host. The test reads the same host back from app settings, the application
 * object and the request builder, and a new admin screen shows it as checked. Toggles switch the
 * debug flags. The polling screen arms and cancels a repeating alarm, resets the promotion
 * version, and runs a manual poll that schedules one promotion alarm.
 */
package kr.co.pelrerex.mokeywallpaper_v3.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;

import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.ServerTestBase;
import kr.co.pelrerex.mokeywallpaper_v3.activity.SearchActivity;
import kr.co.pelrerex.mokeywallpaper_v3.admin.AdminActivity;
import kr.co.pelrerex.mokeywallpaper_v3.admin.AdminPollingActivity;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;
import kr.co.pelrerex.mokeywallpaper_v3.polling.MW_Debug;
import kr.co.pelrerex.mokeywallpaper_v3.polling.MW_Preference;
import kr.co.pelrerex.mokeywallpaper_v3.polling.MW_PromotionNoti;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.torsafen.app.AppSetting;

/** The hidden admin screens, opened by the secret search word. */
public class AdminTest extends ServerTestBase {

    @Test
    public void searchWordOpensAdminWhichSwitchesTheHost() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.editInputText)).setText("YOUR_ADMIN_KEYWORD");
        // With this word, the search button starts AdminActivity instead of a search.
        search.findViewById(R.id.btnSearchText).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(AdminActivity.class.getName(), open.getComponent().getClassName());

        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class, open).setup().get();
        RadioGroup hosts = admin.findViewById(R.id.radioHostGroup);
        assertEquals(-1, hosts.getCheckedRadioButtonId()); // the stand-in is none of the listed hosts
        // The second radio button in the group is chosen.
        RadioButton debugHost = (RadioButton) hosts.getChildAt(1);
        debugHost.performClick();
        String host = debugHost.getText().toString();
        // The host is read back from app settings and from the application.
        assertEquals(host, AppSetting.getBaseHost(app, null));
        assertEquals(host, ((WallpaperApplication) app).getBaseHost());
        // New requests are built on the chosen host followed by a path.
        assertTrue(RequestUtility.createRequestData(app, "wp_category_list.json").getUri().toString().startsWith(host + "/"));

        ((ToggleButton) admin.findViewById(R.id.btnDebug)).performClick();
        assertTrue(((WallpaperApplication) app).getDebugMode());
        ((ToggleButton) admin.findViewById(R.id.btnDebugNoti)).performClick();
        assertTrue(MW_Debug.getNotiDebug(app));

        // A new screen shows the saved host as checked.
        AdminActivity again = Robolectric.buildActivity(AdminActivity.class).setup().get();
        assertEquals(host, ((RadioButton) again.findViewById(((RadioGroup) again.findViewById(R.id.radioHostGroup))
                .getCheckedRadioButtonId())).getText().toString());

        admin.findViewById(R.id.btnPollingDebug).performClick();
        assertEquals(AdminPollingActivity.class.getName(), shadowOf(admin).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pollingAdminArmsCancelsAndPolls() {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        AdminPollingActivity polling = Robolectric.buildActivity(AdminPollingActivity.class).setup().get();
        polling.findViewById(R.id.btnPullingRepeat).performClick();
        // Arming schedules exactly one alarm and stores an alarm time.
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        assertFalse(MW_Preference.getPromotionAlarmTime(app).isEmpty());
        polling.findViewById(R.id.btnPullingRepeatCancel).performClick();
        // Cancelling removes the scheduled alarm.
        assertEquals(0, shadowOf(am).getScheduledAlarms().size());

        polling.findViewById(R.id.btnInitPromotionVer).performClick();
        // The init button resets the stored promotion version to "1".
        assertEquals("1", MW_Preference.getPromotionVersion(app));
        // A manual poll takes the server's newer version and reserves its promotion.
        polling.findViewById(R.id.btnRecvPulling).performClick();
        // The poll is asynchronous, so the test waits until the stored version changes.
        waitFor(() -> !"1".equals(MW_Preference.getPromotionVersion(app)));
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        // The scheduled alarm's PendingIntent carries the promotion action.
        assertEquals(MW_PromotionNoti.ACTION_PROMOTION_NOTI_ACTOIN,
                shadowOf(shadowOf(am).getScheduledAlarms().get(0).operation).getSavedIntent().getAction());
    }
}
