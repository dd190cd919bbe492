// Stand-in for the Cauly ad SDK: answers every request with "no ad".
package com.fsn.cauly;

import android.os.Handler;
import android.os.Looper;

/** The "no ad" answer shared by the Cauly stand-ins, delivered later on the main looper. */
final class CaulyNoAd {
    static final int ERROR_CODE = 200;
    static final String ERROR_MSG = "No filled AD";

    private CaulyNoAd() {
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
