// Stand-in for the byappsoft (Huvle) SAP notification-bar SDK: shows no bar; only keeps the on/off setting in SharedPreferences.
package com.byappsoft.sap.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** notiUpdate turns the bar setting on, notiCancel turns it off; isNotiBarState reads it back (off until first set). */
public class Sap_Func {
    public static final String PREFS_NAME = "com.byappsoft.sap.utils.Sap_Func";
    public static final String KEY_NOTI_BAR_STATE = "noti_bar_state";

    private Sap_Func() {
    }

    public static boolean isNotiBarState(Context context) {
        return prefs(context).getBoolean(KEY_NOTI_BAR_STATE, false);
    }

    public static void notiUpdate(Context context) {
        prefs(context).edit().putBoolean(KEY_NOTI_BAR_STATE, true).apply();
    }

    public static void notiCancel(Context context) {
        prefs(context).edit().putBoolean(KEY_NOTI_BAR_STATE, false).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
