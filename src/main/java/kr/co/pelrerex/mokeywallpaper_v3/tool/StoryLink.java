package kr.co.pelrerex.mokeywallpaper_v3.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import kr.co.torsafen.tool.LL;

/**
 * Posts to Kakao Story through its storylink:// scheme: the installed Kakao Story app opens its
 * posting screen with the text and the link preview (urlInfo) filled in.
 */
public class StoryLink {

	private static final String TAG = "StoryLink";

	private static final String STORYLINK_URI = "storylink://posting";
	private static final String API_VERSION = "1.0";

	private Context mContext;

	private StoryLink(Context context) {
		mContext = context;
	}

	public static StoryLink getLink(Context context) {
		return new StoryLink(context);
	}

	/**
	 * True when an installed app takes the storylink://posting intent. On Android 11 and later the
	 * manifest must declare the storylink scheme under queries for this to see Kakao Story.
	 */
	public boolean isAvailableIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(STORYLINK_URI));
		List<ResolveInfo> list = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list != null && list.size() > 0;
	}

	/**
	 * Opens Kakao Story with
	 * storylink://posting?post=..&appid=..&appver=..&apiver=1.0&appname=..&urlinfo=..
	 * Every value is URL-encoded with encoding. urlInfo ("title", "imageurl" as String[], "type")
	 * goes as one JSON object; array values become JSON arrays.
	 */
	public void openKakaoLink(Activity activity, String post, String appId, String appVer, String appName, String encoding, Map<String, Object> urlInfo) {
		try {
			StringBuilder uri = new StringBuilder(STORYLINK_URI);
			uri.append("?post=").append(URLEncoder.encode(post, encoding));
			uri.append("&appid=").append(URLEncoder.encode(appId, encoding));
			uri.append("&appver=").append(URLEncoder.encode(appVer, encoding));
			uri.append("&apiver=").append(API_VERSION);
			uri.append("&appname=").append(URLEncoder.encode(appName, encoding));
			if (urlInfo != null) {
				uri.append("&urlinfo=").append(URLEncoder.encode(toJson(urlInfo), encoding));
			}

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
			activity.startActivity(intent);
		} catch (UnsupportedEncodingException e) {
			LL.e(TAG, "openKakaoLink encoding: " + e.getMessage());
		}
	}

	private static String toJson(Map<String, Object> map) {
		JSONObject json = new JSONObject();
		try {
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				Object value = entry.getValue();
				if (value instanceof String[]) {
					JSONArray array = new JSONArray();
					for (String item : (String[]) value) {
						array.put(item);
					}
					json.put(entry.getKey(), array);
				} else {
					json.put(entry.getKey(), value);
				}
			}
		} catch (Exception e) {
			LL.e(TAG, "urlinfo: " + e.getMessage());
		}
		return json.toString();
	}
}
