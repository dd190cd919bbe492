/*
 * Loads the scroll banner by handing the activity to ProjectData.getScrollBanner.
 */
package kr.co.pelrerex.mokeywallpaper_v3.ad;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import kr.co.pelrerex.mokeywallpaper_v3.tool.ProjectData;

public class ScrollBannerLoader {

	public static final String TAG = "ScrollBannerLoader";
	
	public static void loadAd(Activity activity, ViewPager contentPage) {
		
		ProjectData.getScrollBanner(activity);
	}
}
