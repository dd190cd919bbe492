package kr.co.pelrerex.mokeywallpaper_v3.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import kr.co.torsafen.tool.LL;

/**
 * Sends a link message through KakaoTalk's kakaolink:// scheme (used by KakaoShareManager). Newer
 * sharing goes through KakaoUtility.
 */
public class KakaoLink {

	private static final String TAG = "KakaoLink";

	private static final String KAKAOLINK_URI = "kakaolink://sendurl";
	private static final String API_VERSION = "2.0";

	private Context mContext;

	private KakaoLink(Context context) {
		mContext = context;
	}

	public static KakaoLink getLink(Context context) {
		return new KakaoLink(context);
	}

	/**
	 * True when an installed app takes the kakaolink://sendurl intent. On Android 11 and later the
	 * manifest must declare the kakaolink scheme under queries for this to see KakaoTalk.
	 */
	public boolean isAvailableIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(KAKAOLINK_URI));
		List<ResolveInfo> list = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list != null && list.size() > 0;
	}

	/**
	 * Opens KakaoTalk with
	 * kakaolink://sendurl?url=..&msg=..&appid=..&appver=..&apiver=2.0&appname=..
	 * Every value is URL-encoded with encoding.
	 */
	public void openKakaoLink(Activity activity, String url, String msg, String appId, String appVer, String appName, String encoding) {
		try {
			StringBuilder uri = new StringBuilder(KAKAOLINK_URI);
			uri.append("?url=").append(URLEncoder.encode(url, encoding));
			uri.append("&msg=").append(URLEncoder.encode(msg, encoding));
			uri.append("&appid=").append(URLEncoder.encode(appId, encoding));
			uri.append("&appver=").append(URLEncoder.encode(appVer, encoding));
			uri.append("&apiver=").append(API_VERSION);
			uri.append("&appname=").append(URLEncoder.encode(appName, encoding));

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
			activity.startActivity(intent);
		} catch (UnsupportedEncodingException e) {
			LL.e(TAG, "openKakaoLink encoding: " + e.getMessage());
		}
	}
}
