/*
 * Shows a full-screen web offer list over the host activity and lets the page's JavaScript drive
 * it. Offerwall_web(...) stores the context, ids and version and has to run first. ShowAd then
 * builds the list URL, shows a progress dialog, creates a WebView exposing AndroidBridge as
 * sharelink, and adds the layout as extra content of the activity. Bridge methods are called on a
 * WebView background thread and post their work to mHandler, so OW_Status (overlay shown) and
 * viewbStatus (sub page open, reported by the page) are only touched on the thread that ran
 * ShowAd.
 */
package kr.co.dalnetor.focusmpartnerlib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import kr.valtarex.android.common.DeviceAdid;
import kr.valtarex.android.common.DeviceInfo;

public class Offerwall_web {

	private String 					TAG 					= "Offerwall_web";

	private RelativeLayout      	OW_layoutRoot;
	private WebView 				OW_webView;
	private AndroidBridge 			OW_Bridge;
	private Handler         	    mHandler;
	/**
	 * ShowAd replaces {ver} with OW_Version, and isOfferwallPage compares the current page against
	 * this URL's host.
	 */
	private String					OW_URL					= "https://ad.offerwall.example/app/v{ver}/list.php";
	private String					OW_Version;
	private Context 				OW_context;
	private ProgressDialog 			OW_Progress;
	private String 					OW_mid;
	private String 					OW_deviceid;
	private String 					OW_adid;
	private String 					OW_user;
	private int 					OW_Status;
	/**
	 * 0 means the list page is shown and 1 means a sub page is open; only nowstatus sets it, and
	 * closebox and the back key act on it.
	 */
	private int                   	viewbStatus = 0;

	/**
	 * Is an ordinary method, not a constructor, so it has to be called before ShowAd, which reads
	 * every field set here; _context must be an Activity because ShowAd casts it. Only the first
	 * element of the getAdid result is kept.
	 */
	public void Offerwall_web(Context _context, String _mid, String _ver, String _uid)
	{
		OW_context = _context;
		OW_mid 	    = _mid;
		OW_user = _uid;

		String[] arrDeviceAdid = DeviceAdid.getAdid(OW_context);
		OW_adid       = arrDeviceAdid[0];
		OW_deviceid   = DeviceInfo.getDeviceID(OW_context);

		OW_Version   = _ver;
		OW_Status = 0;
	}

