/*
 * Abstract base for interstitial ad sources driven by a mediation layer. Subclasses implement
 * initAd to request an ad and showAd to display a received one, report results through the shared
 * MediationAdListener, and track their progress in rs. Static helpers keep a maximum and a current
 * show count in preferences. isShowMaxAd compares the two counts to decide whether the display cap
 * has been reached.
 */
package kr.co.pelrerex.mokeywallpaper_v3.cpm;

import android.app.Activity;
import android.content.Context;

import kr.co.torsafen.tool.LL;
import kr.co.torsafen.tool.PreferenceUtility;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;

abstract public class CpmAdBase {

    private final static String PREF_MAX_SHOW_CNT = "Torsafen.CpmAdBase.MaxShowCnt";
    private final static String PREF_SHOW_CNT = "Torsafen.CpmAdBase.ShowCnt";

    public enum recvStauts {
        RECV_READY,
        RECV_ING,
        RECV_COMPLETE,
    }

    protected MediationAdListener mMediationListener;
    /**
     * Stays null until a subclass assigns it, so getRecvStatus can return null before the first
     * initAd.
     */
    protected recvStauts rs;

    public void setMediationAdListener(MediationAdListener listener) {
        mMediationListener = listener;
    }

    public recvStauts getRecvStatus() {
        return rs;
    }

    abstract public void initAd(Activity activity);

    abstract public boolean showAd(Activity activity);


    /**
     * Does nothing here; sources that request ads by category override it.
     */
    public void setCategory(String categoryIdx) {

    }

    /******************************************************************
     *  최대 노출 회수
     * ****************************************************************/
    public final static boolean setMaxShowCnt(Context context, int cnt) {
        return PreferenceUtility.setPreferenceInt(context, PREF_MAX_SHOW_CNT, cnt);
    }

    public final static int getMaxShowCnt(Context context) {
        return PreferenceUtility.getPreferenceInt(context, PREF_MAX_SHOW_CNT, 0);
    }

    /******************************************************************
     * 현재 노출 회수
     * ****************************************************************/
    public final static boolean clearShowCnt(Context context) {
        return PreferenceUtility.setPreferenceInt(context, PREF_SHOW_CNT, 0);
    }

    public final static boolean incShowCnt(Context context) {
        int cnt = getShowCnt(context);
        ++cnt;

        cpmAdLog("증가 노출 count:" + cnt);
        // Besides the stored count, this also bumps the in-memory term count that Constans holds,
        // so the two counters move together on each show.
        Constans.getInst().setCurTermCnt(Constans.getInst().getCurTermCnt()+1);
        LL.d(Constans.TAG_AD_CPM_EX,"Constans.getInst().setCurTermCnt(Constans.getInst().getCurTermCnt()+1)    : "+Constans.getInst().getCurTermCnt());

        return PreferenceUtility.setPreferenceInt(context, PREF_SHOW_CNT, cnt);
    }

    public final static boolean decShowCnt(Context context) {
        int cnt = getShowCnt(context);
        --cnt;
        // Clamped at zero so that extra decrements never store a negative count.
        if (cnt < 0) {
            cnt = 0;
        }

        cpmAdLog("감소 노출 count:" + cnt);
        return PreferenceUtility.setPreferenceInt(context, PREF_SHOW_CNT, cnt);
    }

    public final static int getShowCnt(Context context) {
        return PreferenceUtility.getPreferenceInt(context, PREF_SHOW_CNT, 0);
    }

    public final static boolean isShowMaxAd(Context context) {

        int maxCnt = getMaxShowCnt(context);
        int incCnt = getShowCnt(context);
        if (LL.debugLog) {
            LL.i(Constans.TAG_AD_CPM, String.format("isShowMaxAd!! %d, %d", maxCnt, incCnt));
        }

        // A zero max or a zero count means no cap applies. For example, max 3 and count 3 gives
        // true, max 3 and count 2 gives false, and max 0 and count 5 gives false.
        if (maxCnt != 0 && incCnt != 0) {
            if (incCnt < maxCnt) {
                return false;
            }

            LL.i(Constans.TAG_AD_CPM, "max return true");
            return true;
        }

        return false;
    }

    public static void cpmAdLog(String msg) {
        LL.i("SEO", msg);
    }
}
