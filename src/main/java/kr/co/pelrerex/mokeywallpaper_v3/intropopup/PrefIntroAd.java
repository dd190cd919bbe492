/*
 * Stores and reads one int, the intro ad group index, in preferences under a fixed key. Reading it
 * before any save gives 0.
 */
package kr.co.pelrerex.mokeywallpaper_v3.intropopup;

import android.content.Context;

import kr.co.torsafen.tool.PreferenceUtility;

public class PrefIntroAd
{
	private static final String GROUP_NAME = "kr.co.pelrerex.mokeywallpaper_v3.PrefIntroAd";
	
	public static boolean setGroupIndex(Context context, int nIndex)
	{
		return PreferenceUtility.setPreferenceInt(context, GROUP_NAME, nIndex);
	}
	
	public static int getGroupIndex(Context context)
	{
		return PreferenceUtility.getPreferenceInt(context, GROUP_NAME, 0);
	}
}
