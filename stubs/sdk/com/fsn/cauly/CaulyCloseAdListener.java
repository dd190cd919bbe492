// Stand-in for the Cauly ad SDK: answers every request with "no ad".
package com.fsn.cauly;

public interface CaulyCloseAdListener {
    void onReceiveCloseAd(CaulyCloseAd ad, boolean isChargeable);

    void onFailedToReceiveCloseAd(CaulyCloseAd ad, int errorCode, String errorMsg);

    void onShowedCloseAd(CaulyCloseAd ad, boolean isChargeable);

    void onLeftClicked(CaulyCloseAd ad);

    void onRightClicked(CaulyCloseAd ad);

    void onLeaveCloseAd(CaulyCloseAd ad);
}
