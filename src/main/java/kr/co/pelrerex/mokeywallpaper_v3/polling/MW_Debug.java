/*
 * Debug-only helpers: hiddenAdminToast shows a toast only while the application object reports
 * debug mode, and setNotiDebug/getNotiDebug store and read a boolean notification-debug flag
 * through PreferenceUtility under one fixed key, reading false until it is first set.
 */
package kr.co.pelrerex.mokeywallpaper_v3.polling;

import android.content.Context;

import kr.co.torsafen.tool.PreferenceUtility;
import kr.co.torsafen.common.Utility;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;

public class MW_Debug {

    public static int DEBUG_NOTI = 1048066;
    private static final String PREF_NOTI_DEBUG = "kr.co.pelrerex.mokeywallpaper_v3.polling.notidebug";

    public static void doDebugNotificaton(Context context, String msg, boolean isUniqueTag) {
    }

    /**
     * Casts the application context to WallpaperApplication, so a context whose Application is of
     * another class throws ClassCastException here.
     */
    public static void hiddenAdminToast(Context context, String msg) {
        WallpaperApplication app = (WallpaperApplication) context.getApplicationContext();

        if (app.getDebugMode()) {
            Utility.showToast(context, msg);
        }
    }

    public static boolean setNotiDebug(Context context, boolean pref) {
        return PreferenceUtility.setPreferenceBoolean(context, PREF_NOTI_DEBUG, pref);
    }

    public static boolean getNotiDebug(Context context) {

        return PreferenceUtility.getPreferenceBoolean(context, PREF_NOTI_DEBUG, false);
    }

}
