/*
 * Shared helpers backed by one private preferences file, which holds a first-run marker, the
 * first-run timestamp, the last send time and a send flag; they also manage the daily alarm that
 * fires FocusMBroadcastReceiver. Timestamps are stored as 'yyyy-MM-dd HH:mm:ss' strings from
 * getNowTime and parsed back for the day comparisons. startAlarm arms a repeating 24-hour alarm
 * only when none is registered, starting one minute out, or at a random time tomorrow morning if a
 * signal already went out today. stopAlarm cancels both the alarm and its PendingIntent.
 */
package kr.co.dalnetor.focusm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Util {
	private static final String PREFS_NAME           = "FocusM_Prefs";
	/**
	 * Boolean that isFirstTime turns to false on its first call.
	 */
	private static final String PREFS_KEY_IS_FIRST_TIME = "is_first";
	/**
	 * First-run timestamp string, set by setFirstTime and measured by isMoreThen30Days.
	 */
	private static final String PREFS_KEY_FIRST_TIME = "first_time";
	private static final String PREFS_KEY_LAST_TIME  = "last_time";
	/**
	 * Send flag; it is true until a server reply stores false.
	 */
	private static final String PREFS_KEY_SEND = "send_signal";

	/**
	 * Seeded with the current time and shared by every random pick in getNextRandomTimeInLong.
	 */
	private static Random rand = new Random(new Date().getTime());
	/**
	 * Returns true only on the first call for this preferences file and writes false at once, so
	 * it is a read-and-consume check; a second call returns false.
	 */
	public static boolean isFirstTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		boolean isFirst = pref.getBoolean(PREFS_KEY_IS_FIRST_TIME, true);
		if (isFirst) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean(PREFS_KEY_IS_FIRST_TIME, false);
			editor.commit();
		}
		return isFirst;
	}
	
	/**
	 * Defaults to true, so sending stays on until setStopSendSignal stores false.
	 */
	public static boolean isSendSignal(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return pref.getBoolean(PREFS_KEY_SEND, true);
	}
	
	public static void setStopSendSignal(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(PREFS_KEY_SEND, false);
		editor.commit();
	}
	
	/**
	 * Written by the receiver after each periodic send and read by isSendedSignalToday.
	 */
	public static void setLastSendTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PREFS_KEY_LAST_TIME, getNowTime());
		editor.commit();
	}
	
	/**
	 * True when the stored last send time falls on today's local calendar day; a missing or
	 * unparsable value gives false.
	 */
	public static boolean isSendedSignalToday(Context context) {
		boolean result = false;
		SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String last = pref.getString(PREFS_KEY_LAST_TIME, null);
		if (last != null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
			Date lastDate;
			try {
				lastDate = format.parse(last);
				if (getDiffDay(lastDate, new Date()) == 0) {
					result = true;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	private static int getDiffDay(Date date1, Date date2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTime(date1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(date2);
		// Each time is shifted by its zone and daylight offset into local wall-clock milliseconds
		// and divided by one day, which gives a local day number. So 23:30 and 00:10 the next day
		// differ by 1 even though they are under an hour apart. The absolute value makes argument
		// order irrelevant.
		long day1 = (c1.getTimeInMillis() + c1.get(Calendar.ZONE_OFFSET) + c1.get(Calendar.DST_OFFSET)) / 86400000L;
		long day2 = (c2.getTimeInMillis() + c2.get(Calendar.ZONE_OFFSET) + c2.get(Calendar.DST_OFFSET)) / 86400000L;
		return (int) Math.abs(day1 - day2);
	} 
	
	// a random moment between 02:00 and 09:00 tomorrow
	private static long getNextRandomTimeInLong() {
		Calendar calendar = Calendar.getInstance(Locale.KOREA);
		calendar.add(Calendar.DATE, 1);
		// getRandomNumber excludes max, so the hour is 2 to 8 and the minutes, seconds and
		// milliseconds cover their full ranges, from 02:00:00.000 up to 08:59:59.999.
		calendar.set(Calendar.HOUR_OF_DAY, Util.getRandomNumber(2, 9));
		calendar.set(Calendar.MINUTE, Util.getRandomNumber(0, 60));
		calendar.set(Calendar.SECOND, Util.getRandomNumber(0, 60));
		calendar.set(Calendar.MILLISECOND, Util.getRandomNumber(0, 1000));
		return calendar.getTimeInMillis();
	}
	
	/**
	 * Current time in epoch milliseconds; the locale does not change this value.
	 */
	private static long getNowTimeInLong() {
		Calendar calendar = Calendar.getInstance(Locale.KOREA);
		return calendar.getTimeInMillis();
	}
	
	public static void startAlarm(Context context, boolean isTest) {
		Log.d("Util", "start Alarm 1");
		Intent intent = new Intent(context, FocusMBroadcastReceiver.class);
		intent.putExtra("package_name", context.getPackageName());
		intent.putExtra("is_test", isTest);
		// FLAG_NO_CREATE returns null when no matching PendingIntent exists. Matching ignores
		// extras, so an existing alarm is left as it is even if is_test differs.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		if (pendingIntent == null) {
			Log.d("Util", "start Alarm 3");
			pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			// ELAPSED_REALTIME alarms do not wake the device. The first delay is one minute, or,
			// after a send today, the gap from now to a random time tomorrow morning; at 22:00
			// with a pick of 03:15 the delay is 5h15m. The alarm then repeats every 86,400,000 ms.
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
					SystemClock.elapsedRealtime() + (isSendedSignalToday(context) ? (getNextRandomTimeInLong() - getNowTimeInLong()) : 60000), (1000 * 60 * 60 * 24),
					pendingIntent);
		}
		else{
			Log.d("Util", "start Alarm 2 // Alarm Already Exist");
		}
		Log.d("Util", "start Alarm 4");
	}
	
	public static void stopAlarm(Context context) {
		Intent intent = new Intent(context, FocusMBroadcastReceiver.class);
		intent.putExtra("package_name", context.getPackageName());
		// Builds an intent that matches startAlarm's, so the registered PendingIntent can be
		// found.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		if (pendingIntent != null) {
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
			// Cancelling the PendingIntent as well makes the next startAlarm lookup return null,
			// so that call arms the alarm again.
			pendingIntent.cancel();
		}
	}
	
	
	public static void setFirstTime(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(PREFS_KEY_FIRST_TIME, getNowTime());
		editor.commit();
	}
	
	/**
	 * After removal, isMoreThen30Days reports true, as it does for a value that was never set.
	 */
	public static void clearFirstTime(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.remove(PREFS_KEY_FIRST_TIME);
		editor.commit();
	}
	
	public static String getFirstTime(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String time = sharedPref.getString(PREFS_KEY_FIRST_TIME, null); 
		return time;
	}
	
	/**
	 * Starts at true and becomes false only when a stored first-run time parses and is at most 30
	 * calendar days back. A first run on the 1st gives false through the 31st of a 31-day month
	 * and true from the next day.
	 */
	public static boolean isMoreThen30Days(Context context){
		boolean result = true;
		String firstDate = getFirstTime(context);
		if(firstDate != null){
			try{
				int diffOfMonth = (int)diffOfDate(firstDate, getNowTime());
				
				if(diffOfMonth <= 30){
					result = false;
				}
				
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * Uses the default time zone; the locale only sets the formatting symbols.
	 */
	public static String getNowTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
		return format.format(Calendar.getInstance().getTime());
	}

	// whole days between the calendar dates of both timestamps
	public static long diffOfDate(String begin, String end) throws Exception {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
		Date beginDate = formatter.parse(begin);
		Date endDate = formatter.parse(end);
		// Reformatting through a date-only pattern drops the time of day, so 23:59 on the 1st to
		// 00:01 on the 2nd counts as 1 day.
		formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
		beginDate = formatter.parse(formatter.format(beginDate));
		long diff = formatter.parse(formatter.format(endDate)).getTime() - beginDate.getTime();
		// An end date before the begin date gives a negative count.
		long diffDays = diff / (24 * 60 * 60 * 1000);
		return diffDays;
	}

	/**
	 * Returns a value from min inclusive to max exclusive; max must be greater than min or nextInt
	 * throws.
	 */
	public static int getRandomNumber(int min, int max) {
		return rand.nextInt(max - min) + min;
	}
}
