/*
 * Interstitial control named EZAD that keeps its listener but makes no calls to it.
 * isSupportPreload returns false, unlike the other controls here.
 */
package kr.co.pelrerex.mokeywallpaper_v3.interstitial;

import android.app.Activity;

public class EzAd implements InterstitialAdControl {
    private InterstitialAdListener mInterstitialAdListener;
    public EzAd(InterstitialAdListener listener) {
        mInterstitialAdListener = listener;
    }

    @Override
    public void loadAd(Activity ownerActivity) {

    }

    @Override
    public void showAd(Activity ownerActivity) {

    }

    @Override
    public String getAdName() {
        return "EZAD";
    }

    @Override
    public boolean isSupportPreload() {
        return false;
    }
}
