// Stand-in for the Cauly ad SDK: answers every request with "no ad".
package com.fsn.cauly;

import android.app.Activity;

/** Exit-popup ad. request() always ends in onFailedToReceiveCloseAd; show() has nothing to show. */
public class CaulyCloseAd {
    private CaulyAdInfo adInfo;
    private CaulyCloseAdListener listener;

    public CaulyCloseAd() {
    }

    public void setAdInfo(CaulyAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setCloseAdListener(CaulyCloseAdListener listener) {
        this.listener = listener;
    }

    public void resume(Activity activity) {
    }

    public void request(Activity activity) {
        CaulyNoAd.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailedToReceiveCloseAd(CaulyCloseAd.this, CaulyNoAd.ERROR_CODE, CaulyNoAd.ERROR_MSG);
                }
            }
        });
    }

    public void show(Activity activity) {
    }
}
