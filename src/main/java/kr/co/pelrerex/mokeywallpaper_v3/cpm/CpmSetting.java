/*
 * Holds the load settings for one ad network: its name, how many failed loads to allow, and the
 * delay in milliseconds before a retry, which CpmAdMob passes to Handler.sendEmptyMessageDelayed.
 * It also lists the known network names.
 */
package kr.co.pelrerex.mokeywallpaper_v3.cpm;

import android.os.Build;

import java.util.ArrayList;

class CpmSetting {
	public static final String CPM_NAME_CAULY = "CAULY";
	public static final String CPM_NAME_HOUSE = "ADHOUSE";
	public static final String CPM_NAME_TNK   = "TNK";
	public static final String CPM_NAME_ADMOB = "ADMOB";
	public static final String CPM_NAME_EZAD  = "EZAD";
	public static final String CPM_NAME_NEW_TNK  = "N_TNK";
	public static final String CPM_NAME_MEZZO = "MEZZO";
	public static final String CPM_NAME_NEW_HOUSE  = "NEWADHOUSE";
	public static final String CPM_NAME_NEW_HOUSE_FLOATING  = "NEWADHOUSE_FLOATING";
	public static final String CPM_NAME_LUXAD = "LUXAD";


	String name;
	/**
	 * CpmAdMob gives up and reports failure once its failure count reaches this value.
	 */
	int retryCnt;
	int delayTime;

	CpmSetting(String n, int r, int d) {
		name = n;
		retryCnt = r;
		delayTime = d;
	}
	
	@Override
	public String toString() {
		return String.format("name:%s,  retryCnt:%d, delayTime:%d", name, retryCnt, delayTime);
	}

	/**
	 * Builds a new list on each call in a fixed order; LUXAD is added only when SDK_INT is above
	 * 8, so the list has either 9 or 10 names.
	 */
	public static ArrayList<String> getAdList() {
		ArrayList<String> list = new ArrayList<>();

		list.add(CPM_NAME_CAULY);
		list.add(CPM_NAME_HOUSE);
		list.add(CPM_NAME_TNK);
		list.add(CPM_NAME_ADMOB);
		list.add(CPM_NAME_EZAD);
		list.add(CPM_NAME_NEW_TNK);
		list.add(CPM_NAME_MEZZO);
		list.add(CPM_NAME_NEW_HOUSE);
		list.add(CPM_NAME_NEW_HOUSE_FLOATING);

		if(Build.VERSION.SDK_INT > 8)
			list.add(CPM_NAME_LUXAD);

		return list;
	}
}
