// Stand-in for Facebook Audience Network: answers every ad request with "no fill".
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/** AdChoices badge of a native ad; stays empty. */
public class AdChoicesView extends LinearLayout {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
