/*
 * Pager adapter over a list of prebuilt RelativeLayout pages. Callers add pages with addView, and
 * the pager attaches and detaches them by position, with each page acting as its own key object.
 */
package kr.co.pelrerex.mokeywallpaper_v3.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class VPAdapter extends PagerAdapter implements View.OnClickListener{

	ArrayList<RelativeLayout> arr = new ArrayList<RelativeLayout>();
	Context	mContext;
	int		mCategoryNo;
	String  mListFlag;
	
	
	public VPAdapter(Context c)
	{
		mContext	= c;
		
	}
	public void addView(RelativeLayout v)
	{
		// Pages are appended, so each page's insertion order becomes its pager position.
		if(arr!= null)
			arr.add(v);
	}
	@Override
	public int getCount() {
		
		if(arr != null)
			return arr.size();
		return 0;
	}

	@Override
	public Object instantiateItem(View pager, int position)
	{		
		View v = arr.get(position);	
		v.setOnClickListener(this);
		((ViewPager) pager).addView(v, 0);
		
		// Returning the view itself as the key is what lets isViewFromObject use a plain identity
		// check.
		return v;
	}

	@Override
	public void destroyItem (View pager, int position, Object view) {
	((ViewPager) pager).removeView((View) view);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		}
	}
		
	
}
