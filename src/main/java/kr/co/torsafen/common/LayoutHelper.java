/*
 * Static helpers for building layout parameters, LinearLayouts and white-on-dark-gray TextViews in
 * code. The constants are single shared instances, while each create method returns a new object
 * on every call.
 */
package kr.co.torsafen.common;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LayoutHelper {
	/**
	 * Each constant is one object shared by every view it is given to, so changing its size or
	 * margins affects all of those views. Use the create methods when a view needs its own params.
	 */
	public static final ViewGroup.LayoutParams WRAP_WRAP = new ViewGroup.LayoutParams(
           ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
   	/**
   	 * FILL_PARENT has the same value as MATCH_PARENT, so this means full parent width with wrapped
   	 * height.
   	 */
   	public static final ViewGroup.LayoutParams FILL_WRAP = new ViewGroup.LayoutParams(
           ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);   // wrap_content Height
   	public static final ViewGroup.LayoutParams FILL_FILL = new ViewGroup.LayoutParams(
           ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
   	/**
   	 * Weight 1.0 with a wrap_content size lets a LinearLayout give this child a share of the
   	 * leftover space along its orientation.
   	 */
   	public static final LinearLayout.LayoutParams FILL_WEIGHT = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

	
	public final static ViewGroup.LayoutParams createWrapWrap() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	public final static LinearLayout.LayoutParams createLinearWrapWrap() {
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	public final static LinearLayout.LayoutParams createLinearWrapWrapMargin(int left, int top, int right, int bottom) {
		LinearLayout.LayoutParams params = createLinearWrapWrap();
		params.setMargins(left, top, right, bottom);
		return params;
	}
	
	public final static LinearLayout.LayoutParams createFillWeight() {
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
	}
	
	public final static ViewGroup.LayoutParams createFW_Layout() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	public final static LinearLayout createLinearLayout(Context context, boolean isVertical) {
		LinearLayout layout = new LinearLayout(context);
		// Every layout made here shares the FILL_WRAP instance, so it spans the parent's width and
		// wraps its children in height.
		layout.setLayoutParams(FILL_WRAP);
		if(isVertical)
			layout.setOrientation(LinearLayout.VERTICAL);
		else
			layout.setOrientation(LinearLayout.HORIZONTAL);
		return layout;
	}
	
	public static TextView createTextView(Context context, String title)
	{
		TextView tv = new TextView(context);
		tv.setText(title);
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundColor(Color.DKGRAY);
		return tv;
	}

}
