package kr.co.pelrerex.mokeywallpaper_v3.interstitial;

/**
 * 광고 매니저의 로딩 상태를 전달받는다.
 */
public abstract interface InterstitialAdManagerListener {

	/**
	 * 이번 턴에는 광고를 띄우지 않는다.
	 */
	public void adSkip();
	
	
	/**
	 * 광고가 Load에 성공했다.
	 */
	public void adLoad();
	/**
	 * 모든 광고 포기 상태
	 */
	public void adLoadFail();
}
