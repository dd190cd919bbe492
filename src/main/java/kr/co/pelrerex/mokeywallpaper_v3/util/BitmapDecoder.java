/*
 * Decodes an image file path into a Bitmap sized for a target width and height, either by
 * stretching to exact size or by subsampling. decodeLcd reads the default display size and hands
 * it to the three-argument reScaleBitmap, which fixes RGB_565 and delegates to the Config
 * overload. That overload decodes twice: first for bounds only, then for pixels with a sample size
 * picked from the size ratio.
 */
package kr.co.pelrerex.mokeywallpaper_v3.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.WindowManager;

import kr.co.torsafen.debug.GCC_Log;
import kr.co.torsafen.tool.LL;

public class BitmapDecoder {

	private static String			TAG		= "BitmapDecoder";

	/**
	 * The result comes from the subsampling path, so it is not exactly screen-sized.
	 */
	public static Bitmap decodeLcd(Context context, String imageFokebyte) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		return reScaleBitmap(display.getWidth(), display.getHeight(), imageFokebyte);
	}

	/**
	 * Decodes at full resolution, then stretches to exactly width x height without keeping aspect
	 * ratio; returns null on OutOfMemoryError or any Exception, including a file that fails to
	 * decode.
	 */
	public static Bitmap reScaleBitmap(int width, int height, String imageFokebyte, boolean isIgnoreBitmap) {
		try {
			Bitmap bmp = BitmapFactory.decodeFile(imageFokebyte);
			return Bitmap.createScaledBitmap(bmp, width, height, true);

		} catch (OutOfMemoryError err) {
			LL.e(TAG, "reScaleBitmap OutOfMemoryError : " + err.toString());
			return null;
		} catch (Exception err) {
			LL.e(TAG, "reScaleBitmap Exception : " + err.toString());
			return null;
		}
	}

	public static Bitmap reScaleBitmap(int width, int height, String imageFokebyte, Bitmap.Config config) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = config;
			// Bounds-only pass: it fills outWidth and outHeight and allocates no pixels, so bmp is
			// null here.
			options.inJustDecodeBounds = true;
			Bitmap bmp = BitmapFactory.decodeFile(imageFokebyte, options);

			float fScale;
			// integer ratio of source size to target size
			float wScale = options.outWidth / width;
			float hScale = options.outHeight / height;

			// Example: a 3000x2000 file for a 1080x1920 target gives 2 and 1, so the larger ratio
			// 2 is used; a zero width or height throws ArithmeticException, which is not caught
			// here.
			fScale = wScale > hScale ? wScale : hScale;
			LL.d(TAG, "fScale : " + fScale);

			// Ratios under 2 keep full resolution.
			if (fScale >= 16) {
				options.inSampleSize = 8;
			} else if (fScale >= 8) {
				options.inSampleSize = 8;
			} else if (fScale >= 6) {
				options.inSampleSize = 6;
			} else if (fScale >= 4) {
				options.inSampleSize = 4;
			} else if (fScale >= 2) {
				options.inSampleSize = 2;
			} else {
				options.inSampleSize = 1;
			}

			// The real decode returns the source reduced by inSampleSize, not matched to width and
			// height; 3000x2000 at sample size 2 comes out as 1500x1000.
			options.inJustDecodeBounds = false;
			bmp = BitmapFactory.decodeFile(imageFokebyte, options);

			return bmp;

		} catch (OutOfMemoryError oome) {
			if (GCC_Log.isEnable())
				LL.e("ImageUtility", "reScaleBitmap error : " + oome.toString());
			return null;
		}
	}

	/**
	 * RGB_565 is the config used when the caller gives none.
	 */
	public static Bitmap reScaleBitmap(int width, int height, String imageFokebyte) {
		return reScaleBitmap(width, height, imageFokebyte, Bitmap.Config.RGB_565);
	}
}
