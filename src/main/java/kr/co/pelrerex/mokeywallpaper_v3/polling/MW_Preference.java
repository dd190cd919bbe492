/*
 * Wraps one private SharedPreferences file, named by PREF_NAME, as typed static accessors for app
 * settings such as device id, popup and event versions, push and first-visit flags, and promotion
 * data. Apart from getCDNServerUrl and the Map-based setPreferenceString, each public accessor
 * pairs a key constant with a private typed helper. Getters return a fixed default when the key is
 * missing. Setters open a fresh editor and commit it at once, and most return the commit result.
 * Because PREF_NAME is a mutable static, each call reads and writes whichever file name it holds
 * at the time of the call.
 */
package kr.co.pelrerex.mokeywallpaper_v3.polling;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import kr.co.torsafen.tool.LL;
import kr.co.torsafen.common.Utility;

public class MW_Preference {

    /* configurable preference name */
    static String PREF_NAME = "mokeywallpaper_pref";

    /* CDN server URL */
    public static String getCDNServerUrl() {
        // A constant string that is not kept in preferences, so it cannot be changed at run time
        // through this class.
        return "http://cdn.example/uploads/wallpaper/";
    }

    /**
     * Key strings are the identifiers stored in the preference file, so changing a value leaves
     * data already saved under the old string unreachable.
     */
    public static final String MW_GUID = "mokeywallpaper_guid";
    public static final String MW_POPUP_VER = "mokeywallpaper_popup_yn";
    public static final String MW_EVENT_VER = "mokeywallpaper_event_ver";

    public static final String MW_AUTO_LOGIN = "mokeywallpaper_auto_login";
    public static final String MW_USER_ID = "mokeywallpaper_user_id";
    public static final String MW_USER_ID_SAVE = "mokeywallpaper_user_id_save";
    public static final String MW_USER_PASSWORD = "mokeywallpaper_user_password";
    public static final String MW_USER_SSN = "mokeywallpaper_user_ssn";
    public static final String MW_REGISTRATION_KEY = "mokeywallpaper_registration_key";
    public static final String MW_PROMOTION_ALARM_TIME = "mokeywallpaper_app_promotion_alarm_time";
    public static final String MW_PROMOTION_NOTIFICATION_TIME = "mokeywallpaper_app_promotion_notification_time";
    public static final String MW_PROMOTION_VERSION = "mokeywallpaper_app_promotion_version";
    public static final String MW_PROMOTION_RECV_ERR = "mokeywallpaper_app_promotion_recv_err";
    public static final String MW_PROMOTION_FIRST_RUNNING_DATE = "mokeywallpaper_app_promotion_first_running_date";
    public static final String MW_PROMOTION_LAST_RUNNING_DATE = "mokeywallpaper_app_promotion_last_running_date";

    /**
     * This class has getters but no single-key setters for the action keys below, so here they can
     * only be written through the Map-based setPreferenceString.
     */
    public static final String MW_PROMOTION_ACTION_VER = "mokeywallpaper_appp_promotion_action_ver";
    public static final String MW_PROMOTION_ACTION_TIME = "mokeywallpaper_appp_promotion_action_time";
    public static final String MW_PROMOTION_CUSTOM_URL = "mokeywallpaper_appp_promotion_custom_url";
    public static final String MW_PROMOTION_ACTION_STATUS = "mokeywallpaper_appp_promotion_action_status";
    public static final String MW_PROMOTION_ACTION_TITLE = "mokeywallpaper_appp_promotion_action_title";
    public static final String MW_PROMOTION_ACTION_BODY = "mokeywallpaper_appp_promotion_action_body";

    /**
     * The noti and action rates are read back as strings with an empty default; the polling rate
     * key has no accessor in this class.
     */
    public static final String MW_PROMOTION_LOG_RATE_POLLING = "mokeywallpaper_appp_promotion_log_rate1";
    public static final String MW_PROMOTION_LOG_RATE_NOTI = "mokeywallpaper_appp_promotion_log_rate2";
    public static final String MW_PROMOTION_LOG_RATE_ACTION = "mokeywallpaper_appp_promotion_log_rate3";

