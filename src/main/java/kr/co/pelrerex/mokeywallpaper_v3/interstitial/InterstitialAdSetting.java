package kr.co.pelrerex.mokeywallpaper_v3.interstitial;

/**
 * 전면광고 설정: 광고를 띄울 턴 번호 목록과, 순서대로 요청할 광고 이름 목록을 가진다.
 */

public class InterstitialAdSetting {
	/**
	 * Entries are matched exactly against a turn counter starting at 1, so 0 entries never match.
	 */
	int[] adTrunNumberList;
	int[] adImageSaveTrunNumberList; // 그림저장시 광고를 띄울 턴 번호 목록
	
	
	public int[] getAdTrunNumberList() {
		return adTrunNumberList;
	}
	public int[] getAdImageSaveTrunNumberList() {
		return adImageSaveTrunNumberList;
	}
	public void setAdTrunNumberList(int[] adTrunNumberList) {
		this.adTrunNumberList = adTrunNumberList;
	}
	public void setAdImageSaveTrunNumberList(int[]imageSaveTrunNum) {
		this.adImageSaveTrunNumberList = imageSaveTrunNum;
	}
	
	
	
	/**
	 * The order is the priority: ads are tried from index 0 and the next one is used on failure.
	 */
	String[] adNameList; // 이 광고 리스트는 순차적으로 광고를 요청한다.
	public String[] getAdNameList() {
		return adNameList;
	}
	public void setAdNameList(String[] adNameList) {
		this.adNameList = adNameList;
	}
	
}
