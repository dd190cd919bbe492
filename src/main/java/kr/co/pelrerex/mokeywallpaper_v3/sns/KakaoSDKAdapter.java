package kr.co.pelrerex.mokeywallpaper_v3.sns;

import android.content.Context;

import com.kakao.auth.IApplicationConfig;
import com.kakao.auth.KakaoAdapter;

import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;

/**
 * Passed to KakaoSDK.init in WallpaperApplication.onCreate. Gives the SDK the application context,
 * so it must be used only after WallpaperApplication has set its instance.
 */
public class KakaoSDKAdapter extends KakaoAdapter {

	@Override
	public IApplicationConfig getApplicationConfig() {
		return new IApplicationConfig() {
			@Override
			public Context getApplicationContext() {
				return WallpaperApplication.getAplicationContext();
			}
		};
	}
}
