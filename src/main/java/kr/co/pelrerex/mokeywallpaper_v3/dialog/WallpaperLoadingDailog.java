package kr.co.pelrerex.mokeywallpaper_v3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import kr.co.pelrerex.mokeywallpaper_v3.R;

/**
 * Loading spinner shown over the screen while a request runs. Transparent, and not cancelable, so
 * Back and outside touches do nothing; the caller dismisses it when the response arrives.
 */
public class WallpaperLoadingDailog extends Dialog {

	public WallpaperLoadingDailog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wallpaper_loading);
	}
}
