package kr.co.pelrerex.mokeywallpaper_v3.tool;

import android.app.Activity;

/**
 * Gives views and list helpers (SearchLayout, CategoryLayout, WallpaperEasyListView, ViewTagList)
 * the activity that hosts them, for starting screens and showing dialogs.
 */
public interface ActivityProvider {

	Activity getActivity();
}
