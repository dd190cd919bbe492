/*
 * Stores the profile expire time as a long preference under one fixed key through the
 * PreferenceUtility helpers; reading it before any write gives 0.
 */
package kr.co.torsafen.tool.img;

import android.content.Context;

import kr.co.torsafen.tool.PreferenceUtility;

public class ImageCacheManagerConfig extends PreferenceUtility{
	private static final String PREF_EXPIRE_TIME = "kr.co.torsafen.pref.profile.expiretime";
	
	public static long getProfileExpireTime(Context context){
		return getPreferenceLong (context, PREF_EXPIRE_TIME, 0);
	}
	
	public static boolean setProfileExpireTime(Context context, long expireTime){
		return setPreferenceLong ( context, PREF_EXPIRE_TIME, expireTime);
	}
}
