// Stand-in for the Cauly ad SDK: answers every request with "no ad".
package com.fsn.cauly;

import android.app.Activity;

/** Full-screen ad. Every request ends in onFailedToReceiveInterstitialAd; show() has nothing to show. */
public class CaulyInterstitialAd {
    private CaulyAdInfo adInfo;
    private CaulyInterstitialAdListener listener;

    public CaulyInterstitialAd() {
    }

    public void setAdInfo(CaulyAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    // The SDK's own spelling.
    public void setInterstialAdListener(CaulyInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void requestInterstitialAd(Activity activity) {
        CaulyNoAd.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailedToReceiveInterstitialAd(CaulyInterstitialAd.this, CaulyNoAd.ERROR_CODE, CaulyNoAd.ERROR_MSG);
                }
            }
        });
    }

    public void show() {
    }
}
