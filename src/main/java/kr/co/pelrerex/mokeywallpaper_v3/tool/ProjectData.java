/*
 * Stores and reads app settings as key/value preferences through PreferenceUtility, with one
 * static setter and getter per key and no state beyond the key strings. Each getter passes a
 * fallback that is returned while the key has never been written, so callers can read before any
 * write. Setters return the boolean that PreferenceUtility reports. The progress sleep pair at the
 * end sets the timer period and tick limit that SaveImageManager uses while it waits for an
 * interstitial ad.
 */
package kr.co.pelrerex.mokeywallpaper_v3.tool;

import android.content.Context;

import kr.co.torsafen.tool.PreferenceUtility;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;

public class ProjectData {

    /**
     * These key strings are what is written to storage. Renaming one makes previously saved values
     * unreachable, and its getter then falls back to its default.
     */
    public final static String PREF_DEVICE_WIDTH = "pref_device_width";
    public final static String PREF_DEVICE_HEIGHT = "pref_device_height";
    public final static String PREF_REGISTER_ID = "pref_register_id";

    /**
     * The EDATA_ keys go through the same PreferenceUtility calls as the PREF_ keys, so the prefix
     * does not select a different store.
     */
    public final static String EDATA_WALLPAPER_WIDTH = "edata_wallpaper_width";
    public final static String EDATA_WALLPAPER_HEIGHT = "edata_wallpaper_height";
    public final static String EDATA_SAVE_WALLPAPER_WIDTH = "edata_save_wallpaper_width";
    public final static String EDATA_SAVE_WALLPAPER_HEIGHT = "edata_save_wallpaper_height";

    public final static String EDATA_WALLPAPER_FLICKING = "edata_wallpaper_flicking";

    public final static String PREF_MODE = "pref_mode";
    public final static String PREF_SET_WALLPAPER = "pref_set_wallpaper";

    public static final String PREF_PREMIUM_DAY = "pref_premium_day";


    public final static String MW_EXCEPTION_MODEL_YN = "mokeywallpaper_exception_model_yn";

    public static boolean setDeviceWidth(Context context, int deviceWidth) {
        return PreferenceUtility.setPreferenceInt(context, PREF_DEVICE_WIDTH, deviceWidth);
    }

    public static int getDeviceWidth(Context context) {
        // Defaults to 800, and height to 1280, until a real value is stored, so a reader cannot
        // tell a stored 800 from an unset one.
        return PreferenceUtility.getPreferenceInt(context,  PREF_DEVICE_WIDTH, 800);
    }

    public static boolean setDeviceHeight(Context context, int deviceHeight) {
        return PreferenceUtility.setPreferenceInt(context,  PREF_DEVICE_HEIGHT, deviceHeight);
    }

    public static int getDeviceHeight(Context context) {
        return PreferenceUtility.getPreferenceInt(context,  PREF_DEVICE_HEIGHT, 1280);
    }

    public static boolean setRegisterId(Context context, String registerId) {
        return PreferenceUtility.setPreferenceString(context,  PREF_REGISTER_ID, registerId);
    }

    public static String getRegisterId(Context context) {
        // Returns null, not an empty string, when no id has been stored, so callers must check for
        // null.
        return PreferenceUtility.getPreferenceString(context,  PREF_REGISTER_ID, null);
    }


    public static boolean setWallpaperWidth(Context context, int width) {
        return PreferenceUtility.setPreferenceInt(context,  EDATA_WALLPAPER_WIDTH, width);
    }

    public static int getWallpaperWidth(Context context) {
        // 0 marks a size that has not been stored yet. Unlike the device size, there is no
        // fallback dimension here.
        return PreferenceUtility.getPreferenceInt(context,  EDATA_WALLPAPER_WIDTH, 0);
    }

    public static boolean setWallpaperHeight(Context context, int height) {
        return PreferenceUtility.setPreferenceInt(context,  EDATA_WALLPAPER_HEIGHT, height);
    }

    public static int getWallpaperHeight(Context context) {
        return PreferenceUtility.getPreferenceInt(context,  EDATA_WALLPAPER_HEIGHT, 0);
    }


    public static boolean setSaveWallpaperWidth(Context context, int width) {
        return PreferenceUtility.setPreferenceInt(context,  EDATA_SAVE_WALLPAPER_WIDTH, width);
    }

    public static int getSaveWallpaperWidth(Context context) {
        // The fallback is the application's display width, so the application context must be a
        // WallpaperApplication or the cast throws ClassCastException. The argument is evaluated on
        // every call, even when a value is stored.
        return PreferenceUtility.getPreferenceInt(context,  EDATA_SAVE_WALLPAPER_WIDTH, ((WallpaperApplication)context.getApplicationContext()).getDisplayWidth());
    }

    public static boolean setSaveWallpaperHeight(Context context, int height) {
        return PreferenceUtility.setPreferenceInt(context,  EDATA_SAVE_WALLPAPER_HEIGHT, height);
    }

    public static int getSaveWallpaperHeight(Context context) {
        return PreferenceUtility.getPreferenceInt(context,  EDATA_SAVE_WALLPAPER_HEIGHT, ((WallpaperApplication)context.getApplicationContext()).getDisplayHeight());
    }


    public static boolean setWallpaperFlicking(Context context, boolean flicking) {
        return PreferenceUtility.setPreferenceBoolean(context,  EDATA_WALLPAPER_FLICKING, flicking);
    }

