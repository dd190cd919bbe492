// Stand-in for the Google Mobile Ads (AdMob) SDK: answers every request with "no fill".
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/** Load result. Both methods have empty bodies, as callers call super. */
public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
