// Stand-in for the Google Mobile Ads (AdMob) SDK: answers every request with "no fill".
package com.google.android.gms.ads;

/** Banner events. Every method has an empty body, as callers call super. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdClosed() {
    }
}
