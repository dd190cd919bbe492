package kr.co.pelrerex.mokeywallpaper_v3.activity;

/**
 * In-app web page for landing links (LandingManager.goInnerWebview): WebViewActivity for the "URL"
 * extra.
 */
public class CommonWebVIew extends WebViewActivity {

	public static final String EXTRA_URL = "URL";

	@Override
	protected String urlExtra() {
		return EXTRA_URL;
	}
}
