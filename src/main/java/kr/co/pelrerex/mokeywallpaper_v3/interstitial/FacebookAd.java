/*
 * Adapts a Facebook interstitial to InterstitialAdControl, turning the SDK's load, error and
 * display callbacks into InterstitialAdListener calls.
 */
package kr.co.pelrerex.mokeywallpaper_v3.interstitial;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;

import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;

/**
 * Wraps a Facebook interstitial behind InterstitialAdControl. The listener must be non-null, since
 * callbacks use it unchecked.
 */
public class FacebookAd implements InterstitialAdControl {
    InterstitialAdListener mInterstitialAdListener;

    public FacebookAd(InterstitialAdListener listener){
        mInterstitialAdListener = listener;
    }

    private com.facebook.ads.InterstitialAd fbInterstitialAd;

    @Override
    public void loadAd(Activity activity) {
        // Builds a fresh interstitial on every call, replacing the reference that showAd uses,
        // with the same placement id as the exit dialog ad.
        fbInterstitialAd = new com.facebook.ads.InterstitialAd(activity, Constans.FB_PLACEMENT_ID);
        fbInterstitialAd.setAdListener(fbInterstitialListener);
        fbInterstitialAd.loadAd();
    }

    @Override
    public void showAd(Activity activity) {
        // Does nothing if loadAd has not run; it does not check whether the load has finished.
        if(fbInterstitialAd != null){
            fbInterstitialAd.show();
        }
    }

    @Override
    public boolean isSupportPreload() {
        return true;
    }

    @Override
    public String getAdName() {
        return "FB_FRONT";
    }

    com.facebook.ads.InterstitialAdListener fbInterstitialListener = new com.facebook.ads.InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // onAdShow is triggered by display, not by load; dismissals and clicks are not
            // forwarded.
            mInterstitialAdListener.onAdShow(FacebookAd.this);
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {

        }

        @Override
        public void onError(Ad ad, AdError adError) {
            Log.i("facebook", adError.getErrorMessage());
            // Any load error is reported as a failed load, with this wrapper passed so the
            // listener can tell which ad failed.
            mInterstitialAdListener.onAdLoadFail(FacebookAd.this);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Log.i("facebook","#1");
            mInterstitialAdListener.onAdLoad(FacebookAd.this);
        }

        @Override
        public void onAdClicked(Ad ad) {

        }
    };
}
