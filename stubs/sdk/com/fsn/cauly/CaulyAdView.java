// Stand-in for the Cauly ad SDK: answers every request with "no ad".
package com.fsn.cauly;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Banner view. Like the SDK it requests an ad when it is attached to a window; the answer is always
 * onFailedToReceiveAd (dropped if the view was detached meanwhile) and the view stays empty.
 */
public class CaulyAdView extends RelativeLayout {
    private CaulyAdInfo adInfo;
    private CaulyAdViewListener listener;

    public CaulyAdView(Context context) {
        super(context);
    }

    public CaulyAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdInfo(CaulyAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setAdViewListener(CaulyAdViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CaulyNoAd.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && isAttachedToWindow()) {
                    listener.onFailedToReceiveAd(CaulyAdView.this, CaulyNoAd.ERROR_CODE, CaulyNoAd.ERROR_MSG);
                }
            }
        });
    }
}
