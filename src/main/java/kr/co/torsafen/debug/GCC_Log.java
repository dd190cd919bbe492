/*
 * Static logging gate that writes to android.util.Log only after enable() sets the shared flag,
 * which starts false. The info methods split long messages into 4000-character entries. The vLog
 * through eLog methods write "[tag] : message" under the fixed filter tag. time_s and time_e share
 * one static name and start time to log an elapsed duration.
 */
package kr.co.torsafen.debug;

import android.util.Log;

public class GCC_Log 
{
	static final String LOG_FILLTER = "gcc_log";
	/**
	 * Shared by every method; while false, every logging and timing call does nothing.
	 */
	private static boolean ENABLE_LOG = false;
	
	/**
	 * A single timer slot: a second time_s overwrites the first, and time_e without an earlier
	 * time_s measures from 0.
	 */
	private static long	TIME_CHECK_TIME = 0L;
	private static String TIME_CHECK_NAME = "";
	
	public static void enable()
	{
		ENABLE_LOG = true;
	}
	
	public static void disable()
	{
		ENABLE_LOG = false;
	}
	
	public static boolean isEnable()
	{
		return ENABLE_LOG;
	}
	
	public static void err(String strLog)
	{
		if(ENABLE_LOG)
		{
			Log.e(LOG_FILLTER, strLog);
		}
	}
	
	public static void info(String strLog)
	{
		info(LOG_FILLTER, strLog);
	}
	
	public static void info(String strLogTag, String strLog)
	{
		if (ENABLE_LOG)
		{
			// A null message is dropped, and only inside the enabled branch.
			if(null == strLog)
				return;

			int nLen = strLog.length();
			// Example: a 9000-character message logs three entries covering 0–4000, 4000–8000 and
			// 8000–9000.
			if (nLen > 4000)
			{
				for (int i = 0; i < nLen; i += 4000)
				{
					if (i + 4000 > nLen)
					{
						Log.i(strLogTag, strLog.substring(i, nLen));
					}
					else
					{
						Log.i(strLogTag, strLog.substring(i, i + 4000));
					}
				}
			}
			else
			{
				Log.i(strLogTag, strLog);
			}
		}
	}
	
	public static void time_s(String strLog)
	{
		if(ENABLE_LOG)
		{
			TIME_CHECK_NAME = strLog;
			// Recorded only while logging is enabled, so enabling between time_s and time_e makes
			// time_e use the old name and start time.
			TIME_CHECK_TIME = System.currentTimeMillis();
		}
	}
	
	public static void time_e()
	{
		if(ENABLE_LOG)
		{
			// Example: start 1000 and end 1250 log "name : 250 ms" under its own tag.
			Log.i("task_time_log", String.format("%s : %d ms", TIME_CHECK_NAME, (System.currentTimeMillis() - TIME_CHECK_TIME) ));
		}
	}
	
	public static void vLog(String tag, String message) 
	{	
		if(ENABLE_LOG)
		{
			StringBuilder sb = new StringBuilder();
			// Example: tag "net" and message "ok" give "[net] : ok".
			sb.append("[").append(tag).append("]").append(" : ").append(message);
			Log.v(LOG_FILLTER, sb.toString());
		}
	}

	public static void dLog(String tag, String message) 
	{
		if(ENABLE_LOG)
		{
			StringBuilder sb = new StringBuilder();
			sb.append("[").append(tag).append("]").append(" : ").append(message);
			Log.d(LOG_FILLTER, sb.toString());
		}
	}
	
	public static void iLog(String tag, String message) 
	{
		if(ENABLE_LOG)
		{
			StringBuilder sb = new StringBuilder();
			sb.append("[").append(tag).append("]").append(" : ").append(message);
			Log.i(LOG_FILLTER, sb.toString());
		}
	}
	
	public static void wLog(String tag, String message) 
	{
		if(ENABLE_LOG)
		{
			StringBuilder sb = new StringBuilder();
			sb.append("[").append(tag).append("]").append(" : ").append(message);
			Log.w(LOG_FILLTER, sb.toString());
		}
	}
	
	public static void eLog(String tag, String message) 
	{	
		if(ENABLE_LOG)
		{
			StringBuilder sb = new StringBuilder();
			sb.append("[").append(tag).append("]").append(" : ").append(message);
			Log.e(LOG_FILLTER, sb.toString());
		}
	}
}
