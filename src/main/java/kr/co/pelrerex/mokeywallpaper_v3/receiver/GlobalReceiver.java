/*
 * Puts the app's saved wallpaper back when the system reports a wallpaper change, but only while
 * the app's wallpaper flag and competition mode are both on. After a 1.5 second Handler delay it
 * suggests the saved dimensions and compares the saved width with the desired width it read before
 * that suggestion. If they differ, it decodes the saved image, scales it to the saved height while
 * keeping its aspect ratio, and sets it as the wallpaper. Saved width, height and image path all
 * come from ProjectData.
 */
package kr.co.pelrerex.mokeywallpaper_v3.receiver;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.tool.LL;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.tool.ProjectData;
import kr.co.pelrerex.mokeywallpaper_v3.util.BitmapDecoder;

public class GlobalReceiver extends BroadcastReceiver{

	private String TAG = "GlobalReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		LL.i(TAG, "action : " + intent.getAction());

		// Both wallpaper-changed and set-wallpaper actions take the same path.
		if(intent != null && !Utility.IsEmpty(action)) {
			if(intent.getAction().equals(Intent.ACTION_WALLPAPER_CHANGED)) {
			resetWalpaperSetting(context);
			} else if(intent.getAction().equals(Intent.ACTION_SET_WALLPAPER)) {
				resetWalpaperSetting(context);
			}
		}
	}


	private void resetWalpaperSetting(final Context context){

		// 배경화면 설정 상태이고 경쟁 모드일 때만 receiveWallpaper
		if(ProjectData.getWallpaper(context) && ProjectSetting.getIsCompetitionMode(context)){
			receiveWallpaper(context);
		}
	}

	private void receiveWallpaper(final Context context){

		// new Handler() binds to the calling thread's looper, which for onReceive is the main
		// thread, so the delayed run happens after onReceive has returned.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setWallpaper(context);
			}
		} ,1500);
	}

	private void setWallpaper(final Context context){

		final int getWallpaperWidth = ProjectData.getSaveWallpaperWidth(context);
		final int getWallpaperHeight = ProjectData.getSaveWallpaperHeight(context);

		LL.d(TAG, "getWallpaperWidth : " + getWallpaperWidth);
		LL.d(TAG, "getWallpaperHeight : " + getWallpaperHeight);

		WallpaperManager wallManager = WallpaperManager.getInstance(context);
		// Read before suggestDesiredDimensions, so the later comparison sees the value from before
		// this method's own suggestion.
		final int nDesiredWidth = wallManager.getDesiredMinimumWidth();

		// Zero in either saved dimension skips the suggestion.
		if(getWallpaperWidth != 0 && getWallpaperHeight!= 0) {
			wallManager.suggestDesiredDimensions(getWallpaperWidth, getWallpaperHeight);

			LL.d(TAG, "wallManager.getDesiredMinimumWidth() : " + wallManager.getDesiredMinimumWidth());
			LL.d(TAG, "wallManager.getDesiredMinimumHeight() : " + wallManager.getDesiredMinimumHeight());
		}

		// A mismatch is taken as the wallpaper having been replaced. For example, a desired width
		// of 2160 against a saved 1080 triggers a reset, while equal values leave it alone.
		if(nDesiredWidth != getWallpaperWidth){ // 배경화면이 변경 된 경우..

			String szImagePath = ProjectData.getWallpaperImagePath(context);
			LL.d(TAG, "szImagePath : " + szImagePath);

			setWallpaper(context, szImagePath);
		}

	}

	// 배경화면 변경
	private void setWallpaper(Context context, String imagePath) {
		LL.d(TAG, "setWallpaper : " + imagePath);

		final int getWallpaperWidth = ProjectData.getSaveWallpaperWidth(context);
		final int getWallpaperHeight = ProjectData.getSaveWallpaperHeight(context);
		
		final int nLCDWidth = getWallpaperWidth;
		final int nLCDHeight = getWallpaperHeight;

		LL.d(TAG, "nLCDWidth: " + nLCDWidth);
		LL.d(TAG, "nLCDHeight : " + nLCDHeight);

		// Decodes the image at the saved size; a null result shows a retry toast instead of
		// changing anything.
		Bitmap bitmap = BitmapDecoder.reScaleBitmap(nLCDWidth, nLCDHeight, imagePath, Bitmap.Config.ARGB_8888);

		if (bitmap != null) {
			
			LL.d(TAG, "bitmap.getWidth() : " + bitmap.getWidth());
			LL.d(TAG, "bitmap.getHeight() : " + bitmap.getHeight());
			
			// 비율에 맞게 사진 크기 확대
			final int newWidth = getBestImageWidth(bitmap, nLCDHeight);

			WallpaperManager wallManager = WallpaperManager.getInstance(context);

			// Height is the saved height and width keeps the ratio: a 1000x1500 bitmap with a
			// saved height of 1920 becomes 1280x1920.
			Bitmap resizedBm = Bitmap.createScaledBitmap(bitmap, newWidth, nLCDHeight, true);

			LL.d(TAG, "resizedBm.getWidth() : " + resizedBm.getWidth());
			LL.d(TAG, "resizedBm.getHeight() : " + resizedBm.getHeight());

			// setBitmap can throw IOException; errors are only logged, and the new dimensions are
			// suggested only after a successful set.
			try {
				wallManager.setBitmap(resizedBm);
				wallManager.suggestDesiredDimensions(newWidth, nLCDHeight);
				LL.d(TAG, "getDesiredMinimumWidth : " + wallManager.getDesiredMinimumWidth());
				LL.d(TAG, "getDesiredMinimumHeight : " + wallManager.getDesiredMinimumHeight());

			} catch (Exception e) {
				LL.e(TAG, "Exception : " + e.toString());
			}
		} else {
			Utility.showToast(context, "배경화면을 변경하지 못했습니다. 다시 시도해 주세요.");
		}
	}
	/**
	 * 메인 배경에 맞는 크기로 변경
	 * - 배경화면의 비율이 달라서 메인 배경이미지 크기에 맞는 비율적용해서 배경화면 변경
	 */
	private int getBestImageWidth(Bitmap bitmap, int nScreenHeight) {
		// Width is scaled by the same factor that maps image height to screen height, and the
		// double division avoids integer truncation until the final cast. For example, 1000 wide,
		// 1500 high and a screen height of 1920 gives 1000 * 1.28 = 1280.
		double dImageHeight = bitmap.getHeight();
		double dImageWidth = bitmap.getWidth();

		int nAns = (int) (dImageWidth * (nScreenHeight / dImageHeight));

		LL.d(TAG, "getBestImageWidth : " + nAns);

		return nAns;
	}
}
