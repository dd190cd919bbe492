/*
 * Created by the manager's getAd for the N_TNK name. Since loadAd calls neither onAdLoad nor
 * onAdLoadFail, the manager stays on this entry until showAd or the next turn.
 */
package kr.co.pelrerex.mokeywallpaper_v3.interstitial;

import android.app.Activity;

/**
 * TNK 전면광고. 로딩과 노출 동작은 비어 있다.
 *
 */
public class TnkAd implements InterstitialAdControl{

	InterstitialAdListener mInterstitialAdListener;
	
	public TnkAd( InterstitialAdListener interstitialAdListener){
		mInterstitialAdListener = interstitialAdListener;
	}
	
	@Override
	public void loadAd(Activity act) {
	}

	@Override
	public void showAd(Activity act) {
	}

	@Override
	public String getAdName() {
		return InterstitialAdManager.CPM_NAME_NEW_TNK;
	}
	
	@Override
	public boolean isSupportPreload() {
		return true;
	}

}
