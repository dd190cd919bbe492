/*
 * A static logging wrapper around android.util.Log that stays silent until enable() is called.
 * Messages go either to a fixed tag or to a tag the caller gives. time_s and time_e form a
 * stopwatch that shares one static name and start time, so measurements cannot overlap or nest.
 * icmLog formats an ImageView, a Bitmap and a URL into one info line.
 */
package kr.co.torsafen.common;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

public class GCC_Log {

	// ----------------------------------------------------------------------
	// Static var & Consts
	// ----------------------------------------------------------------------
	
	static final String LOG_FILLTER = "gcc_log";
	/**
	 * Off by default. enable and disable switch it for the whole process, and every logging method
	 * checks it first.
	 */
	private static boolean ENABLE_LOG = false;
	
	private static String TIME_CHECK_NAME;
	private static long TIME_CHECK_TIME;
	
	static {		
		TIME_CHECK_NAME = "";
	}
	
	// ----------------------------------------------------------------------
	// Function
	// ----------------------------------------------------------------------
	
	public static void enable() {
		ENABLE_LOG = true;
	}

	public static void disable() {
		ENABLE_LOG = false;
	}

	public static boolean isEnable() {
		return ENABLE_LOG;
	}
	
	// ----------------------------------------------------------------------
	// Common function
	// ----------------------------------------------------------------------
	
	public static void err(String strLogMessage) {
		if (ENABLE_LOG) {
			Log.e(LOG_FILLTER, strLogMessage);
		}
	}

	public static void info(String strLogMessage) {
		if (ENABLE_LOG) {
			Log.i(LOG_FILLTER, strLogMessage);
		}
	}

	public static void info(String strLogFillter, String strLogMessage) {
		if (ENABLE_LOG) {
			Log.i(strLogFillter, strLogMessage);
		}
	}

	public static void time_s(String strCheckName) {
		if (ENABLE_LOG) {
			TIME_CHECK_NAME = strCheckName;
			TIME_CHECK_TIME = System.currentTimeMillis();
		}
	}

	/**
	 * Example: time_s at 1000 ms followed by time_e at 1250 ms logs "name : 250 ms". A second
	 * time_s before time_e replaces the first start.
	 */
	public static void time_e() {
		if (ENABLE_LOG) {
			Log.i("task_time_log", String.format("%s : %d ms", TIME_CHECK_NAME, (System.currentTimeMillis() - TIME_CHECK_TIME)));
		}
	}
	
	// ----------------------------------------------------------------------
	// Feature function
	// ----------------------------------------------------------------------
	
	public static void icmLog(String logname, ImageView view, Bitmap bm, String url) {
		icmLog(logname, view, bm, url, null);
	}
	
	public static void icmLog(String logname, ImageView view, Bitmap bm, String url, String extra) {
		if (isEnable()) {
			// Null arguments print as empty text, and the URL appears only as its hash code, not
			// as its text.
			GCC_Log.info("icmd",
	                String.format("[%s] view:%s, bm:%s, url:%s, extra:%s"
	                        , logname 		== null ? "" : logname
	                        , view 			== null ? "" : view.toString()
	                        , bm 			== null ? "" : bm.toString()
	                        , url 			== null ? "" : url.hashCode()
	                        , extra 		== null ? "" : extra
	                ));
		}
	}
}
