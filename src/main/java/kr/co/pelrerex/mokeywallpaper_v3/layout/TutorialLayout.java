/*
 * Inflates the layout resource passed to the constructor into this view and applies the app-wide
 * font to it. Both constructors store the resource id before calling init, which reads it.
 */
package kr.co.pelrerex.mokeywallpaper_v3.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class TutorialLayout extends RelativeLayout {
	Context mContext;
	int ResId;
	
	public TutorialLayout(Context context, int rId) {
		super(context);
		ResId = rId;
		init(context);
	}

	public TutorialLayout(Context context, AttributeSet attrs, int rId) {
		super(context, attrs);
		ResId = rId;
		init(context);
	}
	
	/**
	 * The inflated views are attached as children of this layout.
	 */
	public void init(Context context) {
		RelativeLayout layout = (RelativeLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ResId, this);
		mContext = context;
		FreeWallUtil.setGlobalFont(context, layout);
	}
}
