package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import kr.co.torsafen.tool.LL;

/**
 * Notice page that SplashActivity opens instead of starting the app when the version check returns
 * notiYn "Y". Loads the "extra.url" extra; links open in the same view and Back walks the web
 * history first. The views are built in code. CommonWebVIew and CashMoreWebView are this screen
 * for their own extra.
 */
public class WebViewActivity extends FreeWallBaseActivity {

	public static final String EXTRA_URL = "extra.url";

	WebView webView;
	ProgressBar progressLoading;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FrameLayout root = new FrameLayout(this);
		webView = new WebView(this);
		root.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		progressLoading = new ProgressBar(this);
		progressLoading.setVisibility(View.GONE);
		root.addView(progressLoading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links load in this view rather than in an outside browser.
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressLoading.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressLoading.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});

		String url = getIntent().getStringExtra(urlExtra());
		LL.d(getClass().getSimpleName(), "url : " + url);
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	/** The name of the extra that carries the page's URL. */
	protected String urlExtra() {
		return EXTRA_URL;
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
