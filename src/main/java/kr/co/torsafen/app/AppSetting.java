/*
 * Stores app-wide settings in preferences through PreferenceUtility: a debug flag, a base host and
 * any number of named hosts. Each getter takes the value to return when nothing has been stored
 * yet, and each setter writes under a fixed key built from the constants below.
 */
package kr.co.torsafen.app;

import android.content.Context;

import kr.co.torsafen.tool.PreferenceUtility;

public class AppSetting
{
	private static final String PREF_DEBUG_MODE 	= "kr.co.torsafen.activity.AppSetting.debugmode";
	private static final String PREF_HOST 			= "kr.co.torsafen.activity.AppSetting.host";
	
	public static void setDebugMode(Context context, boolean debugMode)
	{
		PreferenceUtility.setPreferenceBoolean(context, PREF_DEBUG_MODE, debugMode);
	}
	
	/**
	 * The debugMode argument is only the fallback returned when no flag has been stored.
	 */
	public static boolean getDebugMode(Context context, boolean debugMode)
	{
		return PreferenceUtility.getPreferenceBoolean(context, PREF_DEBUG_MODE, debugMode);
	}
	
	public static void setBaseHost(Context context, String host)
	{
		PreferenceUtility.setPreferenceString(context, PREF_HOST, host);
	}
	
	public static String getBaseHost(Context context, String host)
	{
		return PreferenceUtility.getPreferenceString(context, PREF_HOST, host);
	}
	
	/**
	 * Any other fixed host is saved under the base host's key plus its own name; the built-in host
	 * is the fallback.
	 */
	public static void setHost(Context context, String name, String host)
	{
		// For the name "api" the key is the host key followed by ".api", so named hosts never
		// overwrite the base host.
		PreferenceUtility.setPreferenceString(context, PREF_HOST + "." + name, host);
	}
	
	public static String getHost(Context context, String name, String host)
	{
		return PreferenceUtility.getPreferenceString(context, PREF_HOST + "." + name, host);
	}
}
