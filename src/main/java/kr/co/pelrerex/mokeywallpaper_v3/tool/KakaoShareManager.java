/*
 * Shares a wallpaper through KakaoLink. When the link intent is available, it builds a URL from
 * the wallpaper id plus a type query taken from the app's release type, then opens the link.
 * Otherwise it shows a dialog asking the user to install or update KakaoTalk.
 */
package kr.co.pelrerex.mokeywallpaper_v3.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import kr.co.torsafen.common.Utility;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;

public class KakaoShareManager 
{
	public boolean share(Activity activity, String szId, String szTitle) 
	{
		boolean isShared = false;

		String szReleaseType = "";
		// The application context must be a WallpaperApplication. This cast is outside the try
		// block, so a failure is thrown to the caller.
		szReleaseType = String.format("?type=%s", ((WallpaperApplication)activity.getApplicationContext()).getReleaseType());

		String szMessage = "멋진 배경화면을 공유합니다!\n\"" + szTitle + "\"\n";

		String szUrl = "";

		try 
		{
			KakaoLink kakaoLink = KakaoLink.getLink(activity);

			if (kakaoLink.isAvailableIntent()) 
			{
				String szAppId = activity.getPackageName();
				szUrl = "http://ap.wallpaper.example/" + szId + szReleaseType;

				// The package name serves as the app id, along with a fixed version, app name and
				// encoding.
				sendKakaoLink(activity, kakaoLink, szUrl, szMessage, Utility.isNull(szAppId), "2.0", "무료배경화면", "UTF-8");

				isShared = true;
			} 
			else 
			{
				AlertDialog.Builder b = new AlertDialog.Builder(activity);
				b.setTitle("확인").setMessage("카카오톡이 설치되어 있지 않거나, 낮은 버전입니다.\n카카오톡을 새로 설치 해 주세요.").setNeutralButton("OK", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int id) { dialog.dismiss(); }
				});

				AlertDialog dialog = b.create();
				dialog.show();
			}
		} catch (Exception ex) 
		{
		}

		// True only when the link was sent; any exception leaves it false.
		return isShared;
	}

	private void sendKakaoLink(Activity activity, KakaoLink kakaoLink, String szUrl, String szMessage, String szAppId, String szAppVersion, String szAppName, String szEncoding) 
	{
		kakaoLink.openKakaoLink(activity, szUrl, szMessage, Utility.isNull(szAppId), szAppVersion, szAppName, szEncoding);
	}
}