	/**
	 * Returns false before any page has loaded; otherwise the hosts are compared
	 * case-insensitively, so any path on the list's host passes and useclick ignores calls from
	 * pages on other hosts.
	 */
	private boolean isOfferwallPage() {
		String current = OW_webView.getUrl();
		if (current == null)
			return false;
		String host = Uri.parse(current).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(OW_URL).getHost());
	}

	public void ShowAd() {
		Log.d(TAG, "start showad");

		OW_Status = 1;
		// The Handler binds to the looper of the calling thread, so ShowAd must run on the UI
		// thread for the bridge's posted work to touch views.
		mHandler = new Handler();
		OW_layoutRoot = new RelativeLayout(OW_context);
		RelativeLayout.LayoutParams layoutRootParams =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);

		OW_layoutRoot.setLayoutParams(layoutRootParams);

		// get device size
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) OW_context).getWindowManager().getDefaultDisplay().getMetrics(dm);

		// url
		OW_URL = OW_URL.replace("{ver}", OW_Version);
		// Because the field itself was rewritten, a later ShowAd finds no {ver} left and keeps the
		// first version. Query values are appended without URL encoding.
		String szUrl = OW_URL;
		szUrl += "?mid=" + OW_mid;
		szUrl += "&uid=" + OW_user;
		szUrl += "&puid=" + FocusMPartner.GetPuid(OW_context);


		//progress
		OW_Progress = new ProgressDialog(OW_context);
		OW_Progress.setProgressStyle(5);
		//이 시크바가 다른 화면을 터치시 사라지는지 여부
		//false면 사라지지 않음
		//true는 다른 화면을 터치시 사라짐
		OW_Progress.setMessage("로딩중입니다.");
		// Back and outside touches cannot dismiss the dialog; onPageFinished dismisses it, and
		// progress() can show it again.
		OW_Progress.setCancelable(false);
		OW_Progress.show();


		// web view definition
		OW_Bridge = new AndroidBridge();

		OW_webView = new WebView(OW_context);
		OW_webView.setClipToPadding(false);
		OW_webView.setClipChildren(false);
		OW_webView.clearCache(true);
		OW_webView.getSettings().setJavaScriptEnabled(true);
		OW_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Exposes the bridge to page scripts as window.sharelink; it only works because JavaScript
		// was enabled on the line above.
		OW_webView.addJavascriptInterface(OW_Bridge, "sharelink");
		OW_webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		OW_webView.freeMemory();
		OW_webView.loadUrl(szUrl);
		OW_webView.setWebViewClient(new WebViewClientClass());
		OW_webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		OW_webView.requestFocus();
		OW_webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				Log.d(TAG, "KEY Pressed:" + keyCode);
				Log.d(TAG, "viewbStatus:" + viewbStatus);
				Log.d(TAG, "flag:" + event.getAction());
				boolean rtcode = false;
				// Only ACTION_DOWN calls closebox, so one back press acts once; the matching
				// ACTION_UP returns false.
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					OW_Bridge.closebox();
					rtcode = true;
				}

				return rtcode;
			}
		});

		// Sizes the WebView to the exact display pixels read into dm rather than to MATCH_PARENT.
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(dm.widthPixels, dm.heightPixels);

		mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		OW_layoutRoot.addView(OW_webView,mLayoutParams);

		RelativeLayout.LayoutParams layoutRootParams2 =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);

		((Activity)OW_context).addContentView(OW_layoutRoot, layoutRootParams2);
	}

	private class WebViewClientClass extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// mailto links start a send intent and only log when no app handles them; every other
			// URL is loaded in this same WebView. Both cases return true.
			if (url.startsWith("mailto:")) {
				//메일 주소를 체크하여 메일주소일 경우 메일을 보내는 부분
				Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
				try {
					OW_context.startActivity(i);
				} catch (ActivityNotFoundException e) {
					Log.d(TAG, "no activity for " + url);
				}
			} else {
				//해당 주소가 메일주소가 아닐 경우 페이지를 이동
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Runs after every page load, so a dialog reopened by progress() closes when the next
			// page finishes.
			if(OW_Progress.isShowing())
			{
				OW_Progress.dismiss();
			}
		}


	}

	 private class AndroidBridge
	    {
	    	@JavascriptInterface
	    	public void closebox() {

	    		mHandler.post(new Runnable() {
	    			public void run() {
	    				// close layout, or go back when a sub page is shown
	    				if(OW_Status == 1 && viewbStatus == 0)
	    				{
	    					// Clearing OW_Status first makes any later closebox a no-op, since the
	    					// layout is already detached.
	    					OW_Status = 0;
	    					((ViewGroup)OW_layoutRoot.getParent()).removeView(OW_layoutRoot);
	    				}else if(OW_Status == 1 && viewbStatus == 1)
	    				{
	    					// Resets to the list state so the next back press closes the overlay
	    					// unless the page reports a sub page again.
	    					viewbStatus = 0;
	    					OW_webView.goBack();
	    				}
	    			}
	    		});

	    	}

	    	@JavascriptInterface
	    	public void nowstatus(final int nStatus) {

	    		mHandler.post(new Runnable() {
	    			public void run() {
	    				Log.d(TAG, "nowstatus run:" + nStatus);

	    				// Any int is stored; only 0 and 1 match a closebox branch, so other values
	    				// make closebox do nothing.
	    				viewbStatus = nStatus;
	    			}
	    		});

	    	}

	    	@JavascriptInterface
	    	 public void alert(String strMessage) {


	    		 // Unlike the other bridge methods, this runs directly on the calling thread
	    		 // instead of posting to mHandler.
	    		 Toast toast = Toast.makeText(OW_context, strMessage, Toast.LENGTH_LONG);

	    		 /* Center the Toast and display it */

	    		 toast.setGravity(Gravity.CENTER, 0, 0);

	    		 toast.show();
	    	 }

	    	@JavascriptInterface
			 public void useclick(final String status, final String aid, final String mid, final String pkg, final String href) {

				mHandler.post(new Runnable() {
					public void run() {
						if(!isOfferwallPage())
							return;

						// Only a trimmed status of exactly "1" records a click; the browser intent
						// below opens in every case.
						if(status.trim().equals("1"))
							FocusMPartner.SetClick(OW_context, aid, mid, pkg, OW_user);


						// Parameters are joined with &, so href is expected to carry a query
						// already: "...?a=1" becomes "...?a=1&puid2=<device id>&adid=<adid>".
						Intent intent = new  Intent ("android.intent.action.VIEW", Uri . parse (
								href + "&puid2=" + OW_deviceid + "&adid=" + OW_adid));
						// The browser application id extra set to TAG lets the browser reuse one
						// window for all links opened from here.
						intent.putExtra ( "com.android.browser.application_id" , TAG);
						OW_context.startActivity (intent);
					}
				});

			 }

	    	@JavascriptInterface
			 public void progress(final String text) {

				mHandler.post(new Runnable() {
					public void run() {
						// An empty string restores the default loading message; any other text
						// replaces it before the dialog is shown.
						if(text.equals(""))
							OW_Progress.setMessage("로딩중입니다.");
						else
							OW_Progress.setMessage(text);

						OW_Progress.show();
					}
				});

			 }

	    }
}
