/*
 * Fetches one full-screen exit ad and shows it when the user leaves the app. Initialize posts the
 * mid and screen size, keeps the first campaign's id, landing URL and image in static fields, and
 * fetches the bitmap with a second request. Show opens an exit dialog only once both the id and
 * the bitmap have arrived. The dialog, ad taps, the close button and the back key talk to
 * TadHandler through message codes 0, 8 and 9. Initialize must run first because it sets the
 * shared context and the handler, and that context must be an Activity.
 */
package kr.co.dalnetor.focusmpartnerlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.concurrent.atomic.AtomicInteger;

import kr.valtarex.android.common.Util;
import kr.valtarex.android.common.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TerminationAd {
	private static final String TAG = "TerminationAd";
	private static final String URL_REQUEST = "http://ad.adpartner.example/service/freeList_fullend.php";
	private static final String URL_REPORT = "http://ad.adpartner.example/service/freeShow.php";
	/**
	 * Used in dp for both the width and the height of the close button, through
	 * Util.convertDpToPixel.
	 */
	public static final int sizeCloseButton = 50;

	/**
	 * Cast to Activity in AddAdView, TadHandler and onPageFinished, so it must be an Activity.
	 */
	private static Context _context = null;
	private static String _mid = null;
	
	private static String _adid = null;
	private static String _imageUrl = null;
	/**
	 * Filled in asynchronously by the image request, and stays null if that download fails.
	 * Together with _adid it decides whether Show and message 0 present the ad.
	 */
	private static Bitmap _bitmap = null;
	/**
	 * Reset to false on each ad tap, so only the first onPageFinished after a tap starts the
	 * landing intent.
	 */
	private static boolean _playgoogle = false;
	private static WebView _webView;
	
	private static String _landingUrl;
	private static boolean _isInitialized = false; 
	private static RelativeLayout layoutRoot = null;
	/**
	 * Handler() binds to the Looper of the thread that calls Initialize, so Initialize must run on
	 * a thread that has a Looper, such as the main thread.
	 */
	private static TadHandler _handler = null;
	
	/**
	 * Clears any previous ad first. Both network calls are asynchronous, so Show returns false
	 * until the JSON and the bitmap have both arrived.
	 */
	public static void Initialize(Context context, String mid) {
		_isInitialized = false;
		_context = context;
		_mid = mid;
		_handler = new TadHandler();
		_adid = null;
		_bitmap = null;
				
		JsonObjectRequest jsObjRequest = new JsonObjectRequest(
				Request.Method.POST,
				URL_REQUEST,
				getRequestJson(context, mid),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, response.toString());
						try {
							if (response.getBoolean("result")) {
								JSONArray jarr = response.getJSONArray("campaigns");
								// An empty list or a false result leaves _adid and _bitmap null,
								// so no ad is shown.
								if (jarr.length() > 0) {
									JSONObject jobj = (JSONObject)jarr.getJSONObject(0);
									_adid = jobj.getString("adid");
									_landingUrl = jobj.getString("app_down_url");
									_imageUrl = jobj.getString("ad_image_url");
									
									// Get Bitmap
									ImageRequest ir = new ImageRequest(_imageUrl, new Response.Listener<Bitmap>() {										
										@Override
										public void onResponse(Bitmap response) {					
											_bitmap = response;
										}
									}, 0, 0, null, null);
									VolleySingleton.getInstance(_context).getRequestQueue().add(ir);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.toString());
					}
				});
		VolleySingleton.getInstance(context).getRequestQueue().add(jsObjRequest);
		_isInitialized = true;
	}
	
	/**
	 * Returns false and shows nothing when the ad isn't ready, so the caller can handle the exit
	 * itself. True means the dialog now owns the exit flow.
	 */
	public static boolean Show(Context context) {
		boolean result = true;
		if (_adid != null && _bitmap != null) {
			// terminate dialog
			AlertDialog.Builder ad = new AlertDialog.Builder(context);
			ad.setTitle("종료");
			ad.setMessage("앱을 종료하시겠습니까?");
			
			ad.setPositiveButton("종 료", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					_handler.sendEmptyMessage(0);
				}
			});
			
			// Only this button leaves the app running. Confirming or cancelling both post message
			// 0.
			ad.setNegativeButton("취 소", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
				}
			});
			// Cancelling the dialog with the back key still shows the ad, unlike the negative
			// button.
			ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					_handler.sendEmptyMessage(0);
					dialog.dismiss();
				}
			});
			ad.show();
		}
		else
			result = false;
		
		return result;
	}
	
	/**
	 * Lays an overlay over the current content in this order: the screen-sized image, a
	 * transparent full-screen button that catches taps and keys, then the close button. Later
	 * views sit above earlier ones and get touches first. The WebView is never attached to the
	 * layout and only loads the landing URL.
	 */
	public static void AddAdView(Context context) {
		
		layoutRoot = new RelativeLayout(_context);
		layoutRoot.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		ImageView image = new ImageView(_context);
		// The id lets the close button align to the image's top-right corner.
		image.setId(generateViewId());
		image.setImageBitmap(_bitmap);
		image.setAdjustViewBounds(true);
		image.setScaleType(ImageView.ScaleType.FIT_XY);

		// The image is sized to the display in pixels, and FIT_XY stretches the bitmap to it, for
		// example to 1080x1920.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels);
		
		layoutRoot.addView(image, params);
		
		Button button = new Button(_context);
		button.setFocusableInTouchMode(true);
		// Taking focus lets this button's key listener receive the back key while the overlay is
		// up.
		button.requestFocus();
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_playgoogle = false;
				_handler.sendEmptyMessage(8);
			}
		});
		button.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.d(TAG, "KEY Pressed:" + keyCode);
				// 4 is KeyEvent.KEYCODE_BACK. Returning true for every key keeps all keys from
				// reaching the activity.
				if (keyCode == 4) {
					_handler.sendEmptyMessage(9);
				}
				
				return true;	// handled
			}
		});
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutRoot.addView(button, params);
		
		// close button
		Button buttonClose = new Button(_context);
		buttonClose.setBackgroundColor(Color.TRANSPARENT);
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_handler.sendEmptyMessage(9);
			}
		});
		params = new RelativeLayout.LayoutParams((int)Util.convertDpToPixel(sizeCloseButton, _context), (int)Util.convertDpToPixel(sizeCloseButton, _context));
		params.addRule(RelativeLayout.ALIGN_TOP, image.getId());
		params.addRule(RelativeLayout.ALIGN_RIGHT, image.getId());
		// Added last, so it lies above the full-screen button and catches touches in its corner.
		layoutRoot.addView(buttonClose, params);
		
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		((Activity)_context).addContentView(layoutRoot, params);
		
		_webView = new WebView(context);
		// Alpha 0 keeps the WebView invisible on API levels above 11.
		if (Build.VERSION.SDK_INT > 11) {
			_webView.setAlpha(0.0f);
		}
		_webView.setBackgroundColor(Color.TRANSPARENT);
		_webView.clearCache(true);
		_webView.setId(Util.generateViewId());
		_webView.getSettings().setJavaScriptEnabled(true);
		_webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			};
		});
		
		_webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// 마켓으로 이동
				if (!_playgoogle) {
					Intent installVersion = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					installVersion.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					_context.startActivity(installVersion);
					_playgoogle = true;
				}
				
				((Activity)TerminationAd._context).moveTaskToBack(true);
				((Activity)TerminationAd._context).finish();
			};
		});
	}
	
	/**
	 * Builds a body of the form {"mid":mid,"width":px,"height":px}. It returns null if a
	 * JSONException occurs.
	 */
	private static JSONObject getRequestJson(Context context, String mid) {
		JSONObject jobjRequest = new JSONObject();
		try {
			jobjRequest.put("mid", mid);
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			jobjRequest.put("width", metrics.widthPixels);
			jobjRequest.put("height", metrics.heightPixels);
			
		} catch (JSONException e) {
			e.printStackTrace();
			jobjRequest = null;
		}
		return jobjRequest;
	}
	
	/**
	 * Sends the impression report without waiting for it, and only logs the reply. It is called
	 * once for each message 0 that shows the ad.
	 */
	private static void SendReport() {
		// For example, mid "abc" and adid "42" give "?mid=abc&aid=42".
		String url = URL_REPORT + "?mid=" + _mid + "&aid=" + _adid;
		JsonObjectRequest jsObjRequest = new JsonObjectRequest(
				Request.Method.GET,
				url,
				null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, response.toString());
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.toString());
					}
				});
		VolleySingleton.getInstance(_context).getRequestQueue().add(jsObjRequest);
	}
	
	////////////////////////////////////////////////////////////////////////////
	///////// generateViewId 보완
	
	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
	
	/**
	 * Returns the current counter value and advances it through a compare-and-set. If another
	 * thread changes the counter first, it retries. A counter at 0x00FFFFFF returns that value and
	 * wraps to 1.
	 */
	private static int generateViewId() {
		for (;;) {
			final int result = sNextGeneratedId.get();
			// keep generated IDs at or below 0x00FFFFFF
			int newValue = result + 1;
			if (newValue > 0x00FFFFFF)
				newValue = 1; // Roll over to 1, not 0.
			if (sNextGeneratedId.compareAndSet(result, newValue)) {
				return result;
			}
		}
	}
	
	/**
	 * Runs on the Looper of the thread that called Initialize. Code 0 shows the ad or exits, 8
	 * loads the landing URL, and 9 exits.
	 */
	static class TadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Checked again because the handler can be reached without passing Show's check.
				// Without an ad, the app exits straight away.
				if (_adid != null && _bitmap != null) {
					TerminationAd.AddAdView(_context);
					TerminationAd.SendReport();
				}
				else {
					((Activity)TerminationAd._context).moveTaskToBack(true);				
					((Activity)TerminationAd._context).finish();
					// Kills the process after finish(), so nothing of the app keeps running.
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			} else if (msg.what == 8) {
				// Starts the load whose onPageFinished opens the landing URL and then closes the
				// activity.
				TerminationAd._webView.loadUrl(TerminationAd._landingUrl);
			} else if (msg.what == 9) {
				((Activity)TerminationAd._context).moveTaskToBack(true);				
				((Activity)TerminationAd._context).finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}		
	}
}
