package kr.co.torsafen.tool;

import android.util.Log;

/**
 * Static wrapper over android.util.Log. Every method stays silent until debugLog is set to true.
 * The one-argument forms log under DEFAULT_TAG.
 */
public class LL
{
	static final String DEFAULT_TAG = "LL";

	/**
	 * One switch for the whole process, false by default.
	 */
	public static boolean debugLog = false;

	public static void d(String msg)
	{
		d(DEFAULT_TAG, msg);
	}

	public static void d(String tag, String msg)
	{
		if (debugLog)
			Log.d(tag, String.valueOf(msg));
	}

	public static void e(String msg)
	{
		e(DEFAULT_TAG, msg);
	}

	public static void e(String tag, String msg)
	{
		if (debugLog)
			Log.e(tag, String.valueOf(msg));
	}

	public static void i(String msg)
	{
		i(DEFAULT_TAG, msg);
	}

	public static void i(String tag, String msg)
	{
		if (debugLog)
			Log.i(tag, String.valueOf(msg));
	}
}
