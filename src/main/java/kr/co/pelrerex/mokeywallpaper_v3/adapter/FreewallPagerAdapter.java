/*
 * Feeds a ViewPager with one ImageDetailLayout fragment per photo model, after removing native-ad
 * entries from the list. getItem builds each fragment from the model at that index, the flag given
 * to setData and Constans.isOneLine.
 */
package kr.co.pelrerex.mokeywallpaper_v3.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;
import kr.co.pelrerex.mokeywallpaper_v3.layout.ImageDetailLayout;

public class FreewallPagerAdapter extends FragmentStatePagerAdapter {

	ArrayList<PhotoListModel> mIdmArray;
	boolean mFlag= false;
	
	public FreewallPagerAdapter(FragmentManager fm) {
		super(fm);
		
	}

	public void setData(ArrayList<PhotoListModel> 	idmArray) {
		int cnt = 0;
		if(idmArray != null) {
			cnt = idmArray.size();
		}
		
		// 네이티브 광고 항목 제거 (뒤에서부터 제거해 인덱스 밀림 방지)
		for(int i = cnt - 1; i >= 0; i--) {
			if(idmArray.get(i).MFnative != null) {
				idmArray.remove(i);
			}
		}
		
		mIdmArray = idmArray;
	}
	
	public void setData(ArrayList<PhotoListModel> 	idmArray, boolean isTpl) {
		setData(idmArray);
		mFlag = isTpl;
	}
	
	@Override
	public Fragment getItem(int index) {
		PhotoListModel modelData = null;
		// An index past the end of the list still gives a fragment, built with a null model rather
		// than throwing.
		if(mIdmArray != null && mIdmArray.size() > index) {
			modelData = mIdmArray.get(index);
		}
		return ImageDetailLayout.newInstance(index, mFlag, modelData, Constans.isOneLine);
	}
	@Override
	public int getCount() {
		int result = 0;
		if(mIdmArray != null) {
			result = mIdmArray.size();
		}
		return result;
	}
	
	@Override
	public void destroyItem(View v, int i, Object obj) {
		if( obj.equals(getItem(i)) ) {
			super.destroyItem(v, i, obj);
		}
	} 
	
	/**
	 * POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so a list
	 * passed to setData is shown in full.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
