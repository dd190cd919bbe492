package kr.co.pelrerex.mokeywallpaper_v3.ad;

/**
 * 띠배너 광고 데이터.
 */
public class LineAdData {
	
	/** 다음 광고 클라이언트 ID */
	public static final String DAUM_AD_CLIEND_ID = "YOUR_DAUM_AD_CLIENT_ID";
}
