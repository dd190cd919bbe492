/*
 * Provides typed read and write helpers over the calling activity's own private preferences,
 * obtained through Activity.getPreferences. Values are therefore kept separately for each activity
 * class. Every setter opens a new editor, writes, then commits synchronously and returns whether
 * the commit succeeded. Every getter returns the stored value, or the given default when the key
 * is absent.
 */
package kr.co.torsafen.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Map;

public class ActivityPreference {

	protected static SharedPreferences getPref(Activity activity) {
		// getPreferences names the file after the activity's class, so two different activities
		// reading the same key see different values.
		return activity.getPreferences(Context.MODE_PRIVATE);
	}
	
	protected static Editor getEidtor(Activity activity) {
		return getPref(activity).edit();
	}

//---------------------------------------------------------------------------
//  Pref Common function
//---------------------------------------------------------------------------
	
	public static boolean setPreferenceInt(Activity activity, String strKey, int nValue) {
		Editor editor = getEidtor(activity);
		editor.putInt(strKey, nValue);
		
		// commit writes to disk before returning, and its boolean tells the caller whether the
		// write succeeded.
		return editor.commit();
	}

	public static int getPreferenceInt(Activity activity, String strKey, int nValue) {
		SharedPreferences pref = getPref(activity);
		
		return pref.getInt(strKey, nValue);
	}

	public static boolean setPreferenceLong(Activity activity, String strKey, long lValue) {
		Editor editor = getEidtor(activity);
		editor.putLong(strKey, lValue);
		
		return editor.commit();
	}

	public static long getPreferenceLong(Activity activity, String strKey, long lValue) {
		SharedPreferences pref = getPref(activity);

		return pref.getLong(strKey, lValue);
	}

	public static boolean setPreferenceString(Activity activity, Map<String, String> mapData) {
		Editor editor = getEidtor(activity);
		
		// All entries go through one editor and one commit, so a map of three pairs costs a single
		// write.
		for (String key : mapData.keySet()) {
			String value = mapData.get(key);
			
			// Keys that Utility.IsEmpty reports as empty are skipped rather than stored.
			if(!Utility.IsEmpty(key)) {
				editor.putString(key, value);
			}
		}
			
		return editor.commit();
	}

	public static boolean setPreferenceString(Activity activity, String strKey, String strValue) {
		Editor editor = getEidtor(activity);
		
		editor.putString(strKey, strValue);
		
		return editor.commit();
	}

	public static String getPreferenceString(Activity activity, String strKey, String strValue) {
		SharedPreferences pref = getPref(activity);

		return pref.getString(strKey, strValue);
	}

	public static boolean setPreferenceBoolean(Activity activity, String strKey, boolean bFlag) {
		Editor editor = getEidtor(activity);

		editor.putBoolean(strKey, bFlag);

		return editor.commit();
	}

	public static boolean getPreferenceBoolean(Activity activity, String strKey, boolean bValue) {
		SharedPreferences pref = getPref(activity);

		return pref.getBoolean(strKey, bValue);
	}
}
