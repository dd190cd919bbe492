/*
 * Wraps the Google Mobile Ads interstitial behind InterstitialAdControl. loadAd fetches an ad in
 * the background, using the unit id from the admob_fullscreen_id string resource, and showAd
 * displays it. The load callbacks only set or clear mInterstitialAd and never call the listener,
 * so a caller learns that an ad is ready through adLoaded() or from the outcome of showAd.
 */
package kr.co.pelrerex.mokeywallpaper_v3.interstitial;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import kr.co.torsafen.tool.LL;
import kr.co.pelrerex.mokeywallpaper_v3.R;

/**
 * Interstitial from the Google Mobile Ads SDK. One loaded ad is cached in mInterstitialAd, and
 * it is cleared once it has been shown.
 */
public class AdMobAd implements InterstitialAdControl {

    String TAG = "AD_MOB";
    InterstitialAd mInterstitialAd;
    AdRequest adRequest;
    InterstitialAdListener mInterstitialAdListener;
    public AdMobAd(InterstitialAdListener listener){
        // One request object is built here and reused for every load.
        adRequest = new AdRequest.Builder().build();
        mInterstitialAdListener = listener;
    }

    @Override
    public void loadAd(final Activity ownerActivity) {
        LL.d(TAG,"onAdLoadCome");
        if(ownerActivity == null)
            return;

        // Only one ad is cached at a time. While one is held, loadAd shows it instead of fetching
        // another.
        if(mInterstitialAd == null) {
            // The application context is passed rather than the activity, and the callbacks arrive
            // later, so mInterstitialAd stays null until onAdLoaded runs.
            InterstitialAd.load(ownerActivity.getApplication(), ownerActivity.getString(R.string.admob_fullscreen_id), adRequest, new InterstitialAdLoadCallback() {

                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    Log.d(TAG,"onAdLoaded");
                    mInterstitialAd = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.d(TAG,"onAdFailedToLoad");
                    // A failed load leaves nothing cached, so the next loadAd call starts a fresh
                    // request.
                    mInterstitialAd = null;
                }
            });
        }
        else {
            showAd(ownerActivity);
        }
    }

    /**
     * True once a load has succeeded and the ad has not since been shown or a later load failed.
     */
    public boolean adLoaded() {
        return mInterstitialAd != null;
    }

    @Override
    public void showAd(Activity ownerActivity) {
        Log.d(TAG,"onAdShowCome");
        if(mInterstitialAd != null){
            Log.d(TAG,"onAdShow");
            mInterstitialAd.show(ownerActivity);
            // Cleared right after show so the same ad object is not shown twice and the next
            // loadAd fetches a new one.
            mInterstitialAd = null;
            if(mInterstitialAdListener != null) {
                Log.d(TAG,"onAdShowListener");
                mInterstitialAdListener.onAdShow(this);
            }
        }
        else {
            // With nothing cached, the listener hears of it through onAdLoadFail.
            if(mInterstitialAdListener != null) {
                Log.d(TAG,"onAdShowFail");
                mInterstitialAdListener.onAdLoadFail(this);
            }
        }
    }

    @Override
    public String getAdName() {
        return "ADMOB";
    }

    @Override
    public boolean isSupportPreload() {
        return true;
    }


}