    public static boolean getWallpaperFlicking(Context context) {
        return PreferenceUtility.getPreferenceBoolean(context,  EDATA_WALLPAPER_FLICKING, false);
    }



    /**
     * Stores a single boolean under PREF_MODE. It reads false until it is first set.
     */
    public static boolean setMode(Context context, boolean isLaout) {
        return PreferenceUtility.setPreferenceBoolean(context, PREF_MODE, isLaout);
    }

    public static boolean getMode(Context context) {
        return PreferenceUtility.getPreferenceBoolean(context, PREF_MODE, false);
    }

    /**
     * Writes a boolean flag under PREF_SET_WALLPAPER. The image location is kept separately by
     * setWallpaperImagePath.
     */
    public static boolean setWallpaper(Context context, boolean isLaout) {
        return PreferenceUtility.setPreferenceBoolean(context, PREF_SET_WALLPAPER, isLaout);
    }

    public static boolean getWallpaper(Context context) {
        return PreferenceUtility.getPreferenceBoolean(context, PREF_SET_WALLPAPER, false);
    }

    public static long getPremiumDay(Context context) {
        // -1 is the not-set value. Any stored long, including 0, is returned as it is.
        return PreferenceUtility.getPreferenceLong(context, PREF_PREMIUM_DAY, -1);
    }

    public static boolean setPremiumDay(Context context, long premiumDay) {
        return PreferenceUtility.setPreferenceLong(context, PREF_PREMIUM_DAY, premiumDay);
    }


    public static boolean setExceptionModelYn(Context context, String yn) {
        return PreferenceUtility.setPreferenceString(context, MW_EXCEPTION_MODEL_YN, yn);
    }

    public static String getExceptionModelYn(Context context) {
        // The flag is a free-form string stored exactly as given. An unset flag reads as an empty
        // string rather than null.
        return PreferenceUtility.getPreferenceString(context, MW_EXCEPTION_MODEL_YN, "");
    }

    /**
     * Second exception flag, kept under its own key and independent of MW_EXCEPTION_MODEL_YN.
     */
    public final static String MW_EXCEPTION_MODEL_YN_LGE = "mokeywallpaper_exception_model_yn_lge";

    public static boolean setExceptionModelYnLGE(Context context, String yn) {
        return PreferenceUtility.setPreferenceString(context, MW_EXCEPTION_MODEL_YN_LGE, yn);
    }

    public static String getExceptionModelYnLGE(Context context) {
        return PreferenceUtility.getPreferenceString(context, MW_EXCEPTION_MODEL_YN_LGE, "");
    }

    public final static String PREF_WALLPAPER_IMAGE_PATH = "pref_wallpaper_image_path";

    public static boolean setWallpaperImagePath(Context context, String path) {
        return PreferenceUtility.setPreferenceString(context, PREF_WALLPAPER_IMAGE_PATH, path);
    }

    public static String getWallpaperImagePath(Context context) {
        return PreferenceUtility.getPreferenceString(context, PREF_WALLPAPER_IMAGE_PATH, "");
    }



    /**
     * These later keys are private and not final, so other classes reach them only through their
     * accessor pairs.
     */
    private static String PREF_INTERSTITIAL_AD_SETTING = "pref_interstitial_ad_setting";
    public static String getInterstitialAdSetting(Context context) {
        return PreferenceUtility.getPreferenceString(context, PREF_INTERSTITIAL_AD_SETTING, "");
    }
    public static boolean setInterstitialAdSetting(Context context, String settingValue) {
        return PreferenceUtility.setPreferenceString(context, PREF_INTERSTITIAL_AD_SETTING, settingValue);
    }



    private static String PREF_SCROLL_BANNER = "pref_scroll_banner";
    public static String getScrollBanner(Context context) {
        return PreferenceUtility.getPreferenceString(context, PREF_SCROLL_BANNER, "");
    }

    public static boolean setScrollBanner(Context context, String settingValue) {
        return PreferenceUtility.setPreferenceString(context, PREF_SCROLL_BANNER, settingValue);
    }


    private static String PREF_PROGRESS_SLEEP = "pref_progress_sleep";
    public static int getProgressSleep(Context context) {
        // The default of 100 is used by SaveImageManager as the ad-wait timer's delay and period
        // in milliseconds. It must stay above zero, because java.util.Timer rejects a non-positive
        // period.
        return PreferenceUtility.getPreferenceInt(context, PREF_PROGRESS_SLEEP, 100);
    }
    public static boolean setProgressSleep(Context context, int settingValue) {
        return PreferenceUtility.setPreferenceInt(context, PREF_PROGRESS_SLEEP, settingValue);
    }


    private static String PREF_PROGRESS_SLEEP_MAX_COUNT = "pref_progress_sleep_max_count";
    public static int getProgressSleepMaxCount(Context context) {
        // The default of 50 is that timer's tick limit: the download starts once the counter
        // passes it. With both defaults the wait lasts about 51 × 100 ms, or 5.1 s.
        return PreferenceUtility.getPreferenceInt(context, PREF_PROGRESS_SLEEP_MAX_COUNT, 50);
    }
    public static boolean setProgressSleepMaxCount(Context context, int settingValue) {
        return PreferenceUtility.setPreferenceInt(context, PREF_PROGRESS_SLEEP_MAX_COUNT, settingValue);
    }

}
