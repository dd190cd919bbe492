package kr.co.torsafen.tool;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class RecycleUtils
{
	/**
	 * Null-safe; a bitmap that is already recycled is left alone.
	 */
	public static void recycleBitmap(Bitmap bitmap)
	{
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}

	/**
	 * Detaches the view's background drawable, and an ImageView's image, so their bitmaps can be
	 * freed. Drawables from resources may be shared, so their bitmaps are not recycled here.
	 */
	public static void recycleBitmap(View view)
	{
		if (view == null)
			return;

		Drawable background = view.getBackground();
		if (background != null) {
			background.setCallback(null);
			view.setBackground(null);
		}

		if (view instanceof ImageView) {
			Drawable drawable = ((ImageView) view).getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
				((ImageView) view).setImageDrawable(null);
			}
		}
	}
}
