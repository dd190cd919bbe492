/*
 * Turns a past timestamp into a short relative label, measured against a stored server time. All
 * state is static, so getInstance and objects from the public constructor share one server time,
 * result buffer and formatter set. The setServerTime overloads and the three-argument
 * getTimeString variants overwrite that shared time before measuring.
 */
package kr.co.torsafen.liking.common;

import android.content.Context;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kr.co.torsafen.library.R;

public class LikingDisplayTimeManager{
	
	private static LikingDisplayTimeManager _instance = null;
	private static long mServerTime;
	private static String[] calculated;
	private static SimpleDateFormat formatter;
	private static SimpleDateFormat formatter2;
	private static SimpleDateFormat formatter3;

	public static synchronized LikingDisplayTimeManager getInstance(){
		if (_instance == null)
			_instance = new LikingDisplayTimeManager();
		return _instance;
	}

	LikingDisplayTimeManager(){
		mServerTime = (long)System.currentTimeMillis();
		calculated = new String[3];
		
		settingFormatter();
	}
	
	public LikingDisplayTimeManager(long serverTime){
		mServerTime = serverTime;
		calculated = new String[3];
		
		settingFormatter();
	}
	
	public void setServerTime(long serverTime){
		mServerTime = serverTime;
	}
	
	public void setServerTime(String serverTime){
		long tmpServerTime = StringTimeToLongTime(serverTime);
		setServerTime(tmpServerTime);
	}
	
	private void settingFormatter(){
		// Built once and kept across instances; the first pattern is the one StringTimeToLongTime
		// expects.
		if(formatter == null || formatter2 == null || formatter3 == null){
			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
			formatter2 = new SimpleDateFormat("MM-dd HH:mm",  Locale.KOREA);
			formatter3 = new SimpleDateFormat("yy-MM-dd HH:mm", Locale.KOREA);
		}
	}
	
	public long StringTimeToLongTime(String serverTime){
		Date date = null;
		try{
			date = formatter.parse(serverTime);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Parse failures are printed and yield 0 rather than throwing.
		return (date != null)? date.getTime() : 0;
	}
	
	public String getTimeString(Context context, String time){
		return getTimeString(context, StringTimeToLongTime(time));
	}
	
	public String getTimeString(Context context, String serverTime, String myLastTime){
		setServerTime(serverTime);
		return getTimeString(context, StringTimeToLongTime(myLastTime));
	}
	
	public String getTimeString(Context context, long serverTime, long myLastTime){
		setServerTime(serverTime);
		return getTimeString(context, myLastTime);
	}
	
	public String getTimeString(Context context, long myLastTime){
		long millis = mServerTime - myLastTime;
		Time serverTime = new Time(mServerTime);
		String timeStamp = formatter.format(serverTime);
		
		try{
			formatter.parse(timeStamp);
			// Each value is the whole gap in its own unit, not a remainder. A 90-minute gap gives
			// 0 days, 1 hour and 90 minutes, so the label is "1" plus time_msg3. Division
			// truncates toward zero, so a time under a minute in the future also gives 0 and
			// time_msg1.
			calculated[0] = String.valueOf(millis/(24*60*60*1000));
			calculated[1] = String.valueOf(millis/(60*60*1000));
			calculated[2] = String.valueOf(millis/(60*1000));

		}catch(ParseException e){
			e.printStackTrace(); 
		}
		
		String result = null;
		// Same-year test: the last time's timestamp must contain the server's four-digit year, or
		// the yy-MM-dd HH:mm form is used.
		if (formatter.format(myLastTime).contains(timeStamp.subSequence(0, 4))){
			if (calculated[0].equals("0")){
				if(calculated[1].equals("0")){
					if(calculated[2].equals("0")){
						result = context.getString(R.string.time_msg1);
					}
					else{
						result = calculated[2] + context.getString(R.string.time_msg2);
					}
				}
				else {
					result = calculated[1] + context.getString(R.string.time_msg3);
				}
			}
			else{
				result = formatter2.format(myLastTime);
			}
		}
		else{
				result = formatter3.format(myLastTime);
		}
		
		return result;
	}
}
