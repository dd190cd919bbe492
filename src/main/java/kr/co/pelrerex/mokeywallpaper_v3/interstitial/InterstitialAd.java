/*
 * Contract for interstitial ad sources that load and show against an Activity.
 */
package kr.co.pelrerex.mokeywallpaper_v3.interstitial;

import android.app.Activity;

public interface InterstitialAd {
    void loadAd(Activity activity);
    void showAd(Activity activity);
    boolean isSupportPreload();
    String getAdName();
}
