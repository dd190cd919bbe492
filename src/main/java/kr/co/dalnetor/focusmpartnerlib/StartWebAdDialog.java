package kr.co.dalnetor.focusmpartnerlib;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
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
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import kr.valtarex.android.common.DLog;
import kr.valtarex.android.common.Util;

public class StartWebAdDialog extends Dialog
{
	/**
	 * Sizes are in dp and are converted per device; the square button's left margin is WIDTH −
	 * BUTTON_SIZE = 237 dp.
	 */
	private static final int WIDTH = 292;
	private static final int HEIGHT = 430;
	private static final int BUTTON_SIZE = 55;

	private String baseUrl;
	private String html;

	private WebView webView;
	private Button buttonClose;
	private Context context;

	public StartWebAdDialog(Context context, String baseUrl, String html)
	{
		super(context, android.R.style.Theme_Black_NoTitleBar);
		// Alpha 200 of 255 dims the host screen behind the ad.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0, 0, 0)));

		this.context = context;
		this.baseUrl = baseUrl;
		this.html = html;

		setCanceledOnTouchOutside(false);
		setCancelable(true);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// build UI programatically
		RelativeLayout layoutParent = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParentParams =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParent.setLayoutParams(layoutParentParams);

		// set position by convert dp to pixel
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
				(int) Util.convertDpToPixel(WIDTH, context),
				(int) Util.convertDpToPixel(HEIGHT, context));
		webViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		// initiate webview immediately when dialog created
		webView = new WebView(context);
		if (Build.VERSION.SDK_INT > 11)
		{
			// Starting invisible hides the content until onPageFinished fades it in; at API 11 and
			// below there is no fade, so the view shows at once.
			webView.setAlpha(0f);
		}
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.clearCache(true);
		webView.setId(Util.generateViewId());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result)
			{
				return super.onJsAlert(view, url, message, result);
			}
		});

		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// A market link cancels the dialog and starts a view intent, logging when no app
				// handles it; returning false leaves the URL to the WebView's default handling.
				if (url.startsWith("market://"))
				{
					cancel();
					try {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						DLog.d("StartWebAdDialog", "No activity for market url");
					}
					return false;
				}
				else
				{
					// Any other URL is loaded explicitly in this WebView and true is returned.
					view.loadUrl(url);
				}
				return true;
			}


			@Override
			public void onPageFinished(WebView view, String url)
			{
				// Runs after every page finish, including later navigations, and depends on the
				// loaded HTML defining mraid.listeners.ready.
				webView.loadUrl("javascript:mraid.listeners.ready(true);");

				if (Build.VERSION.SDK_INT > 11)
				{
					ObjectAnimator alpha = ObjectAnimator.ofFloat(webView, "alpha", 0f, 1f);
					alpha.setDuration(300);
					// The 10 ms start delay lets the fade begin just after the ready call has been
					// queued.
					alpha.setStartDelay(10);
					alpha.start();
				}
			}
		});
		layoutParent.addView(webView, webViewParams);

		// create close button
		buttonClose = new Button(context);
		buttonClose.setBackgroundColor(Color.TRANSPARENT);
		buttonClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cancel();
			}
		});

		RelativeLayout.LayoutParams buttonParams =
				new RelativeLayout.LayoutParams((int) Util.convertDpToPixel(BUTTON_SIZE, context), (int) Util.convertDpToPixel(BUTTON_SIZE, context));
		buttonParams.addRule(RelativeLayout.ALIGN_LEFT, webView.getId());
		buttonParams.addRule(RelativeLayout.ALIGN_TOP, webView.getId());
		buttonParams.leftMargin = (int) Util.convertDpToPixel(WIDTH, context) - (int) Util.convertDpToPixel(BUTTON_SIZE, context);
		// Aligning to the WebView's left and top edges and then offsetting by the margin places
		// the 55 dp button flush with the WebView's right edge.
		layoutParent.addView(buttonClose, buttonParams);

		// set ui views
		setContentView(layoutParent);

		// load ad html
		webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
	}
}
