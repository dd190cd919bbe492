/*
 * Builds the URLs the social login WebView loads and watches for. The start URL comes from the
 * shared upload request data with snsGubun and user_idx parameters. The cancel and success URLs
 * are fixed, and SnsRegisterActivity matches them by prefix.
 */
package kr.co.pelrerex.mokeywallpaper_v3.membership;

import android.content.Context;

import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

public class SnsWebAuthManager {
	public static final String SNS_FOLDER = "sns";
	public static final String LIKING_FOLDER = "liking";
	public static final String SNS_URL_START = "sns_start.php";
	public static final String SNS_URL_LOGOUT = "sns_logout.php";
	public static final String SNS_URL_CANCEL = "sns_fail.php";
	public static final String SNS_URL_CALLBACK = "sns_success.php"; 
	public static final String SNS_URL_NEWS_OUT_SET = "news_out_set.json";
	
	/**
	 * Values passed as snsGubun in the start URL.
	 */
	public static final String SNS_TYPE_FACEBOOK = "facebook";
	public static final String SNS_TYPE_TWITTER = "twitter";
	public static final String SNS_TYPE_KAKAOTALK = "kakao";

	/**
	 * Login page addresses compared by prefix in SnsRegisterActivity.onPageFinished.
	 */
	public static final String SNS_URL_FACEBOOK_LOGIN = "http://m.facebook.com/login.php";
	public static final String SNS_URL_TWITTER_LOGIN = "https://twitter.com/oauth/authenticate";
	public static final String SNS_URL_KAKAOTALK_LOGIN = "https://accounts.kakao.com/login?continue=https://developers.kakao.com/login";

	public static String getSnsStartUrl(Context context, String snsGubun, String userIdx) {
		RequestData _Rdata = RequestUtility.createUploadRequestData(context, SNS_URL_START);
		_Rdata.addParam("snsGubun", snsGubun);
		_Rdata.addParam("user_idx", userIdx);
		return _Rdata.toString();
	}
	
	
	/* 회원 탈퇴 시 연관 처리를 위한 URL을 다르게 준다. */
	public static String getSnsStartUrl(Context context, String snsGubun, String userIdx, String subUrl) {
		RequestData _Rdata = RequestUtility.createUploadRequestData(context, SNS_URL_START);
		_Rdata.addParam("snsGubun", snsGubun);
		_Rdata.addParam("user_idx", userIdx);
		
		return _Rdata.toString() + subUrl;
	}
	
	/**
	 * The cancel and success URLs share the same folder path and differ only in their final file
	 * name, SNS_URL_CANCEL versus SNS_URL_CALLBACK.
	 */
	public static String getSnsCancelUrl(Context context) {
		return  "http://upload.service.example" + "/" + "uploads/wallpaper" + "/" +  SNS_FOLDER + "/" + SNS_URL_CANCEL;
	}
	
	public static String getSnsSuccessUrl(Context context) {
		return  "http://upload.service.example" + "/" + "uploads/wallpaper" + "/" + SNS_FOLDER + "/" + SNS_URL_CALLBACK;
	}
}
