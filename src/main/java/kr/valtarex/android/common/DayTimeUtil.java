package kr.valtarex.android.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Every string here uses "yyyy-MM-dd HH:mm:ss" in the device's default time zone. Each call builds
 * its own SimpleDateFormat, so no formatter state is shared between threads.
 */
public class DayTimeUtil {

	/**
	 * 현재 시간 문자열 반환
	 * @return 현재 시간 문자열
	 */
	public static String getDayTimeStringNow(){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
		return format.format( Calendar.getInstance().getTime());
	}

	/**
	 * 지정 시간 문자열 반환
	 * @param date 시간
	 * @return 시간 문자열
	 */
	public static String getDayTimeString(Date date){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
		return format.format( date );
	}

	/**
	 * 현재 시간 밀리세컨드
	 * @return 현재 시간 밀리세컨드
	 */
	public static long getDayTimeLongNow(){
		return Calendar.getInstance(Locale.KOREA).getTimeInMillis();
	}

	/**
	 * begin과 end 날짜 차를 반환한다.
	 * @param begin 시간 문자열 (ex : "2012-01-01 12:00:00")
	 * @param end 시간 문자열 (ex : "2012-02-01 12:00:00")
	 * @return begin - end   = 약 30일
	 * @throws ParseException 문자열 파싱 예외
	 */
	public static int getDiffDay( String begin, String end ) throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
		// A string that does not match the pattern throws ParseException.
		Date beginDate = formatter.parse(begin);
		Date endDate = formatter.parse(end);

		return getDiffDay(beginDate, endDate);
	}

	/**
	 * begin과 end 날짜 차를 반환한다.
	 * @param begin 시작 시간
	 * @param end 끝 시간
	 * @return begin - end  = 약 30일
	 */
	public static int getDiffDay(Date begin, Date end){
		// The absolute difference is taken, so argument order does not matter. The result is
		// truncated to whole days: 2012-01-01 12:00:00 to 2012-02-01 11:59:59 gives 30, not 31.
		return (int) (Math.abs(end.getTime() - begin.getTime()) / (24 * 60 * 60 * 1000));
	}

	/**
	 * begin과 end 분차를 반환한다.
	 * @param begin 시간 문자열 (ex : "2012-01-01 12:00:00")
	 * @param end 시간 문자열 (ex : "2012-01-01 12:30:00")
	 * @return begin - end   = 약 30분
	 * @throws ParseException 문자열 파싱 예외
	 */
	public static long getDiffMinute( String begin, String end ) throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
		Date beginDate = formatter.parse(begin);
		Date endDate = formatter.parse(end);

		return getDiffMinute(beginDate, endDate);
	}

	/**
	 * begin과 end 분차를 반환한다.
	 * @param begin 시작 시간
	 * @param end 끝 시간
	 * @return begin - end  = 약 30분
	 */
	public static long getDiffMinute(Date begin, Date end){
		// Truncated to whole minutes: 12:00:00 to 12:30:59 gives 30.
		return (Math.abs(end.getTime() - begin.getTime()) / (60000));
	}

	/**
	 * begin과 end 초차를 반환한다.
	 * @param begin 시간 문자열 (ex : "2012-01-01 12:00:00")
	 * @param end 시간 문자열 (ex : "2012-01-01 12:00:30")
	 * @return begin - end   = 약 30초
	 * @throws ParseException 문자열 파싱 예외
	 */
	public static long getDiffSeconds( String begin, String end ) throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
		Date beginDate = formatter.parse(begin);
		Date endDate = formatter.parse(end);

		return getDiffSeconds(beginDate, endDate);
	}

	/**
	 * begin과 end 초차를 반환한다.
	 * @param begin 시작 시간
	 * @param end 끝 시간
	 * @return begin - end  = 약 30초
	 */
	public static long getDiffSeconds(Date begin, Date end){
		// Truncated to whole seconds; leftover milliseconds are dropped.
		return (Math.abs(end.getTime() - begin.getTime()) / (1000));
	}

	/**
	 * 문자열에서 Date 객체로 반환
	 * @param daytimeString 시간 문자열
	 * @return Date 객체
	 * @throws ParseException 문자열 파싱 예외
	 */
	public static Date getDateFromString( String daytimeString ) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
		return format.parse(daytimeString);
	}
}
