package kr.valtarex.android.common;

import android.util.Log;

/**
 * Debug log of the partner library.
 */
public class DLog {
	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
