package kr.co.pelrerex.mokeywallpaper_v3.stats;

import android.app.Activity;

import kr.co.pelrerex.mokeywallpaper_v3.ga.AnalyticsHelper;

/**
 * Google Analytics calls made by the base activities and the ad mediation code. Screens and events
 * go through AnalyticsHelper, which holds the tracker and swallows send errors.
 */
public class GA {

	/**
	 * Sends a screen view named name (the base activities pass their simple class name).
	 */
	public static void screenView(Activity activity, String name) {
		AnalyticsHelper.getInstance().sendScreen(name);
	}

	/**
	 * Called from the base activities' onResume. The screen view itself is sent from onCreate by
	 * screenView, and AnalyticsHelper tracks no activity start, so nothing is sent here.
	 */
	public static void gaActivityResume(Activity activity) {
	}

	/**
	 * Called from the base activities' onPause; the counterpart of gaActivityResume, likewise
	 * sending nothing.
	 */
	public static void gaActivityPause(Activity activity) {
	}

	/**
	 * Sends one event, for example ("mediation", "intro_ad", "cauly-show").
	 */
	public static void eventAction(Activity activity, String category, String action, String label) {
		AnalyticsHelper.getInstance().sendEvent(category, action, label);
	}
}
