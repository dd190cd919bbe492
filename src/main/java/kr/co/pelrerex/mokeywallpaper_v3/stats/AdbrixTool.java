package kr.co.pelrerex.mokeywallpaper_v3.stats;

import kr.co.torsafen.tool.LL;

/**
 * Retention events for the Adbrix (IGAWorks) analytics SDK.
 *
 * Stand-in: the Adbrix SDK is not part of this build, so this wrapper sends nothing and has no
 * visible effect. It only writes the key to the debug log. Callers keep their calls unchanged.
 */
public class AdbrixTool {

	private static final String TAG = "AdbrixTool";

	/**
	 * Records that the user reached the activity named by key ("img_in", "share",
	 * AdbrixKey.KEY_CATEGORY_ALL, ...).
	 */
	public static void retention(String key) {
		LL.d(TAG, "retention:" + key);
	}
}
