/*
 * Loads an AdMob interstitial, tracks its state in the inherited rs status, and shows it once.
 * initAd starts a load only when the status is ready and no ad is held. A successful load stores
 * the ad, marks RECV_COMPLETE and tells mMediationListener. A failed load retries after
 * mSetting.delayTime until mSetting.retryCnt attempts have failed, then reports the failure.
 * showAd needs a completed load; it shows the ad, drops it and sets the status back to ready so
 * the next initAd can load again. Closing the ad goes through cpmAdMobListener, which sets the
 * shared term count in Constans to 1.
 */
package kr.co.pelrerex.mokeywallpaper_v3.cpm;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import kr.co.torsafen.tool.LL;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;

public class CpmAdMob extends CpmAdBase {
    String TAG = "AD_MOB";
    Activity ownerActivity;
    int totalRetryCnt;
    CpmSetting mSetting;
    /**
     * One request object is built with the instance and reused for every load, retries included.
     */
    AdRequest adRequest = new AdRequest.Builder().build();
    private InterstitialAd cpmAdMob;

    public CpmAdMob(CpmSetting setting) {
        this.mSetting = setting;
    }

    @Override
    public void initAd(Activity activity) {
        Log.d(TAG, "cpm");
        cpmAdLog("##[cpm] 애드몹 광고 initAd!!");
        // Each outside call starts the failure count from zero; the retry handler saves the count
        // and restores it around its own call to keep it.
        totalRetryCnt = 0;
        this.ownerActivity = activity;
        // A null status on the first call counts as ready.
        if (rs == null) {
            rs = recvStauts.RECV_READY;
        }
        if (rs != recvStauts.RECV_READY)
            return;
        if (mSetting == null)
            return;

        rs = recvStauts.RECV_READY;
        // A new load starts only when no ad is held, so an ad that is loaded but not yet shown is
        // kept and no second request is made.
        if (cpmAdMob == null) {
            InterstitialAd.load(ownerActivity, activity.getString(R.string.admob_fullscreen_id), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            cpmAdMob = interstitialAd;
                            // Dismissing the full-screen ad calls cpmAdMobListener.onAdClosed,
                            // which is where the term count is updated.
                            cpmAdMob.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    cpmAdMobListener.onAdClosed();
                                }
                            });
                            Log.d("SEO", "애드몹 onReceiveAd result : " + cpmAdMob);

                            rs = recvStauts.RECV_COMPLETE;
                            Log.d("SEO", "애드몹 recvAd == cpmAdMob");
                            if (mMediationListener != null) {
                                Log.d("SEO", "애드몹 onReceiveAd  : ");
                                mMediationListener.onAdReceiveComplete(CpmAdMob.this);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            cpmAdMob = null;
                            cpmAdLog("##[cpm] 애드몹 광고 받기 실패    code : " + adError);
                            totalRetryCnt++;
                            LL.i("cpm_mediation", String.format("애드몹 재시도!! %d, %d", totalRetryCnt, mSetting.retryCnt));
                            // Example with retryCnt 3: the first and second failures each schedule
                            // a retry, and the third sets the count back to 0 and calls
                            // onAdReceiveFail. With retryCnt 1 or 0, the first failure is reported
                            // at once.
                            if (totalRetryCnt < mSetting.retryCnt) {
                                // The no-argument Handler binds to the looper of the thread
                                // running this callback and fires after delayTime milliseconds.
                                Handler failHandler = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        // initAd sets totalRetryCnt to zero, so the count is saved
                                        // before the call and written back after it, letting
                                        // failures add up across retries.
                                        int retryCnt = totalRetryCnt;
                                        initAd(ownerActivity);
                                        totalRetryCnt = retryCnt;
                                    }
                                };

                                failHandler.sendEmptyMessageDelayed(0, mSetting.delayTime);
                            } else {
                                totalRetryCnt = 0;
                                if (mMediationListener != null)
                                    mMediationListener.onAdReceiveFail(CpmAdMob.this);
                            }
                        }
                    });
        }
    }

    @Override
    public boolean showAd(Activity activity) {
        Log.d("SEO", "##[cpm] 애드몹 광고 showAd!!");
        // Returns true whenever the status is RECV_COMPLETE, whether or not an ad is held; false
        // tells the caller that nothing was loaded.
        if (rs == recvStauts.RECV_COMPLETE) {
            Log.d("AdMob", "RECV_COMPLETE");
            if (cpmAdMob != null) {
                Log.d("SEO", "AdMob isReady");
                // The ad is shown on the activity stored by initAd, not on the activity passed to
                // this method.
                cpmAdMob.show(ownerActivity);
                // An interstitial is shown once, so clearing the field and the status lets the
                // next initAd load a fresh ad.
                cpmAdMob = null;
                rs = recvStauts.RECV_READY;
            }
            return true;
        } else {
            return false;
        }
    }

    AdListener cpmAdMobListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            cpmAdLog("##[cpm] 애드몹 onDismissScreen");
            Constans.getInst().setCurTermCnt(1);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
        }
    };
}
