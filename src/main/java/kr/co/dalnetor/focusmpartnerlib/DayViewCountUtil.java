/*
 * Keeps a per-ad daily view counter in SharedPreferences, stored under ad_count_ plus the ad ID as
 * "yyyy-MM-dd;count". Reading returns the count only when the stored date is today. Adding either
 * increments today's count or restarts it at 1 on a new day.
 */
package kr.co.dalnetor.focusmpartnerlib;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DayViewCountUtil {

    private final static String PREF_NAME="focusm_partner";
    private final static String PREF_AD_COUNT_HEADER="ad_count_";

    /**
     * If the stored value carries an earlier date, the result is 0 even though a number is stored.
     */
    public static int getDayViewCount(Context context, String adid){
        int count=0;
        String pref_key= PREF_AD_COUNT_HEADER+adid;
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String data=pref.getString(pref_key, null);

        if(data!=null){
            String[] arrStr=data.split(";");
            if(arrStr[0].equals(getNowDate())) count = Integer.parseInt(arrStr[1]);
        }

        return count;
    }

    public static void addDayViewCount(Context context, String adid){
        String[] arrStr=null;
        String pref_key= PREF_AD_COUNT_HEADER+adid;
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String data=pref.getString(pref_key, null);

        if(data!=null) arrStr=data.split(";");

        int count=1;
        // With nothing stored or with an older date, count stays 1, so earlier days' counts are
        // dropped rather than carried over.
        if(data!=null&&arrStr[0].equals(getNowDate())){
            count=Integer.parseInt(arrStr[1])+1;
        }
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(pref_key,getNowDate()+";"+count);

        editor.commit();
    }

    public static String getNowDate(){
        // The date uses the default time zone from Calendar.getInstance, so the day boundary
        // follows the device clock.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
        return sdf.format(Calendar.getInstance().getTime());
    }
}
