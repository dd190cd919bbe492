package kr.co.dalnetor.focusmpartnerlib;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import kr.valtarex.android.common.DLog;
import kr.valtarex.android.common.Util;

public class EndWebAdDialog extends Dialog {

	/**
	 * WIDTH and HEIGHT size the WebView, but the button offsets below use fixed 300 and 510 dp.
	 * The buttons therefore reach 8 dp right of and 10 dp below the WebView's edges.
	 */
	private final static int WIDTH = 292, HEIGHT = 500, BUTTON_SIZE = 55;

	private Context context;
	private String baseUrl, html;

	private WebView webView;
	private ImageButton buttonCancel, buttonClose;

	public EndWebAdDialog(Context context, String baseUrl, String html) {
		super(context, android.R.style.Theme_Black_NoTitleBar);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0, 0, 0)));
		this.context = context;
		this.baseUrl = baseUrl;
		this.html = html;

		setCanceledOnTouchOutside(false);
		setCancelable(true);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RelativeLayout rootLayout = new RelativeLayout(context);
		rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		        RelativeLayout.LayoutParams.MATCH_PARENT));

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) Util.convertDpToPixel(WIDTH,
		        context), (int) Util.convertDpToPixel(HEIGHT, context));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		webView = new WebView(context);
		// Alpha 0 hides the page until onPageFinished fades it in. Both checks need an API level
		// above 11, so on older versions the page is neither hidden nor faded.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) webView.setAlpha(0);
		webView.setBackgroundColor(0);
		// Clears the cache including disk files, so each dialog fetches the page's resources
		// again.
		webView.clearCache(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setId(Util.generateViewId());
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 마켓 url은 외부로 열고 액티비티 종료
				boolean urlHandled = false;
				if (url.contains("market://")) {
					cancel();
					try {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						DLog.d("EndWebAdDialog", "No activity for market url");
					}
					// context must be an Activity here as well as in the close button.
					Activity activity = (Activity) context;
					activity.finish();
				} else {
					// should override url loading
					view.loadUrl(url);
					urlHandled = true;
				}
				// Returns false for a market URL, which leaves the WebView to handle it. Returns
				// true for other URLs, since loadUrl has already been called for them.
				return urlHandled;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				// fireReady
				webView.loadUrl("javascript:mraid.listeners.ready(true);");

				// onPageFinished can run for each page loaded in this WebView, so the ready call
				// and the fade repeat after navigation inside the dialog.
				if (Build.VERSION.SDK_INT > 11) {
					ObjectAnimator anim = ObjectAnimator.ofFloat(webView, "alpha", 0, 1).setDuration(300);
					anim.setStartDelay(10);
					anim.start();
				}

				DLog.d("StartWebAdDialog", "ON COMPLETE");
			}

		});

		rootLayout.addView(webView, layoutParams);

		buttonCancel = new ImageButton(context);
		buttonCancel.setBackgroundColor(Color.TRANSPARENT);
		buttonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}

		});
		layoutParams = new RelativeLayout.LayoutParams((int) Util.convertDpToPixel(150, context), (int) Util
		        .convertDpToPixel(85, context));
		layoutParams.addRule(RelativeLayout.ALIGN_LEFT, webView.getId());
		layoutParams.addRule(RelativeLayout.ALIGN_TOP, webView.getId());
		// The offset is 510 − 85 dp as in the image dialog; with the WebView 500 dp tall, this
		// button's strip extends 10 dp below it.
		layoutParams.topMargin = (int) Util.convertDpToPixel(510, context) - (int) Util.convertDpToPixel(85, context);

		rootLayout.addView(buttonCancel, layoutParams);

		buttonClose = new ImageButton(context);
		buttonClose.setBackgroundColor(Color.TRANSPARENT);
		buttonClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
				Activity activity=(Activity) context;
				activity.moveTaskToBack(true);
				activity.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		
		layoutParams = new RelativeLayout.LayoutParams((int) Util.convertDpToPixel(150, context), (int) Util
		        .convertDpToPixel(85, context));
		layoutParams.alignWithParent = true;
		layoutParams.addRule(RelativeLayout.ALIGN_LEFT, webView.getId());
		layoutParams.addRule(RelativeLayout.ALIGN_TOP, webView.getId());
		// 300 − 150 dp puts this button's right edge at 300 dp, 8 dp past the 292 dp WebView.
		layoutParams.leftMargin = (int) Util.convertDpToPixel(300, context) - (int) Util.convertDpToPixel(150, context);
		layoutParams.topMargin = (int) Util.convertDpToPixel(510, context) - (int) Util.convertDpToPixel(85, context);

		rootLayout.addView(buttonClose, layoutParams);

		setContentView(rootLayout);

		// Loading starts only after the content view is set. baseUrl is used to resolve relative
		// links inside html.
		webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
	}

}
