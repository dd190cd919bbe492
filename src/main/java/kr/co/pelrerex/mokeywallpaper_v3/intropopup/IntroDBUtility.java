/*
 * Static helpers that take a context and an index string; as written, both ignore their arguments
 * and return false.
 */
package kr.co.pelrerex.mokeywallpaper_v3.intropopup;

import android.content.Context;

public class IntroDBUtility
{
	public static boolean isClickIndex(Context context, String index)
	{
		boolean isSuccess = false;
		return isSuccess;
	}

	public static boolean insertClickIndex(Context context, String index)
	{
		boolean isSuccess = false;
		return isSuccess;
	}
}
