/*
 * Stores ad click records in one SharedPreferences string, with records separated by '/' and
 * fields by ';' in the order aid, mid, package, uid, datetime, key. Every load drops records whose
 * date is not a day difference of 0 from now, so callers only see same-day clicks. AddClickData
 * appends a new record to the pruned list. getPackageData returns the matching record and saves
 * the list back without it, so each click is returned by one lookup only.
 */
package kr.co.dalnetor.focusmpartnerlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.ParseException;

import kr.valtarex.android.common.DayTimeUtil;

public class ClickDataManager {
    private final static String TAG = "ClickDataManager";
    private static final String PREFS_NAME = "FocusM_Partner_prefs";
    private static final String PRFS_KEY = "FocusM_Partner_click";

    /**
     * Loading both reads and prunes, but the pruned string is not written back here. It is saved
     * only by AddClickData or getPackageData.
     */
    private static String loadClickCheckData(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String retData = settings.getString(PRFS_KEY, "");

        if (retData == null) return null;
        else return clearExpiredRecord(retData);
    }

    /**
     * Rebuilds the string, keeping only records with at least five fields and a same-day date,
     * each followed by '/'. Example: "a;m;p;u;<today>;1/x;y/" becomes "a;m;p;u;<today>;1/" because
     * the second record has only two fields.
     */
    private static String clearExpiredRecord(String data) {
        StringBuffer sb = new StringBuffer();
        sb.append("");

        String[] pRec = data.split("/");
        if (pRec == null) Log.d(TAG, "clearExpiredRecord: is null");
        else {
            for (int i = 0; i < pRec.length; i++) {
                if (pRec[i] == null || pRec[i].length() == 0 || pRec[i].equals("")) continue;
                else {
                    String[] pInfo = pRec[i].split(";");

                    // pInfo = aid, mid, package, uid, datetime, key
                    if (pInfo == null || pInfo.length < 5) continue;
                    if (isValidRecord(pInfo[4])) {
                        sb.append(pRec[i]).append("/");
                    }
                }
            }
        }

        return sb.toString();
    }

    /**
     * A record is kept only when getDiffDay gives 0; a parse failure keeps result at 1, so the
     * record is dropped.
     */
    private static boolean isValidRecord(String dateDay) {
        int result = 1;
        try {
            result = DayTimeUtil.getDiffDay(dateDay, DayTimeUtil.getDayTimeStringNow());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (result == 0) return true;
        else return false;
    }

    private static void SaveCheckData(Context context, String historyResult) {
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PRFS_KEY, historyResult);
        // commit writes synchronously, so the value is stored before the method returns.
        editor.commit();
    }

    public static void AddClickData(Context context, String aid, String mid, String package_name, String uid, int key) {
        String historyResult;
        StringBuffer sb;

        // A null, empty or blank uid is stored as the placeholder "__".
        if (uid == null || uid.trim().equals("")) uid = "__";

        // A non-empty pruned list already ends with '/', so the '/' added next leaves an empty
        // record between them, which both parsers skip.
        sb = new StringBuffer(loadClickCheckData(context));

        // aid, mid, package, uid, datetime, key
        sb.append("/");
        sb.append(aid).append(";");
        sb.append(mid).append(";");
        sb.append(package_name).append(";");
        sb.append(uid).append(";");
        sb.append(DayTimeUtil.getDayTimeStringNow()).append(";");
        // The record ends with ';' and no '/'; split drops the trailing empty field, so it parses
        // back to six fields.
        sb.append(key).append(";");
        SaveCheckData(context, sb.toString());
    }

    /**
     * Returns the last matching record when duplicates exist and removes every match from the
     * saved list; returns null when nothing matches.
     */
    public static String getPackageData(Context context, String package_name) {
        StringBuffer sb = new StringBuffer();
        String retData = null;

        String curData = loadClickCheckData(context);
        String[] pRec = curData.split("/");
        for (int i = 0; i < pRec.length; i++) {
            if (pRec[i] == null || pRec[i].length()==0 || pRec[i].equals("")) continue;
            else {
                String[] pInfo = pRec[i].split(";");

                // pInfo = aid, mid, package, uid, datetime, key
                if (pInfo == null || pInfo.length < 5) {
                    continue;
                } else {
                    if (pInfo[2].equals(package_name)) {
                        retData = pRec[i];
                    } else {
                        sb.append(pRec[i]).append("/");
                    }
                }
            }
        }

        // 찾은 패키지를 뺀 나머지 데이터 재저장
        SaveCheckData(context, sb.toString());

        return retData;
    }
}
