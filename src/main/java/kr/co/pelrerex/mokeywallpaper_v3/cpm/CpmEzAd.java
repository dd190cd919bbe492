/*
 * Handles the EzAd network as status only: initAd resets the retry count, treats a null status as
 * ready and returns early unless ready with a setting; showAd always returns false. onDestroy
 * clears the shared EzAd-called flag in Constans.
 */
package kr.co.pelrerex.mokeywallpaper_v3.cpm;

import android.app.Activity;

import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;

public class CpmEzAd extends CpmAdBase {
    boolean isTest = false;
    Activity ownerActivity;
    int totalRetryCnt;
    CpmSetting mSetting;

    public CpmEzAd(CpmSetting setting) {
        this.mSetting = setting;
    }

    @Override
    public void initAd(Activity activity) {
        cpmAdLog("##[cpm] 이지 AD 광고 initAd!!");
        totalRetryCnt = 0;


        if (rs == null)
            rs = recvStauts.RECV_READY;

        if (rs != recvStauts.RECV_READY) {
            return;
        }

        if (mSetting == null)
            return;

        rs = recvStauts.RECV_READY;
    }

    @Override
    public boolean showAd(Activity activity) {
        return false;
    }

    public void onDestroy() {
        // The flag lives in the shared Constans instance, so other code reading it sees false
        // after this call.
        Constans.getInst().setEzAdCalled(false);
    }

}
