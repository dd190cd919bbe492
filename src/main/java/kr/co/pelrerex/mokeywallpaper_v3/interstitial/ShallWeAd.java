/*
 * Calls onAdLoad inside loadAd, so the manager sees the load before its own loadAd call returns.
 * Because isSupportPreload is false, the manager forwards no adLoad, and showAd does nothing.
 */
package kr.co.pelrerex.mokeywallpaper_v3.interstitial;

import android.app.Activity;

/**
 * 로딩 요청 즉시 로딩 완료를 알리고, 따로 노출 동작은 없는 광고.
 *
 */
public class ShallWeAd implements InterstitialAdControl{

	InterstitialAdListener mInterstitialAdListener;
	public ShallWeAd( InterstitialAdListener interstitialAdListener){
		mInterstitialAdListener = interstitialAdListener;
	}
	@Override
	public void loadAd(Activity act) {
		mInterstitialAdListener.onAdLoad(this);
	}

	@Override
	public void showAd(Activity act) {
	}

	@Override
	public String getAdName() {
		return InterstitialAdManager.CPM_NAME_SHALLWEAD;
	}
	@Override
	public boolean isSupportPreload() {
		return false;
	}
	
}
