/*
 * Every accessor goes through getPref, so all reads and writes share the one default preferences
 * file of the context's package. Each getter's last argument is the value it returns when the key
 * is absent.
 */
package kr.co.torsafen.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

/**
 * Static accessors over the app's default SharedPreferences file. Setters commit at once and
 * return whether the write succeeded. Left open so helper classes can extend it and call the
 * statics without a qualifier.
 */
public class PreferenceUtility {

	/**
	 * Instances hold no state; a public constructor lets subclasses such as PreferenceWrapper be
	 * declared.
	 */
	public PreferenceUtility() {
	}

	protected static SharedPreferences getPref(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Each call makes a new Editor, so every setter's single put is committed on its own.
	 */
	protected static Editor getEidtor(Context context) {
		return getPref(context).edit();
	}

	public static boolean setPreferenceString(Context context, String strKey, String strValue) {
		Editor editor = getEidtor(context);
		editor.putString(strKey, strValue);

		// commit writes synchronously on the calling thread, and its boolean becomes the setter's
		// result.
		return editor.commit();
	}

	public static String getPreferenceString(Context context, String strKey, String strValue) {
		// Returns strValue when the key is missing; a key stored as another type throws
		// ClassCastException instead.
		return getPref(context).getString(strKey, strValue);
	}

	public static boolean setPreferenceInt(Context context, String strKey, int nValue) {
		Editor editor = getEidtor(context);
		editor.putInt(strKey, nValue);

		return editor.commit();
	}

	public static int getPreferenceInt(Context context, String strKey, int nValue) {
		return getPref(context).getInt(strKey, nValue);
	}

	public static boolean setPreferenceLong(Context context, String strKey, long lValue) {
		Editor editor = getEidtor(context);
		editor.putLong(strKey, lValue);

		return editor.commit();
	}

	public static long getPreferenceLong(Context context, String strKey, long lValue) {
		// A key written by setPreferenceInt cannot be read here without a ClassCastException, so
		// each key must keep one type.
		return getPref(context).getLong(strKey, lValue);
	}

	public static boolean setPreferenceBoolean(Context context, String strKey, boolean bValue) {
		Editor editor = getEidtor(context);
		editor.putBoolean(strKey, bValue);

		return editor.commit();
	}

	public static boolean getPreferenceBoolean(Context context, String strKey, boolean bValue) {
		return getPref(context).getBoolean(strKey, bValue);
	}
}
