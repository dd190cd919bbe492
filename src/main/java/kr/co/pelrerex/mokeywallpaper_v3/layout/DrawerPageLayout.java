/*
 * Inflates a layout resource chosen by the caller into this RelativeLayout when it is constructed,
 * and applies the app font to it. Both constructors store the resource id before calling init,
 * which reads it.
 */
package kr.co.pelrerex.mokeywallpaper_v3.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class DrawerPageLayout extends RelativeLayout {
	Context mContext;
	int ResId;

	public DrawerPageLayout(Context context, int ResId) {
		super(context);
		this.ResId = ResId;
		init(context);
	}

	public DrawerPageLayout(Context context, AttributeSet attrs, int ResId) {
		super(context, attrs);
		this.ResId = ResId;
		init(context);
	}

	public void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The returned root is this view, so the RelativeLayout cast holds because this class is
		// one.
		RelativeLayout v = (RelativeLayout) inflater.inflate(ResId, this);
		mContext = context;

		FreeWallUtil.setGlobalFont(context, v);

	}

}
