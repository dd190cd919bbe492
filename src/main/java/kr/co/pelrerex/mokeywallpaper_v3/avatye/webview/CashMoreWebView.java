package kr.co.pelrerex.mokeywallpaper_v3.avatye.webview;

import kr.co.pelrerex.mokeywallpaper_v3.activity.CommonWebVIew;

/**
 * Avatye cash page opened from AvatyeBannerView: the in-app web page for the "URL" extra (base URL
 * plus landing parameters).
 */
public class CashMoreWebView extends CommonWebVIew {
}