    public static final String MW_SET_PUSH = "mokeywallpaper_set_push";

    public static final String BLN_VER_5_FIRST_VISIT = "BLN_VER_5_FIRST_VISIT";
    public static final String MW_SET_UPDATE_POPUP_SHOW_TIME = "mokeywallpaper_set_update_popup_show_time";

    public static final String DEVICE_ID = "pref_device_id";

    public static final String MW_CURRENT_FASHION_NUM = "mokeywallpaper_current_fashion_num";
    public static final String MW_CURRENT_PICTORIAL_NUM = "mokeywallpaper_current_pictorial_num";

    public static final String MW_LAST_FASHION_NUM = "mokeywallpaper_last_fashion_num";
    public static final String MW_LAST_PICTORIAL_NUM = "mokeywallpaper_last_pictorial_num";

    public static final String MW_PUSH_YN = "mokeywallpaper_pusy_yn";
    public static final String MW_APP_START = "mokeywallpaper_app_start";

    public static final String MW_LIKING_NOTICE_POPUP_YN = "mokeywallpaper_liking_notice_popup_yn";
    public static final String MW_LIKING_NOTICE_POPUP_COUNT = "mokeywallpaper_liking_notice_popup_count";
    public static final String MW_LIKING_COUNT = "mokeywallpaper_liking_count";
    public static final String MW_FIRST_LOGIN = "mokeywallpaper_first_login";
    public static final String MW_LIKING_CNT_RELOADING_YN = "mokeywallpaper_liking_cnt_reloading_yn";

    public static final String MW_EXCEPTION_MODEL_YN = "mokeywallpaper_exception_model_yn";

