/*
 * Shows a small floating ad, rendered by a WebView, in a lower corner of an Activity. ShowInAppAd
 * asks the server whether an ad exists for the media id. When the JSON field Result reads "true",
 * AddWebView builds the overlay, hides it off-screen or makes it transparent, and loads the ad
 * page; onPageFinished then slides or fades it in. Settings are static fields written by
 * ShowInAppAd and read by AddWebView and its callbacks, so a later call overwrites an earlier
 * call's position and animation.
 */
package kr.co.dalnetor.focusmpartnerlib.inappad;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import kr.valtarex.android.common.DeviceAdid;
import kr.valtarex.android.common.DeviceInfo;
import kr.valtarex.android.common.Util;
import kr.valtarex.android.common.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class SideFloatingAd {
	/**
	 * Ad box size in dp.
	 */
	private static final int __width = 90;
	private static final int __height = 110;
	/**
	 * Side of the square close button in dp; it sits on the box's top-right corner.
	 */
	private static final int __button_size = 30;
	
	private static final String URL_AD = "https://ad.adserver.example/service/floating.php";
	private static final String URL_CHECK = "http://ad.adserver.example/service/freeList.php?adimg=floating1&out=json&mediaId=";
	
	public enum POSITION {
		LEFT, RIGHT
	}
	
	public enum ANIM {
		SLIDE, FADE
	}
	private static POSITION _position;
	private static ANIM _anim;
	
	/**
	 * Bottom margin in dp; every ShowInAppAd call overwrites it.
	 */
	private static int _offsetButtom = 10 + 40;
	/**
	 * Gap in dp between the ad box and the screen's left or right edge.
	 */
	private static int _offsetSide = 10;
	
	private static Context _context;
	private static String _mid;
	
	/**
	 * Stores the placement settings, then asks the server whether to show an ad; the overlay is
	 * built only from the success callback.
	 */
	public static void ShowInAppAd(final Context context, String mid, POSITION position, ANIM anim, int offsetFromButtom) {
		_context = context;
		
		_position = position;
		_anim = anim;
		_offsetButtom = offsetFromButtom;
		
		_mid = mid;
		
		String url = URL_CHECK + mid;
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    	Log.d("ShowInAppAd", response.toString());
                    	
                    	try {
    						if (response.getString("Result").equals("true")) {
    							// AddWebView reads _context, so it is restored from the captured
    							// parameter before the call and cleared afterwards. The WebView
    							// and button callbacks use view and layoutRoot instead, so
    							// clearing it does not affect them.
    							_context = context;
    			            	AddWebView();
    			            }
    					} catch (JSONException e) {
    						e.printStackTrace();
    					}
    					_context = null;
        	            
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", error.toString());
                        _context = null;
                    }
                }
        );
        VolleySingleton.getInstance(context).getRequestQueue().add(request);
	}
	
	/**
	 * Builds a full-screen transparent layout with the WebView box in a bottom corner and a close
	 * button on its top-right corner. It attaches the layout to the Activity, hides it until the
	 * page finishes loading, and then loads the ad URL.
	 */
	private static void AddWebView() {
		final RelativeLayout layoutRoot = new RelativeLayout(_context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutRoot.setLayoutParams(params);
        
        final WebView webView = new WebView(_context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	boolean result = false;
            	
            	// Store links close the overlay and open through an Intent; returning false still
            	// lets the WebView go on with its own load of that URL. All other links load
            	// inside the WebView.
            	if (url.startsWith("market://") || url.startsWith("https://play.google.com")) {
            		((ViewGroup)layoutRoot.getParent()).removeView(layoutRoot);
            		try {
            			view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            		} catch (ActivityNotFoundException e) {
            			Log.d("SideFloatingAd", "No activity for market url");
            		}
            		result = false;
            	} else {
            		view.loadUrl(url);
            		result = true;
            	}
				return result;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            	// Once the page has loaded, the overlay is shown: SLIDE animates translationX from
            	// its off-screen value back to 0, and FADE raises alpha from 0 to 1.
            	if (Build.VERSION.SDK_INT > 11) {
	            	view.setBackgroundColor(Color.TRANSPARENT);
	            	view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	            	if (_anim == ANIM.SLIDE) {
	            		ObjectAnimator mover = ObjectAnimator.ofFloat(layoutRoot, "translationX", 0);
	                    mover.setDuration(300);
	                    mover.start();
	            	} else {
	            		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(layoutRoot, "alpha", 0f, 1f);
	            		alphaAnimator.setDuration(300);
	            		alphaAnimator.setStartDelay(10);
	            		alphaAnimator.start();
	            	}
            	}
            }
        });
        
        params = new RelativeLayout.LayoutParams((int)Util.convertDpToPixel(__width, _context), (int)Util.convertDpToPixel(__height, _context));
        // The box is anchored to the chosen side and the bottom, inset by _offsetSide and
        // _offsetButtom.
        if (_position == POSITION.LEFT) {
        	params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        	params.leftMargin = (int)Util.convertDpToPixel(_offsetSide, _context);
        } else {
        	params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        	params.rightMargin = (int)Util.convertDpToPixel(_offsetSide, _context);
        }
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = (int)Util.convertDpToPixel(_offsetButtom, _context);
        layoutRoot.addView(webView, params);
        
        Button button = new Button(_context);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ViewGroup)layoutRoot.getParent()).removeView(layoutRoot);
				webView.destroy();
			}
		});
        params = new RelativeLayout.LayoutParams((int)Util.convertDpToPixel(__button_size, _context), (int)Util.convertDpToPixel(__button_size, _context));
        if (_position == POSITION.LEFT) {
        	params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        	// In dp before conversion: 90 - 30 + 10 = 70, so the button spans 70 to 100 and its
        	// right edge meets the box's right edge.
        	params.leftMargin = (int)Util.convertDpToPixel(__width, _context) - (int)Util.convertDpToPixel(__button_size, _context) + (int)Util.convertDpToPixel(_offsetSide, _context);
        } else {
        	params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        	params.rightMargin = (int)Util.convertDpToPixel(_offsetSide, _context);
        }
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // With a bottom offset of 50 dp: 50 + 110 - 30 = 130, so the button's top sits at 160,
        // level with the box's top.
        params.bottomMargin = (int)Util.convertDpToPixel(_offsetButtom, _context) + (int)Util.convertDpToPixel(__height, _context) - (int)Util.convertDpToPixel(__button_size, _context);
        layoutRoot.addView(button, params);

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ((Activity)_context).addContentView(layoutRoot, params);
        
        // The overlay is hidden before it loads: SLIDE moves it outward by the box width plus the
        // side gap, in a 1 ms animation, and FADE sets alpha to 0. Below that SDK level it stays
        // visible and is not animated.
        if (Build.VERSION.SDK_INT > 11) {
	        if (_anim == ANIM.SLIDE) {
	        	ObjectAnimator mover = ObjectAnimator.ofFloat(layoutRoot, "translationX", (_position == POSITION.LEFT ? -1 : 1) * ((int)Util.convertDpToPixel(__width, _context) + (int)Util.convertDpToPixel(_offsetSide, _context)));
	        	mover.setDuration(1);
	        	mover.start();
	        } else {
	        	layoutRoot.setAlpha(0);
	        }
        }
        
        // Index 0 of the returned array becomes c_adid and index 1 becomes p_adid.
        String[] adid = DeviceAdid.getAdid(_context);
        StringBuffer webview_url = new StringBuffer();
		webview_url.append(URL_AD);
		
		// Uses "&" if URL_AD already has a query string, otherwise "?".
		webview_url.append(URL_AD.contains("?") ? "&" : "?");
        webview_url.append("puid=").append(DeviceInfo.getEncryptedDeviceID(_context));
        webview_url.append("&puid2=").append(DeviceInfo.getDeviceID(_context));
        webview_url.append("&c_adid=").append(adid[0]);
        webview_url.append("&p_adid=").append(adid[1]);
        webview_url.append("&mediaId=").append(_mid);
        
        webView.loadUrl(webview_url.toString());
	}
}
