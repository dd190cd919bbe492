package kr.co.dalnetor.focusmpartnerlib.target;

import android.content.Context;

/**
 * @hide
 * Targeting hook called once from FocusMPartner's initialisation. It collects nothing and sends
 * nothing.
 */
public class TargetAnalysis {
	public static void Initialize(Context context, String mid) {
	}
}
