package kr.co.pelrerex.mokeywallpaper_v3.tool;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Releases a screen's view tree when the activity is destroyed, so its drawables can be collected.
 */
public class RecycleUtilsMw {

	/**
	 * Clears the background of root and every view below it, and the image of each ImageView, then
	 * takes the children out of each ViewGroup (AdapterViews refuse removeAllViews, so they keep
	 * theirs). Bitmaps are unbound, not recycled: images shown here may still sit in the image
	 * loader's memory cache and be used by other screens.
	 */
	public static void recursiveRecycle(View root) {
		if (root == null)
			return;

		root.setBackground(null);

		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			int count = group.getChildCount();
			for (int i = 0; i < count; i++) {
				recursiveRecycle(group.getChildAt(i));
			}

			if (!(root instanceof AdapterView)) {
				group.removeAllViews();
			}
		}

		if (root instanceof ImageView) {
			((ImageView) root).setImageDrawable(null);
		}
	}
}