    /**
     * Looks the file up by the current PREF_NAME in MODE_PRIVATE; Android caches the
     * SharedPreferences instance per name, so repeated calls do not reload the file.
     */
    private static SharedPreferences getPref(Context ctx) {
        return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Behaves the same as getEditor: both return a new Editor on every call, so changes buffered
     * in one editor are not seen by another until committed.
     */
    private static SharedPreferences.Editor getEidtor(Context ctx) {
        return getPref(ctx).edit();
    }

    private static SharedPreferences.Editor getEditor(Context ctx) {
        return getPref(ctx).edit();
    }

    /**
     * Batches every entry of strMap into a single editor and one commit, so several strings cost
     * one write. Keys that Utility.isEmpty treats as empty are skipped. A null value passed to
     * putString removes that key, so its getter later returns the default. Each written pair,
     * value included, is logged through LL.i with tag 1006.
     */
    public static boolean setPreferenceString(Context ctx, Map<String, String> strMap) {
        SharedPreferences.Editor editor = getEditor(ctx);
        for (String key : strMap.keySet()) {
            String strVal = strMap.get(key);
            if (Utility.isEmpty(key)) {
                continue;
            }
            editor.putString(key, strVal);
            LL.i("1006", key + ":" + strVal);
        }
        // commit writes synchronously on the calling thread and returns whether the write reached
        // storage.
        return editor.commit();
    }

    /**
     * Each private setter commits immediately, so calling two setters in a row costs two separate
     * disk writes.
     */
    private static boolean setPreferenceInt(Context ctx, String key, int value) {
        SharedPreferences.Editor eidtor = getEidtor(ctx);
        eidtor.putInt(key, value);

        return eidtor.commit();
    }

    /**
     * If the key holds a value of a different type, SharedPreferences throws ClassCastException
     * instead of returning default_value.
     */
    private static int getPreferenceInt(Context ctx, String key, int default_value) {
        return getPref(ctx).getInt(key, default_value);
    }

    private static boolean setPreferenceLong(Context ctx, String key, long value) {
        SharedPreferences.Editor eidtor = getEidtor(ctx);
        eidtor.putLong(key, value);

        return eidtor.commit();
    }

    private static long getPreferenceLong(Context ctx, String key, long default_value) {
        return getPref(ctx).getLong(key, default_value);
    }

    /**
     * A null value removes the key rather than storing null, so the matching getter then returns
     * its default.
     */
    private static boolean setPreferenceString(Context ctx, String key, String value) {
        SharedPreferences.Editor eidtor = getEidtor(ctx);
        eidtor.putString(key, value);
        return eidtor.commit();
    }

    private static String getPreferenceString(Context ctx, String key, String default_value) {
        return getPref(ctx).getString(key, default_value);
    }

    private static boolean setPreferenceBoolean(Context ctx, String key, boolean value) {

        SharedPreferences.Editor editor = getEditor(ctx);
        editor.putBoolean(key, value);
        return editor.commit();
    }

    private static boolean getPreferenceBoolean(Context ctx, String key, boolean def_value) {
        return getPref(ctx).getBoolean(key, def_value);
    }

    public static boolean setDeviceId(Context ctx, String value) {
        return setPreferenceString(ctx, DEVICE_ID, value);
    }

    /**
     * Returns an empty string, not null, when no device id has been saved.
     */
    public static String getDeviceId(Context ctx) {
        return getPreferenceString(ctx, DEVICE_ID, "");
    }

    public static boolean setPopupVer(Context ctx, int value) {
        return setPreferenceInt(ctx, MW_POPUP_VER, value);
    }

    /**
     * Reads 0 until a popup version has been saved.
     */
    public static int getPopupVer(Context ctx) {
        return getPreferenceInt(ctx, MW_POPUP_VER, 0);
    }

    public static boolean setLastEventVer(Context ctx, int value) {
        return setPreferenceInt(ctx, MW_EVENT_VER, value);
    }

    public static int getLastEventVer(Context ctx) {
        return getPreferenceInt(ctx, MW_EVENT_VER, 0);
    }

    /**
     * Defaults to true, so a fresh install reports app start until setAppStart(false) is
     * committed.
     */
    public static boolean getAppStart(Context ctx) {
        return getPreferenceBoolean(ctx, MW_APP_START, true);
    }

    public static boolean setAppStart(Context ctx, boolean value) {
        return setPreferenceBoolean(ctx, MW_APP_START, value);
    }

    public static boolean setRegistrationKey(Context ctx, String value) {
        return setPreferenceString(ctx, MW_REGISTRATION_KEY, value);
    }

    /**
     * Unlike the other string getters, the default here is null, so callers must null-check when
     * no key has been saved.
     */
    public static String getRegistrationKey(Context ctx) {
        return getPreferenceString(ctx, MW_REGISTRATION_KEY, null);
    }

    public static boolean setPromotionAlarmTime(Context ctx, String value) {
        return setPreferenceString(ctx, MW_PROMOTION_ALARM_TIME, value);
    }

    /**
     * Times are kept as strings with an empty default; this class does no parsing or format
     * checking.
     */
    public static String getPromotionAlarmTime(Context ctx) {
        return getPreferenceString(ctx, MW_PROMOTION_ALARM_TIME, "");
    }

    public static boolean setPromotionNotificationTime(Context ctx, String value) {
        return setPreferenceString(ctx, MW_PROMOTION_NOTIFICATION_TIME, value);
    }

    public static String getPromotionNotificationTime(Context ctx) {
        return getPreferenceString(ctx, MW_PROMOTION_NOTIFICATION_TIME, "");
    }

    public static String getPromotionActionVersion(Context ctx) {
        return getPreferenceString(ctx, MW_PROMOTION_ACTION_VER, "");
    }

    public static String getPromotionActionTime(Context ctx) {
        return getPreferenceString(ctx, MW_PROMOTION_ACTION_TIME, "");
    }

    public static String getPromotionCustomUrl(Context ctx) {
        return getPreferenceString(ctx, MW_PROMOTION_CUSTOM_URL, "");
    }

    public static String getPromotionActionStatus(Context ctx) {
        return getPreferenceString(ctx, MW_PROMOTION_ACTION_STATUS, "");
    }

    public static String getPromotionActionTitle(Context ctx) {
        return getPreferenceString(ctx, MW_PROMOTION_ACTION_TITLE, "");
    }

    public static String getPromotionActionBody(Context ctx) {
        return getPreferenceString(ctx, MW_PROMOTION_ACTION_BODY, "");
    }

    public static boolean setPromotionVersion(Context ctx, String value) {
        return setPreferenceString(ctx, MW_PROMOTION_VERSION, value);
    }

    public static String getPromotionVersion(Context ctx) {
        return getPreferenceString(ctx, MW_PROMOTION_VERSION, "");
    }

    public static boolean setPromotionFirstRunningDate(Context ctx, String value) {
        return setPreferenceString(ctx, MW_PROMOTION_FIRST_RUNNING_DATE, value);
    }

    public static String getPromotionFirstRunningDate(Context ctx) {
        return getPreferenceString(ctx, MW_PROMOTION_FIRST_RUNNING_DATE, "");
    }

    public static String getPromotionLastRunningDate(Context ctx) {
        return getPreferenceString(ctx, MW_PROMOTION_LAST_RUNNING_DATE, "");
    }

    public static boolean setPromotionLastRunningDate(Context ctx, String value) {
        return setPreferenceString(ctx, MW_PROMOTION_LAST_RUNNING_DATE, value);
    }

    public static String getPromotionLogRateNoti(Context ctx) {
        return getPreferenceString(ctx, MW_PROMOTION_LOG_RATE_NOTI, "");
    }

    public static String getPromotionLogRateAction(Context ctx) {
        return getPreferenceString(ctx, MW_PROMOTION_LOG_RATE_ACTION, "");
    }

    /**
     * Push counts as enabled when never set.
     */
    public static boolean getPushEnable(Context ctx) {
        return getPreferenceBoolean(ctx, MW_SET_PUSH, true);
    }

    public static boolean setPushEnable(Context ctx, boolean value) {
        return setPreferenceBoolean(ctx, MW_SET_PUSH, value);
    }

    public static boolean getCurrentFashionNum(Context ctx) {
        return getPreferenceBoolean(ctx, MW_CURRENT_FASHION_NUM, false);
    }

    public static boolean setCurrentFashionNum(Context ctx, boolean value) {
        return setPreferenceBoolean(ctx, MW_CURRENT_FASHION_NUM, value);
    }

    /**
     * Stored as a boolean with default false; once set true it stays so until
     * setPromotionRecvErr(false) is committed.
     */
    public static boolean setPromotionRecvErr(Context ctx, boolean value) {
        return setPreferenceBoolean(ctx, MW_PROMOTION_RECV_ERR, value);
    }

    public static boolean getPromotionRecvErr(Context ctx) {
        return getPreferenceBoolean(ctx, MW_PROMOTION_RECV_ERR, false);
    }

    /**
     * Defaults to true, so an install that never wrote this key counts as a first visit.
     */
    public static boolean getVer5FistVisit(Context ctx) {
        return getPreferenceBoolean(ctx, BLN_VER_5_FIRST_VISIT, true);
    }

    /**
     * The commit result is discarded, so a failed write is not reported to the caller.
     */
    public static void setVer5FirstVisit(Context ctx, boolean isFirstVisit) {
        setPreferenceBoolean(ctx, BLN_VER_5_FIRST_VISIT, isFirstVisit);
    }

    /**
     * Returns 0L when never set.
     */
    public static long getUpdatePopupShowTime(Context ctx) {
        return getPreferenceLong(ctx, MW_SET_UPDATE_POPUP_SHOW_TIME, 0L);

    }

    /**
     * The Long parameter is auto-unboxed when passed on, so a null value throws
     * NullPointerException before anything is written.
     */
    public static boolean setUpdatePopupShowTime(Context ctx, Long value) {
        return setPreferenceLong(ctx, MW_SET_UPDATE_POPUP_SHOW_TIME, value);
    }

}
