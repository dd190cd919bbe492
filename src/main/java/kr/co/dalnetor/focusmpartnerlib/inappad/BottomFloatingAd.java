/*
 * Shows one bottom-anchored image ad as an overlay on an Activity's content. ShowAd removes any
 * earlier overlay, POSTs the media id and screen size to the ad server, takes the first campaign
 * and downloads its image; then showAd builds the overlay. All state is held in static fields
 * shared by the Volley callbacks, the countdown timer thread and MyHandler, so only one ad exists
 * at a time and each ShowAd call replaces the last. View work goes through MyHandler messages: 0
 * slides in, 1 slides out, 5 updates the countdown, 8 opens the landing URL, 9 removes the
 * overlay, 10 reports an impression, and 20 and 21 report load success or failure.
 */
package kr.co.dalnetor.focusmpartnerlib.inappad;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import kr.valtarex.android.common.Util;
import kr.valtarex.android.common.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BottomFloatingAd {
	private static final String TAG = "BottomFloatingAd";

	private static final String URL_REQUEST = "http://ad.adserver.example/service/freeList_bigfloating.php";
	private static final String URL_REPORT = "http://ad.adserver.example/service/freeShow.php";
	
	/**
	 * Margins in dp that place the countdown text inside the top-right corner of the ad image.
	 */
	private static final int paddingTextTop = 6;
	private static final int paddingTextRight = 9;
	/**
	 * Side of the square close button in dp; it sits on the image's top-right corner.
	 */
	private static final int __button_size = 30;
	
	/**
	 * Written by every ShowAd call and read later by showAd and MyHandler; it must be an Activity,
	 * because getRequestJson and showAd both cast it.
	 */
	private static Context _context;
	/**
	 * Bottom margin in dp; it is also added to the image height to get the slide distance.
	 */
	private static int offset = 0;
	private static String mid;
	private static String adid;
	private static String landingUrl;
	private static String imageUrl;
	private static Bitmap bitmap;
	
	private static int width;
	private static int height;
	/**
	 * Countdown value; the timer thread decrements it and message 5 displays it.
	 */
	private static int seconds;
	private static int cutTime;
	private static boolean closeEnable;
	private static boolean showTimer;

	private static Timer timer;
	private static TimerTask timerTask;
		
	/**
	 * The overlay currently attached, or null; it is cleared whenever it is removed, so later
	 * removals skip it.
	 */
	private static PDRelativeLayout layoutRoot = null;
	private static OutlineTextView textSeconds;
	
	public static void ShowAd(Context context, String m_id) {
		ShowAd(context, m_id, 10);
	}
	public static void ShowAd(Context context, String m_id, int bottomOffset) {
		ShowAd(context, m_id, bottomOffset, null);
	}
	
	private static ResultCallback _callback = null;
	public interface ResultCallback {
		void onComplete(boolean isSuccess);
	}
	
	/**
	 * Each call discards the previous ad, stores its arguments in the shared static fields and
	 * starts the campaign request; the callback hears true or false once loading ends.
	 */
	public static void ShowAd(Context context, String m_id, int bottomOffset, ResultCallback callback) {
		// Cancel any running countdown first, so its task cannot post slide-out or close messages
		// against the new ad.
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
		
		if (layoutRoot != null && layoutRoot.getParent() != null) {
			try {
				((ViewGroup)layoutRoot.getParent()).removeView(layoutRoot);
				layoutRoot = null;
			} catch (NullPointerException e) {
			}
		}
		
		_context = context;
		offset = bottomOffset;
		mid = m_id;
		_callback = callback;
		
		// A new handler is made per call; the no-argument Handler binds to the calling thread's
		// Looper, so ShowAd must run on a thread with a Looper.
		handler = new MyHandler();
		
    	Log.d(TAG, mid);
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                URL_REQUEST,
                getRequestJson(context, mid),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    	Log.d(TAG, response.toString());
                    	
                    	try {
                    		// Only a true result with at least one campaign continues; every other
                    		// path falls through to message 21, so the callback still hears
                    		// failure.
                    		if (response.getBoolean("result")) {
                    			JSONArray jarr = response.getJSONArray("campaigns");
                    			if (jarr.length() > 0) {
                    				// Only the first campaign is used; any others are ignored.
                    				JSONObject jobj = jarr.getJSONObject(0);
                    				
                    				adid = jobj.getString("adid");
                    				cutTime = jobj.getInt("cut_time");
                    				landingUrl = jobj.getString("app_down_url");
                    				imageUrl = jobj.getString("ad_image_url");
                    				
                    				width = jobj.getInt("ad_image_width");
                    				height = jobj.getInt("ad_image_height");

                    				showTimer = jobj.getBoolean("cuttime_enable");
                    				closeEnable = jobj.getBoolean("close_btn");
                    				
            						ImageRequest ir = new ImageRequest(
            								imageUrl,
            								new Response.Listener<Bitmap>() {
            								    @Override
                                                public void onResponse(Bitmap response) {
                                                    bitmap = response;
                                                    // showAd may return without attaching anything when
                                                    // the landing URL is blank, and message 20 is still
                                                    // sent afterwards.
                                                    showAd();
                                                    handler.sendEmptyMessage(20);
                                                }
            								}, 0, 0, null, new Response.ErrorListener() {
            								    @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    Log.e(TAG, error.toString());
                                                    handler.sendEmptyMessage(21);
                                                }
            								});
            						VolleySingleton.getInstance(_context).getRequestQueue().add(ir);
            						
            						// Returning skips the failure message below; the image
            						// callbacks report the outcome instead.
            						return;
                    			}
                    		}
                    		handler.sendEmptyMessage(21);
                    	} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(21);
						}
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	Log.e(TAG, error.toString());
                    	handler.sendEmptyMessage(21);
                    }
                }
        );
        VolleySingleton.getInstance(context).getRequestQueue().add(request);
	}
	
   	/**
   	 * Builds the POST body with mid and the screen size in pixels from the Activity's default
   	 * display; if a JSON put fails it returns null instead.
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
	 * Builds the overlay: a full-screen layout holding the image, a transparent same-sized button
	 * over it, the countdown text and an optional close button. It then attaches the layout to the
	 * Activity content and starts the countdown. It does nothing without a bitmap and a non-blank
	 * landing URL.
	 */
	private static void showAd() {
		if (bitmap == null || landingUrl == null || landingUrl.trim().equals("")) {
			return;
		}
		
		layoutRoot = new PDRelativeLayout(_context);
		// The overlay starts invisible; message 0 makes it visible and slides it up from below.
		setAlpha(layoutRoot, 0);
		layoutRoot.setClipToPadding(false);
		layoutRoot.setClipChildren(false);
		layoutRoot.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		ImageView image = new ImageView(_context);
		image.setImageBitmap(bitmap);
		// The image and the click button below get the same size, centering and bottom margin, so
		// the button exactly covers the image.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)Util.convertDpToPixel(width, _context), (int)Util.convertDpToPixel(height, _context));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.bottomMargin = (int)Util.convertDpToPixel(offset, _context);
		layoutRoot.addView(image, params);
		
		Button button = new Button(_context);
		// A unique id is required because the text and close button align to this button by id.
		button.setId(generateViewId());
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(8);
			}
		});
		params = new RelativeLayout.LayoutParams((int)Util.convertDpToPixel(width, _context), (int)Util.convertDpToPixel(height, _context));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.bottomMargin = (int)Util.convertDpToPixel(offset, _context);
		layoutRoot.addView(button, params);
		
		// A 3-pixel white outline around black text keeps the countdown readable over any image.
		textSeconds = new OutlineTextView(_context, 3, Color.WHITE);
		textSeconds.setTextColor(Color.BLACK);
		textSeconds.setText("");
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_TOP, button.getId());
		params.addRule(RelativeLayout.ALIGN_RIGHT, button.getId());
		params.topMargin = (int)Util.convertDpToPixel(paddingTextTop, _context);
		params.rightMargin = (int)Util.convertDpToPixel(paddingTextRight, _context);
		layoutRoot.addView(textSeconds, params);
        
		// The close button is added after the click button, so it is drawn above it and taps on
		// that corner close the ad instead of opening it.
		if (closeEnable) {
			Button buttonClose = new Button(_context);
			buttonClose.setId(generateViewId());
			buttonClose.setBackgroundColor(Color.TRANSPARENT);
			buttonClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(9);
				}
			});
			params = new RelativeLayout.LayoutParams((int)Util.convertDpToPixel(__button_size, _context), (int)Util.convertDpToPixel(__button_size, _context));
			params.addRule(RelativeLayout.ALIGN_TOP, button.getId());
			params.addRule(RelativeLayout.ALIGN_RIGHT, button.getId());
			layoutRoot.addView(buttonClose, params);
		}
		
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		((Activity)_context).addContentView(layoutRoot, params);
		handler.sendEmptyMessage(0);
		
		// For example, with cut_time 3 the text shows 3 at once; after 2 s it becomes 2, then 1,
		// then 0, which also starts the slide-out. One second later -1 removes the overlay through
		// message 9.
		if (cutTime > 0) {
			seconds = cutTime;
			handler.sendEmptyMessage(5);

			timer = new Timer();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					seconds--;
					handler.sendEmptyMessage(5);
					if (seconds == 0) {
						handler.sendEmptyMessage(1);
					} else if (seconds == -1) {
						handler.sendEmptyMessage(9);
					}
				}
			};
			timer.schedule(timerTask, 2000, 1000);
		}
		
		// An impression is reported each time showAd gets this far.
		handler.sendEmptyMessage(10);
	}
	
	/**
	 * Runs on the Looper of the thread that called ShowAd, so every view change from the timer
	 * thread or Volley callbacks happens there.
	 */
	static class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				setAlpha(layoutRoot, 1);
				// Below that SDK level the overlay simply appears, without the slide.
				if (Build.VERSION.SDK_INT > 11) {
					// Slides the whole overlay from the image height plus the bottom offset (in
					// pixels) below its final place up to 0.
					ObjectAnimator mover = ObjectAnimator.ofFloat(layoutRoot, "translationY", (int)Util.convertDpToPixel(height, _context) + (int)Util.convertDpToPixel(offset, _context), 0);
					mover.setDuration(1000);
					mover.start();
				}
			} else if (msg.what == 1) {
				if (Build.VERSION.SDK_INT > 11) {
					ObjectAnimator mover = ObjectAnimator.ofFloat(layoutRoot, "translationY", 0, (int)Util.convertDpToPixel(height, _context) + (int)Util.convertDpToPixel(offset, _context));
					mover.setDuration(1000);
					mover.start();
				}
			} else if (msg.what == 5) {
				// The countdown is tracked even when it is hidden; only the text update depends on
				// showTimer.
				if (showTimer) {
					textSeconds.setText("" + seconds);
					layoutRoot.invalidate();
				}
			} else if (msg.what == 8) {
				if (timer != null) {
					timer.cancel();
				}
				timer = null;
				// Removing the view detaches it, and PDRelativeLayout then posts message 9; by
				// then layoutRoot is null, so that message only cancels the already-stopped timer.
				if (layoutRoot != null && layoutRoot.getParent() != null) {
					try {
						((ViewGroup)layoutRoot.getParent()).removeView(layoutRoot);
						layoutRoot = null;
					} catch (NullPointerException e) {
						layoutRoot = null;
					}
				}
				// No new-task flag is set, because _context is the Activity that hosts the
				// overlay.
				_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl)));
			} else if (msg.what == 9) {
				if (timer != null) {
					timer.cancel();
				}
				timer = null;
				if (layoutRoot != null && layoutRoot.getParent() != null) {
					try {
						((ViewGroup)layoutRoot.getParent()).removeView(layoutRoot);
						layoutRoot = null;
					} catch (NullPointerException e) {
						layoutRoot = null;
					}
				}
			} else if (msg.what == 10) {
				// mid and adid are appended as they are, without URL encoding; the reply is only
				// logged.
				String url = URL_REPORT + "?mid=" + mid + "&aid=" + adid;
		        JsonObjectRequest request = new JsonObjectRequest(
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
		                }
		        );
		        VolleySingleton.getInstance(_context).getRequestQueue().add(request);
			} else if (msg.what == 20) {	// success loading resource
				if (_callback != null) {
					_callback.onComplete(true);
				}
			} else if (msg.what == 21) {	// fail loading resource
				if (_callback != null) {
					_callback.onComplete(false);
				}
			}
		}
	}
	
	/**
	 * Replaced on every ShowAd call; older anonymous callbacks read this field and so post to the
	 * newest handler.
	 */
	private static MyHandler handler;
	
	@SuppressLint("NewApi")
	public static void setAlpha(View view, float alpha) {
		if (Build.VERSION.SDK_INT < 11) {
		    final AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
		    animation.setDuration(0);
		    animation.setFillAfter(true);
		    view.startAnimation(animation);
		} else {
			view.setAlpha(alpha);
		}
  	}
	
	/**
	 * Any detachment of the overlay, including when its Activity is torn down, posts message 9 so
	 * the timer stops and the static reference is dropped.
	 */
	private static class PDRelativeLayout extends RelativeLayout {
		public PDRelativeLayout(Context context) {
			super(context);
		}
		@Override
		protected void onDetachedFromWindow() {
			Log.d(TAG, "onDetachedFromWindow Called");
			handler.sendEmptyMessage(9);
		}
	}

	/**
	 * Draws its text twice: first as a stroke in the outline color, then filled in the original
	 * colors on top.
	 */
	public static class OutlineTextView extends TextView {  
	    private boolean hasStroke = false;  
	    private float mStrokeWidth = 0;  
	    private int mStrokeColor;  
	    /** 
	     *         * 设置文字边框 
	     *         * @param width 边框粗细 
	     *         * @param color 边框颜色 
	     *        
	     */  
	    public OutlineTextView(Context context, float width, int color) {  
	        super(context);  
	        hasStroke = true;  
	        mStrokeWidth = width;  
	        mStrokeColor = color;  
	    }  
	  
	    @Override  
	    protected void onDraw(Canvas canvas) {  
	        if (hasStroke) {  
	            // The colors are saved so they can be restored after the stroke pass.
	            ColorStateList states = getTextColors();  
	            getPaint().setStyle(Paint.Style.STROKE);  
	            getPaint().setStrokeWidth(mStrokeWidth);  
	            setTextColor(mStrokeColor);  
	            super.onDraw(canvas);  
	            getPaint().setStyle(Paint.Style.FILL);  
	            setTextColor(states);  
	        }  
	        super.onDraw(canvas);  
	    }  
	} 
	
	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

	/**
	 * Returns the current counter and advances it atomically, retrying if another thread changed
	 * it in between; after 0x00FFFFFF the next id returned is 1.
	 */
	private static int generateViewId() {
	    int result, newValue;
	    do {
	        result = sNextGeneratedId.get();
	        // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
	        newValue = result + 1;
	        if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
	    } while (!sNextGeneratedId.compareAndSet(result, newValue));
	    return result;
	}
}
