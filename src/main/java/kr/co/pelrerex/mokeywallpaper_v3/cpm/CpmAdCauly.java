/*
 * Wraps the Cauly interstitial SDK as a CpmAdBase source. initAd builds the interstitial once and
 * requests an ad, and the listener sets rs to COMPLETE on receipt so that showAd can display the
 * ad and go back to READY. On a failed receive the listener retries after mSetting.delayTime until
 * mSetting.retryCnt failures have been counted, and then reports the failure to the mediation
 * listener. Closing the ad sets the shared term count in Constans to 1.
 */
package kr.co.pelrerex.mokeywallpaper_v3.cpm;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;

import kr.co.torsafen.debug.GCC_Log;
import kr.co.torsafen.tool.LL;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;

public class CpmAdCauly extends CpmAdBase {

    CaulyInterstitialAd caulyAd;
    CpmSetting mSetting;
    /**
     * Counts failed receives across the whole retry chain; it is reset when the chain gives up.
     */
    int totalRetryCnt;
    /**
     * The activity from the first initAd call; scheduled retries use it to request again.
     */
    Activity ownerActivity;

    public CpmAdCauly(CpmSetting setting) {
        mSetting = setting;
    }

    @Override
    public void initAd(Activity activity) {

        cpmAdLog("##[cpm] 카울리 광고 initAd!!");
        LL.d("SEO", "##[cpm] 카울리 광고 initAd!!");
        // initAd resets the counter, so the retry handler saves and restores it around its own
        // initAd call to keep the count growing across retries.
        totalRetryCnt = 0;
        if (rs == null) {
            rs = recvStauts.RECV_READY;
        }

        // Only a READY source sends a request; while a received ad is waiting in COMPLETE, further
        // initAd calls do nothing.
        if (rs != recvStauts.RECV_READY) {
            return;
        }

        // The failure handler reads retryCnt and delayTime from mSetting, so no request is made
        // without it.
        if (mSetting == null) {
            return;
        }

        rs = CpmAdBase.recvStauts.RECV_READY;

        // The interstitial, its listener and ownerActivity are set up on the first call only;
        // later calls reuse the same instance.
        if (caulyAd == null) {
            CaulyAdInfo adInfo = new CaulyAdInfoBuilder("CAULY_APP_CODE")
                    .enableDefaultBannerAd(false)
                    .build();

            caulyAd = new CaulyInterstitialAd();
            caulyAd.setAdInfo(adInfo);
            caulyAd.setInterstialAdListener(caulyListener);
            ownerActivity = activity;
        }

        cpmAdLog("##[cpm] 카울리 광고 요청!!");
        caulyAd.requestInterstitialAd(activity);
    }

    @Override
    public boolean showAd(Activity activity) {

        if (rs == recvStauts.RECV_COMPLETE) {

            LL.d("SEO", "##[cpm] 카울리 광고 showAd!!");
            caulyAd.show();
            // Going back to READY right after show lets the next initAd request a fresh ad.
            rs = recvStauts.RECV_READY;
            return true;
        }

        return false;
    }

    CaulyInterstitialAdListener caulyListener = new CaulyInterstitialAdListener() {
        @Override
        public void onReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, boolean b) {
            cpmAdLog(String.format("##[cpm] 카울리 광고 수신 성공!! [%s]", b ? "유료" : "무료"));
            LL.d(Constans.TAG_AD_CPM, String.format("##[cpm] 카울리 광고 수신 성공!! [%s]", b ? "유료" : "무료"));
            rs = recvStauts.RECV_COMPLETE;
            if (mMediationListener != null) {
                mMediationListener.onAdReceiveComplete(CpmAdCauly.this);
            }
        }

        @Override
        public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, int i, String s) {

            cpmAdLog("##[cpm] 카울리 광고 수신 실패!!");
            LL.d(Constans.TAG_AD_CPM, "##[cpm] 카울리 광고 수신 실패!!");
            totalRetryCnt++;

            if (GCC_Log.isEnable()) cpmAdLog(String.format("##[cpm] 카울리 광고 재시도!! %d, %d", totalRetryCnt, mSetting.retryCnt));
            // With retryCnt 3, failures 1 and 2 each schedule a delayed retry; failure 3 resets
            // the counter to 0 and calls onAdReceiveFail.
            if (totalRetryCnt < mSetting.retryCnt) {
                // A Handler made with no arguments binds to the calling thread's Looper, so the
                // retry runs on that thread after delayTime milliseconds.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        int retryCnt = totalRetryCnt;
                        initAd(ownerActivity);
                        totalRetryCnt = retryCnt;
                    }
                }.sendEmptyMessageDelayed(0, mSetting.delayTime);
            } else {
                totalRetryCnt = 0;
                if (mMediationListener != null) {
                    mMediationListener.onAdReceiveFail(CpmAdCauly.this);
                }
            }
        }

        @Override
        public void onClosedInterstitialAd(CaulyInterstitialAd caulyInterstitialAd) {
            cpmAdLog("##[cpm] 카울리 종료버튼 클릭");
            LL.d(Constans.TAG_AD_CPM, "##[cpm] 카울리  종료버튼 클릭");
            Constans.getInst().setCurTermCnt(1);
        }

        @Override
        public void onLeaveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd) {
            LL.d(Constans.TAG_AD_CPM, "##[cpm] 카울리  onLeaveInterstitialAd");
        }
    };
}
