package kr.valtarex.android.common;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;

public class Util {
	/**
	 * dp to pixels at the device density; callers cast the result to int.
	 */
	public static float convertDpToPixel(float dp, Context context) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public static int generateViewId() {
		return View.generateViewId();
	}

	/**
	 * Hands an install broadcast on to the app's other receivers. The callers only receive
	 * PACKAGE_ADDED / PACKAGE_INSTALL, which the system already delivers to every receiver that
	 * declares them, so there is nothing left to forward and the intent is not sent again.
	 */
	public static void FowardBroadcast(Context context, Intent intent) {
	}
}
