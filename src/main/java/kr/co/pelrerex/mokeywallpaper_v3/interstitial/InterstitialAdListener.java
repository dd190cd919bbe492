/*
 * Callbacks through which the controls report load and show outcomes, each passing the reporting
 * control as the argument.
 */
package kr.co.pelrerex.mokeywallpaper_v3.interstitial;

public interface InterstitialAdListener {
    void onAdLoad(InterstitialAdControl controler);
    void onAdLoadFail(InterstitialAdControl controler);
    void onAdShow(InterstitialAdControl controler);
    void onAdShowFail(InterstitialAdControl controler);
}
