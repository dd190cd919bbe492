// Stand-in for the Google Mobile Ads (AdMob) SDK: answers every request with "no fill".
package com.google.android.gms.ads;

/** Full-screen ad events. No ad is ever shown, so none is called. */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
