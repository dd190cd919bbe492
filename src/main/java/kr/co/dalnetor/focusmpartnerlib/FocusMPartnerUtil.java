/*
 * Records the time of the last access in a private SharedPreferences file and turns it into
 * elapsed minutes or seconds through DayTimeUtil. The keyed variants store one timestamp per key,
 * so ShowEndAd can throttle end ads apart from the start-ad time.
 */
package kr.co.dalnetor.focusmpartnerlib;

import android.content.Context;
import android.content.SharedPreferences;

import kr.valtarex.android.common.DayTimeUtil;

/**
 * @hide
 */
public class FocusMPartnerUtil {
	private static final String PREF_NAME = "focusm_partner";
	private static final String PREF_KEY_LAST_ACCESS = "last_access";
	public static long getDurationPrevAccessMinute(Context context) {
		String prevTime = getLastAccessTime(context);
		// Returned when no time is stored or the difference throws, so a first call reads as a
		// long gap: 99999 passes ShowEndAd's default 30-second check.
		long duration = 99999;
		if(prevTime != null) {
			try {
				duration = DayTimeUtil.getDiffMinute(prevTime, DayTimeUtil.getDayTimeStringNow() );
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return duration;
	}
	public static String getLastAccessTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return pref.getString(PREF_KEY_LAST_ACCESS, null);
	}
	public static String getLastAccessTime(Context context,String key) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Keyed entries are stored under last_access_ plus the key, e.g. last_access_END_AD,
		// separate from the unkeyed entry.
		return pref.getString(PREF_KEY_LAST_ACCESS + "_" + key, null);
	}
	public static void setLastAccessTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PREF_KEY_LAST_ACCESS, DayTimeUtil.getDayTimeStringNow());
		// commit writes synchronously, so a read right after sees the new time.
		editor.commit();
	}
	public static void setLastAccessTime(Context context,String key) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PREF_KEY_LAST_ACCESS + "_" + key, DayTimeUtil.getDayTimeStringNow());
		editor.commit();
	}
	public static long getDurationPrevAccessSeconds(Context context, String key) {
		String prevTime = getLastAccessTime(context,key);
		long duration = 99999;
		if(prevTime != null) {
			try {
				duration = DayTimeUtil.getDiffSeconds(prevTime, DayTimeUtil.getDayTimeStringNow() );
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return duration;
	}
}
