/*
 * Holds settings for one screen's bubble ad: the host activity given to the constructor, a list of
 * mediation names set through setMediationInfo1, and a bottom margin in pixels that stays 53 until
 * setBottomMargin changes it.
 */
package kr.co.pelrerex.mokeywallpaper_v3.ad;

import android.app.Activity;

import java.util.List;

public class BubbleAdManager {

    public final static String AD_FOCUSM = "FOCUSM";
    public final static String AD_EZAD = "EZAD";

    public static final String PREF_MEDIATION_DATA_JSON = "pref_mediation_data_json";

    Activity mActivity;
    List<String> mCurrentMediationInfo;
    int mCurrentMediationIdx;
    int mBottomMargin = 53;

    public BubbleAdManager(Activity activity) {
        mActivity = activity;
    }

    public void setMediationInfo1(List<String> list) {
        mCurrentMediationInfo = list;
    }

    public void setBottomMargin(int marginPixel) {
        mBottomMargin = marginPixel;
    }

    public void destory1() {}

    public void requestShowBubble1() {}
}
