/*
 * Runs a web-based social login inside a WebView and reacts to the pages it reaches. The start URL
 * comes from SnsWebAuthManager for the mode in EDATA_SNS_MODE, with a drop-out suffix when
 * EDATA_MEM_CANCEL is true. A loaded page starting with the cancel URL sends the user back to
 * LoginIntroActivity. A page starting with the success URL has its query parameters drive one of
 * three outcomes: returning the member index to the caller for withdrawal, joining a new member
 * and then logging in, or logging in an existing member. The back key also returns to
 * LoginIntroActivity.
 */
package kr.co.pelrerex.mokeywallpaper_v3.membership;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.SimpleCryptoV2;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.activity.FreeWallBaseActivity;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class SnsRegisterActivity extends FreeWallBaseActivity {
	/**
	 * Intent extra keys shared with callers; this class reads only EDATA_SNS_MODE and
	 * EDATA_MEM_CANCEL, the latter both when building the URL and when handling success.
	 */
	public static final String EDATA_SNS_MODE = "edata_sns_mode"; 
	public static final String EDATA_SNS_NUM = "edata_sns_num";
	public static final String EDATA_MEMBER_ID = "edata_member_id";
	public static final String EDATA_SNS_URL = "edata_sns_url";
	
	public static final String EDATA_FACEBOOKIDX = "edata_facebookidx";
	public static final String EDATA_TWITTERIDX = "edata_twitteridx";
	
	public static final String EDATA_ACCESSTOKENSECRET = "edata_accesstokensecret";
	public static final String EDATA_EXPIRES = "edata_expires";
	public static final String EDATA_ACCESS_TOKEN = "edata_access_token";
	public static final String EDATA_GUBUN = "edata_gubun";
	public static final String EDATA_IMAGEWEBURL = "edata_imageweburl";
	
	public static final String EDATA_PROFILEIMG = "edata_profileimg";
	
	/**
	 * Distinct mode values chosen by the caller; initLayout switches on them, and an unknown or
	 * missing mode (default -1) loads no page.
	 */
	public static final int MODE_FACEBOOK = 15395329;
	public static final int MODE_TWITTER = 15395330;
	public static final int MODE_KAKAOTALK = 15395331;
	
	public static final String EDATA_MEM_CANCEL = "edata_mem_cancel";
	
	/**
	 * Assigned in setSnsWebView and used only for the login pages.
	 */
	WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sns_reg);
		setGlobalFont(getWindow().getDecorView());
		
		// The cookie sync singleton is created before the WebView is set up.
		CookieSyncManager.createInstance(SnsRegisterActivity.this);
		initLayout();
	}
	
	private void initLayout() {
		Intent intent = getIntent();
		int snsMode = intent.getIntExtra(EDATA_SNS_MODE, -1);
		String snsURL = null;
		
		boolean isMemCancel = intent.getBooleanExtra(EDATA_MEM_CANCEL, false);
		String strMemCancel = "";
		// With the cancel extra, the start URL ends in "&dropOut=Y", which marks this login as
		// part of a withdrawal.
		if(isMemCancel) {
			strMemCancel = "&dropOut=Y";
		}
		
		/* 로그인 페이지 요청 */
		switch(snsMode) {
		case MODE_FACEBOOK :
			FreeWallUtil.sendStatLog(getApplicationContext(), "NEW_LOGIN_FACEBOOK");
			// Each case logs its own stat event, then builds the start URL from the stored member
			// index and the suffix.
			snsURL = SnsWebAuthManager.getSnsStartUrl(SnsRegisterActivity.this, SnsWebAuthManager.SNS_TYPE_FACEBOOK, LoginManager.getMemberIdx(SnsRegisterActivity.this), strMemCancel);
			setSnsWebView(snsURL, MODE_FACEBOOK);
			break;
		case MODE_TWITTER :
			FreeWallUtil.sendStatLog(getApplicationContext(), "NEW_LOGIN_TWITTER");
			snsURL = SnsWebAuthManager.getSnsStartUrl(SnsRegisterActivity.this, SnsWebAuthManager.SNS_TYPE_TWITTER, LoginManager.getMemberIdx(SnsRegisterActivity.this), strMemCancel);
			setSnsWebView(snsURL, MODE_TWITTER);
			break;
		case MODE_KAKAOTALK :
			FreeWallUtil.sendStatLog(getApplicationContext(), "NEW_LOGIN_KAKAOTALK");
			snsURL = SnsWebAuthManager.getSnsStartUrl(SnsRegisterActivity.this, SnsWebAuthManager.SNS_TYPE_KAKAOTALK, LoginManager.getMemberIdx(SnsRegisterActivity.this), strMemCancel);
			setSnsWebView(snsURL, MODE_KAKAOTALK);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		// Only the back key is intercepted: it restarts LoginIntroActivity with
		// FLAG_ACTIVITY_CLEAR_TOP, closes this screen and consumes the event.
		if(keycode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keycode, event);
		}
		final Intent intent = new Intent(SnsRegisterActivity.this, LoginIntroActivity.class);
		intent.putExtra("edata_adult_status", false);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		
		return true;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setSnsWebView(String url, int nMode) {
		final ProgressBar pbWebView = (ProgressBar)findViewById(R.id.pbWebView);
		wv = (WebView)findViewById(R.id.wvSns);
		
		// All cookies are removed before loading, so the web login starts without earlier session
		// cookies; an IllegalStateException from CookieManager is ignored.
		try {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
		} catch(IllegalStateException e) {
			
		}
		
		wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if(pbWebView != null)
					pbWebView.setVisibility(ProgressBar.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				if(pbWebView != null)
					pbWebView.setVisibility(ProgressBar.GONE);
				
				super.onPageFinished(view, url);
				
				if (url.startsWith(SnsWebAuthManager.SNS_URL_FACEBOOK_LOGIN)) {
					// 페이스북 로그인창인 경우
				} else if (url.startsWith(SnsWebAuthManager.SNS_URL_TWITTER_LOGIN)) {
					// 트위터 로그인 창
				} else if (url.startsWith(SnsWebAuthManager.SNS_URL_KAKAOTALK_LOGIN)) {
					// 카카오톡 로그인 창
				}
				
				// Prefix match against the cancel URL from SnsWebAuthManager; a match opens
				// LoginIntroActivity in a new task and finishes this screen.
				if (url.startsWith(SnsWebAuthManager.getSnsCancelUrl(SnsRegisterActivity.this))) {
					// 작업 취소
					final Intent intent = new Intent(SnsRegisterActivity.this, LoginIntroActivity.class);
					intent.putExtra("edata_adult_status", false);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				}

				if (url.startsWith(SnsWebAuthManager.SNS_URL_FACEBOOK_LOGIN)) {
					// 페이스북 로그인창인 경우
				} else if (url.startsWith(SnsWebAuthManager.SNS_URL_TWITTER_LOGIN)) {
					// 트위터 로그인 창
				} else if (url.startsWith(SnsWebAuthManager.SNS_URL_KAKAOTALK_LOGIN)) {
					// 카카오톡 로그인 창
				}
				
				// The success page's query string carries memberIdx, memberId, nickName, snsGubun
				// and snsNum, which the branches below read.
				if (url.startsWith(SnsWebAuthManager.getSnsSuccessUrl(SnsRegisterActivity.this))) {
					// 작업 성공 - 리턴값을 통해 작업.
					// 탈퇴시 추가 로직
					boolean isMemCancel = getIntent().getBooleanExtra(EDATA_MEM_CANCEL, false);
					// In withdrawal mode the launching intent is reused as the result. It carries
					// memberIdx under RegisterCancelActivity.EDATA_MEMBER_IDX for that screen's
					// match check.
					if(isMemCancel) {
						Intent retnIntent = getIntent();
						String strUserIdx = Uri.parse(url).getQueryParameter("memberIdx");
						retnIntent.putExtra(RegisterCancelActivity.EDATA_MEMBER_IDX, strUserIdx);
						SnsRegisterActivity.this.setResult(RESULT_OK, retnIntent);
						finish();
					} else {
						String strUserIdx = Uri.parse(url).getQueryParameter("memberIdx");
						final String strNickName = Uri.parse(url).getQueryParameter("nickName");
						final String strLoginGubun = Uri.parse(url).getQueryParameter("snsGubun");

						// An empty memberIdx means no member exists yet. app_member_join.json is
						// posted with the encrypted memberId, nickname, snsNum, gubun and package
						// name. Login follows only when status is 0, the response check passes and
						// errCode is not positive.
						if(Utility.IsEmpty(strUserIdx)) { 	// 최초 등록 가입 시도인 경우?
							final String strMemId = Uri.parse(url).getQueryParameter("memberId");
							final String strSnsNum = Uri.parse(url).getQueryParameter("snsNum");
							
							// 자동로그인 처리 필요
							showLoadingPopup();
							
							EasyParser parser = RequestUtility.createParser();
							RequestData _Rdata = RequestUtility.createUploadRequestData(SnsRegisterActivity.this, "app_member_join.json");
							try {
								_Rdata.addParam("memberId", SimpleCryptoV2.encrypt(strMemId));
							} catch (Exception e) {
							}
							_Rdata.addParam("nickName", strNickName);
							_Rdata.addParam("snsNum", strSnsNum);
							_Rdata.addParam("gubun", strLoginGubun);
							_Rdata.addParam("packageName", getPackageName());

							parser.requestData(_Rdata);
							parser.setOnResponseListener(new OnResponseListener() {
								@Override
								public void onResponse(int statusCode, ResponseData jsonData) {
									hideLoadingPopup();
									if(statusCode == 0) {
										if(RequestUtility.reponseCheck(jsonData)) {
											if(Utility.parseInt(jsonData.getItemValue("errCode")) > 0) {
												kr.co.torsafen.common.Utility.showToast(SnsRegisterActivity.this, jsonData.getItemValue("errMsg"));
											} else {
												/* 자동로그인 */
												LoginManager.processLogin(SnsRegisterActivity.this, strMemId, null, strLoginGubun, "2");
											}
										}
									}
								}
							});
						} else {	// SNS 가입 이력이 있는 경우 처리?
							// A present memberIdx goes straight to processLogin with memberId and
							// snsGubun.
							final String strMemId = Uri.parse(url).getQueryParameter("memberId");
							
							LoginManager.processLogin(SnsRegisterActivity.this, strMemId, null, strLoginGubun, "2");
						}
					}
				}
			}			
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
		// The progress bar follows load progress from 0 to 100.
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if(pbWebView != null)
					pbWebView.setProgress(newProgress);
			}
		});
		
		// A null URL, possible for an unknown mode, leaves the WebView blank.
		if(url != null) {
			wv.loadUrl(url);
		}
	}
}
