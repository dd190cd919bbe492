/*
 * Drives a Cauly interstitial. Each loadAd builds a new CaulyInterstitialAd with the default
 * banner disabled, attaches caulyListener and requests an ad. The callback sets adLoaded when that
 * request succeeds. showAd displays the ad only after that success and reports onAdShow or
 * onAdShowFail, while load results go to onAdLoad or onAdLoadFail. Every callback uses
 * mInterstitialAdListener without a null check, so a listener has to be set before loading.
 */
package kr.co.pelrerex.mokeywallpaper_v3.interstitial;

import android.app.Activity;

import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;

public class CaulyAd implements InterstitialAdControl {


    Activity ownerActivity;
    CaulyInterstitialAd caulyAd;
    boolean adLoaded;
    InterstitialAdListener mInterstitialAdListener;

    public CaulyAd(InterstitialAdListener listener) {
        mInterstitialAdListener = listener;
    }

    @Override
    public void loadAd(Activity ownerActivity) {
        this.ownerActivity = ownerActivity;
        // Reset first so that a showAd during the new request fails instead of showing the
        // previous ad.
        adLoaded = false;
        CaulyAdInfo adInfo = new CaulyAdInfoBuilder("CAULY_APP_CODE")
                .enableDefaultBannerAd(false)
                .build();
        // Each load replaces caulyAd, so late callbacks from an older request object no longer
        // match it.
        caulyAd = new CaulyInterstitialAd();
        caulyAd.setAdInfo(adInfo);
        caulyAd.setInterstialAdListener(caulyListener);
        caulyAd.requestInterstitialAd(ownerActivity);
    }

    @Override
    public void showAd(Activity ownerActivity) {
        // caulyAd is set as soon as a request starts, so this branch also waits until the request
        // has reported success.
        if(caulyAd != null && adLoaded) {
            caulyAd.show();
            mInterstitialAdListener.onAdShow(this);
        }
        else {
            mInterstitialAdListener.onAdShowFail(this);
        }
    }

    /**
     * Replaces the listener for all later callbacks, including those of a request already in
     * flight.
     */
    public void setInterstitialAdListener(InterstitialAdListener listener){
        mInterstitialAdListener = listener;
    }


    @Override
    public String getAdName() {
        return "CAULY";
    }

    @Override
    public boolean isSupportPreload() {
        return true;
    }

    CaulyInterstitialAdListener caulyListener = new CaulyInterstitialAdListener() {
        @Override
        public void onReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, boolean bool) {

            if(bool == true){
                // Only a success for the current request object marks the ad ready, although
                // onAdLoad is still sent for a stale one.
                adLoaded = caulyInterstitialAd == caulyAd;
                mInterstitialAdListener.onAdLoad(CaulyAd.this);
            } else {
                mInterstitialAdListener.onAdLoadFail(CaulyAd.this);
            }
        }


        @Override
        public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, int errorCode, String errorMsg) {

            mInterstitialAdListener.onAdLoadFail(CaulyAd.this);

        }

        @Override
        public void onClosedInterstitialAd (CaulyInterstitialAd caulyInterstitialAd){

        }

        @Override
        public void onLeaveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd) {

        }
    };
}
