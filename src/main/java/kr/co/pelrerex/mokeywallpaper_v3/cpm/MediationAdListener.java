/*
 * Callbacks an ad uses to tell its owner that a load finished or failed, or that the ad closed,
 * each passing the ad itself.
 */
package kr.co.pelrerex.mokeywallpaper_v3.cpm;

public interface MediationAdListener {
	void onAdReceiveComplete(CpmAdBase adBase);
	void onAdReceiveFail(CpmAdBase adBase);
	void onCloseAd(CpmAdBase adBase);
}
