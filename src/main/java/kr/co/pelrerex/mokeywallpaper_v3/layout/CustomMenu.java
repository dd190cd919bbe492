/*
 * Shows a popup menu as a translucent full-screen dialog. A display-sized outer layout dismisses
 * the dialog when tapped, and an inner vertical layout holds the entries. Callers add entries with
 * addMenu; each is a styled TextView whose view id is the caller's id. The first entry is preceded
 * by a small arrow from createShape, and later entries by a one-pixel divider. Tapping an entry
 * passes the view to the OnMenuClickListener, if set, then dismisses the dialog, and
 * setMenuPosition places the inner layout by gravity and dp margins.
 */
package kr.co.pelrerex.mokeywallpaper_v3.layout;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.torsafen.common.Utility;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class CustomMenu extends Dialog implements View.OnClickListener
{
	public static final int NEWS_DELETE = 12304;
	public static final int NEWS_SHARE = 12320;
	public static final int COMMENT_BLOCK = 12336;
	public static final int NEWS_BLOCK = 12368;
	public static final int NEWS_REPORT = 12432;
	
	public static final int COMMENT_BLOCK_CANCEL = 12352;
	public static final int NEWS_BLOCK_CANCEL = 12384;
	
	public static final int MEMBER_BLOCK = 12400;
	public static final int MEMBER_BLOCK_CANCEL = 12416;

	public static final int MENU_ID_PICTURE_TAKE = 16400;
	public static final int MENU_ID_PICTURE_SELECT = 16416;
	public static final int MENU_ID_SETTING = 16432;
	public static final int MENU_ID_LOGOUT = 16448;

	public interface OnMenuClickListener
	{
		/**
		 * Receives the tapped TextView; its getId() returns the id that was passed to addMenu.
		 */
		public void onMenuClick(View img);
	}

	private OnMenuClickListener m_onMenuClickListener;
	private LinearLayout m_layoutMain;
	private LinearLayout m_layoutMenu;

	/**
	 * False until the first addMenu call, so the arrow is drawn exactly once and dividers are used
	 * for every later entry.
	 */
	private boolean m_isFirstAdd = false;
	private Context mContext;
	public CustomMenu(Context context)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		initDialog();
	}

	private void initDialog()
	{
		m_layoutMain = new LinearLayout(getContext());
		m_layoutMain.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CustomMenu.this.dismiss();
			}
		});
		// The outer layout is sized to the full display width and height so that taps anywhere
		// outside the menu reach its dismiss listener.
		WindowManager wm = (WindowManager) getContext().getSystemService("window");
		Display d = wm.getDefaultDisplay();
		int width = d.getWidth();
		int height = d.getHeight();
		setContentView(m_layoutMain, new ViewGroup.LayoutParams(width, height));

		m_layoutMenu = new LinearLayout(getContext());
		m_layoutMenu.setOrientation(LinearLayout.VERTICAL);
		FreeWallUtil.setGlobalFont(mContext, m_layoutMain);
		FreeWallUtil.setGlobalFont(mContext, m_layoutMenu);
		m_layoutMain.addView(m_layoutMenu);
	}

	// draws the small arrow above the first menu item
	private void createShape()
	{
		if (m_layoutMenu == null)
			return;
		// An 8dp square, e.g. 16px on a screen with density 2; both triangles use this size for
		// their path bounds and intrinsic size.
		int shapeSizeDp = 8;
		int shapeSizePixcel = Utility.convertDpToPixcel(getContext(), shapeSizeDp);

		LinearLayout shapePanelLeft = new LinearLayout(getContext());
		shapePanelLeft.setGravity(Gravity.RIGHT);
		// Right gravity plus a right padding of twice the shape size puts the arrow near the
		// menu's right edge, 16dp in from it.
		shapePanelLeft.setPadding(0, 0, shapeSizePixcel * 2, 0);
		m_layoutMenu.addView(shapePanelLeft);

		Path pathLeft = new Path();
		// Right triangle with its right angle at the bottom right, so its slope rises from bottom
		// left to top right; next to the mirrored triangle below, the two form an upward arrow.
		pathLeft.moveTo(0.0F, shapeSizePixcel);
		pathLeft.lineTo(0.0F, shapeSizePixcel);
		pathLeft.lineTo(shapeSizePixcel, 0.0F);
		pathLeft.lineTo(shapeSizePixcel, shapeSizePixcel);
		pathLeft.close();

		ShapeDrawable dLeft = new ShapeDrawable(new PathShape(pathLeft, shapeSizePixcel, shapeSizePixcel));
		dLeft.setIntrinsicHeight(shapeSizePixcel);
		dLeft.setIntrinsicWidth(shapeSizePixcel);
		dLeft.getPaint().setColor(Color.parseColor("#FF444444"));

		ImageView shapeLeft = new ImageView(getContext());
		shapeLeft.setImageDrawable(dLeft);

		shapePanelLeft.addView(shapeLeft);

		Path pathRight = new Path();
		// Mirror of the first triangle with the right angle at the bottom left; placed after it,
		// the two meet at a shared peak, giving an arrow two shape sizes wide.
		pathRight.moveTo(0.0F, 0.0F);
		pathRight.lineTo(shapeSizePixcel, shapeSizePixcel);
		pathRight.lineTo(0.0F, shapeSizePixcel);
		pathRight.lineTo(0.0F, 0.0F);
		pathRight.close();

		ShapeDrawable dRight = new ShapeDrawable(new PathShape(pathRight, shapeSizePixcel, shapeSizePixcel));
		dRight.setIntrinsicHeight(shapeSizePixcel);
		dRight.setIntrinsicWidth(shapeSizePixcel);
		dRight.getPaint().setColor(Color.parseColor("#FF444444"));

		ImageView shapeRight = new ImageView(getContext());
		shapeRight.setImageDrawable(dRight);

		shapePanelLeft.addView(shapeRight);
	}

	public void setMenuBackgroundResouce(int resId)
	{
		if (m_layoutMenu != null)
			m_layoutMenu.setBackgroundResource(resId);
	}

	/**
	 * Margins are given in dp and converted to pixels; the new LayoutParams wrap content in both
	 * directions (-2) and replace any set earlier.
	 */
	public void setMenuPosition(int gravity, int rightMarginDp, int leftMarginDp, int topMarginDp, int bottomMarginDp)
	{
		if (m_layoutMain != null)
			m_layoutMain.setGravity(gravity);

		if (m_layoutMenu != null)
		{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
			lp.rightMargin = Utility.convertDpToPixcel(getContext(), rightMarginDp);
			lp.leftMargin = Utility.convertDpToPixcel(getContext(), leftMarginDp);
			lp.topMargin = Utility.convertDpToPixcel(getContext(), topMarginDp);
			lp.bottomMargin = Utility.convertDpToPixcel(getContext(), bottomMarginDp);
			m_layoutMenu.setLayoutParams(lp);
		}
	}

	public void addMenu(int id, String menuName)
	{
		LinearLayout line = new LinearLayout(getContext());
		line.setBackgroundColor(Color.parseColor("#FF151515"));
		if (m_layoutMenu != null)
		{
			// Dividers are added only from the second entry on, each full width (-1) and 1px high,
			// so they always sit between entries.
			if (m_isFirstAdd)
				m_layoutMenu.addView(line, new ViewGroup.LayoutParams(-1, 1));
			else
				createShape();
		}

		int menuPaddingDp = 8;
		int menuPaddingPixcel = Utility.convertDpToPixcel(getContext(), menuPaddingDp);

		TextView menu = new TextView(getContext());
		menu.setText(menuName);
		menu.setTextColor(Color.parseColor("#EEEEEE"));
		menu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
		
		// The asset font is loaded again for every entry; the null check only guards the
		// setTypeface call.
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "08SeoulNamsanM.ttf");
		if(tf != null)
		{
			menu.setTypeface(tf);
		}
		// The right padding is four times the base, e.g. an 8dp base gives 8dp on three sides and
		// 32dp on the right.
		menu.setPadding(menuPaddingPixcel, menuPaddingPixcel, menuPaddingPixcel * 4, menuPaddingPixcel);
		menu.setId(id);
		menu.setOnClickListener(this);

		StateListDrawable selector = new StateListDrawable();
		// A StateListDrawable shows the first state set that matches the view's state, so the
		// order of these two entries decides which color appears when both match.
		selector.addState(new int[] { 16842919, 16842919 }, new ColorDrawable(Color.parseColor("#FF6363")));
		selector.addState(new int[] { 16842910 }, new ColorDrawable(Color.parseColor("#FF444444")));
		menu.setBackgroundDrawable(selector);
		if (m_layoutMenu != null){
			m_layoutMenu.addView(menu);
		}
		m_isFirstAdd = true;
	}

	public void onClick(View v)
	{
		if (m_onMenuClickListener != null)
			m_onMenuClickListener.onMenuClick(v);
		// Dismisses after the listener returns, so each tap on an entry closes the menu whether or
		// not a listener is set.
		dismiss();
	}

	public void setOnMenuClickListener(OnMenuClickListener l)
	{
		m_onMenuClickListener = l;
	}
}
