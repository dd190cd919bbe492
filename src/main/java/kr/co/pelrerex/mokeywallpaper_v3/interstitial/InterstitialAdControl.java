/*
 * Contract each interstitial source here implements: load, show, report a name and report preload
 * support.
 */
package kr.co.pelrerex.mokeywallpaper_v3.interstitial;

import android.app.Activity;

public interface InterstitialAdControl {
    void loadAd(Activity ownerActivity);
    void showAd(Activity ownerActivity);
    String getAdName();
    boolean isSupportPreload();
}
