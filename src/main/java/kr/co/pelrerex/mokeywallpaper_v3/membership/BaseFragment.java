/*
 * Base for the membership fragments, sharing a loading dialog, a recursive font setter and an
 * abstract back handler. The hosting activity calls that handler (FindInfoActivity does so for its
 * ID fragment). The typeface is a static cache, so it is loaded from assets once per process and
 * reused by every subclass.
 */
package kr.co.pelrerex.mokeywallpaper_v3.membership;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.WallpaperLoadingDailog;

public abstract class BaseFragment extends Fragment
{
	public WallpaperLoadingDailog mLoading;
	boolean isLoading = true;	
	private static Typeface mTypeface;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Subclasses that override onCreateView without calling super leave mLoading null.
		// showLoadingPopup then creates it on demand.
		mLoading = new WallpaperLoadingDailog(getActivity());
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 최상위 Fragment에서 상속받아 BaseFragment에 선언된 메소드를 호출하여 사용
	 * @param view(뷰그룹) 
	 */
	public void setGlobalFont(View view)
	{
		if (mTypeface == null)
		{
			// Loaded once on the first call, using the activity's assets, so getActivity must be
			// non-null then.
			mTypeface = Typeface.createFromAsset(getActivity().getAssets(), "08SeoulNamsanM.ttf");
		}
		if (view != null && view instanceof ViewGroup)
		{
			ViewGroup vg = (ViewGroup) view;
			int vgCnt = vg.getChildCount();
			for (int i = 0; i < vgCnt; i++)
			{
				View v = vg.getChildAt(i);
				if (v instanceof TextView)
				{
					((TextView) v).setTypeface(mTypeface);
				} else if (v instanceof Button)
				{
					((Button) v).setTypeface(mTypeface);
				} else if (v instanceof EditText)
				{
					((EditText) v).setTypeface(mTypeface);
				}
				// Recurses into every child. Non-ViewGroup children return at once, so the walk
				// covers the whole tree below the given view.
				setGlobalFont(v);
			}
		}
	}

	public void showLoadingPopup() {
		boolean isShowLoading = ((WallpaperApplication)getActivity().getApplicationContext()).isLoadingDialogEnable();
		// The loading dialog appears only when the application enables it. An exception from
		// show() is printed and otherwise ignored.
		if( isShowLoading )
		{		
			if(mLoading==null){
				mLoading = new WallpaperLoadingDailog(getActivity());
			}
			
			try {
				mLoading.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	abstract void onBackPressed();
	public void hideLoadingPopup(){
				// Does nothing when no dialog exists or it is not showing.
				if(mLoading!=null){
					if(mLoading.isShowing()){
					mLoading.dismiss();
					}
				}
	}

}
