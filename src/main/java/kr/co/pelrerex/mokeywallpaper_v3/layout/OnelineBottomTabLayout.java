/*
 * Builds a horizontal strip of icon tabs. addMenu gives each icon an id, wraps it in a weighted
 * border layout whose id is that id plus ID_BOADER, stores both with an enabled and a disabled
 * drawable in m_arSegment, and createMenu attaches them showing the disabled drawable. A click on
 * a border subtracts ID_BOADER to find the icon, reports it to the OnSelectedListener, then
 * toggles images through changeMenuImage, or clears them through changeAlloff for icon id 3745.
 * setSelectedById and setSelectedByPos drive the same toggling from code.
 */
package kr.co.pelrerex.mokeywallpaper_v3.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import kr.co.torsafen.common.Utility;

public class OnelineBottomTabLayout extends LinearLayout {

	/**
	 * Offset between an icon id and its border id, e.g. icon 10 gets border 3803 and a click on
	 * 3803 maps back to 10; icon ids must not collide with any border id.
	 */
	public static final int ID_BOADER = 3793; 
	
	private ArrayList<SegmentedVO> m_arSegment = null;
	
	private OnClickListener m_onClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (m_onSelectedListener != null) {
				// view is the clicked border, so the subtraction gives the icon id inside it.
				ImageView imageButton = (ImageView) findViewById(view.getId() - ID_BOADER);
				m_onSelectedListener.onSelectedMenu(imageButton);
			}
			
			// For icon id 3745 every image is reset instead of toggled.
			if(view.getId() - ID_BOADER != 3745) {
				changeMenuImage(view.getId() - ID_BOADER);
				}
				else {
					changeAlloff();
				}
			
			
		}
	};
	
	private OnSelectedListener m_onSelectedListener = null;
	
	public interface OnSelectedListener {
		void onSelectedMenu(ImageView imageButton);
	}
	
	public class SegmentedVO {
		private ImageView m_ivIcon = null;
		private LinearLayout m_llBoarder = null;
		private Drawable m_drawEnable = null;
		private Drawable m_drawDisable = null;
		
		public SegmentedVO(ImageView ib, LinearLayout llBoarder, Drawable drawEnable, Drawable drawDisable) {
			m_ivIcon = ib;
			m_llBoarder = llBoarder;
			m_drawEnable = drawEnable;
			m_drawDisable = drawDisable;
		}

		public ImageView getIcon() {
			return m_ivIcon;
		}

		public void setIcon(ImageView ib) {
			this.m_ivIcon = ib;
		}

		public LinearLayout getBoader() {
			return m_llBoarder;
		}

		public void setBoader(LinearLayout llBoarder) {
			this.m_llBoarder = llBoarder;
		}

		public Drawable getDrawEnable() {
			return m_drawEnable;
		}

		public void setDrawEnable(Drawable drawEnable) {
			this.m_drawEnable = drawEnable;
		}

		public Drawable getDrawDisable() {
			return m_drawDisable;
		}

		public void setDrawDisable(Drawable drawDisable) {
			this.m_drawDisable = drawDisable;
		}
	}
	
	public OnelineBottomTabLayout(Context context) {
		super(context);
		initLayout();
	}
	
	public OnelineBottomTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}
	
	private void initLayout() {
		setOrientation(HORIZONTAL);
		m_arSegment = new ArrayList<SegmentedVO>();
	}

	/**
	 * Attaches views only when no view with this id is already in the layout, so a repeated id
	 * adds a list entry but no second view.
	 */
	private void createMenu(int id) {
		ImageView imageButton = (ImageView) findViewById(id);
		if (imageButton == null) {
			if (m_arSegment != null && m_arSegment.size() > 0) {
				
				for (int i=0; i<m_arSegment.size(); i++) {
					
					
					// The first segment whose icon has this id is used; its border is added to
					// this layout and the icon goes inside the border.
					if (m_arSegment.get(i).getIcon().getId() == id) {
						LinearLayout llBoader = m_arSegment.get(i).getBoader();
						llBoader.setOnClickListener(m_onClickListener);
						addView(llBoader);
						
						ImageView ib = m_arSegment.get(i).getIcon();
						ib.setImageDrawable(m_arSegment.get(i).getDrawDisable());
						llBoader.addView(ib);
						
						// For icon id 3745 the border gets a state list whose states are both
						// transparent; other borders get a plain transparent colour.
						if(m_arSegment.get(i).getIcon().getId()==3745) {
							StateListDrawable boarderColors = new StateListDrawable();
					        boarderColors.addState(new int[]{android.R.attr.state_pressed,android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#00000000")));
					        boarderColors.addState(new int[]{android.R.attr.state_enabled}, new ColorDrawable(Color.parseColor("#00000000")));
					        llBoader.setBackgroundDrawable(boarderColors);
						}
						else {
							llBoader.setBackgroundColor(Color.parseColor("#00000000"));	
						}
						
						break;
					}
				}
			}
		}
	}
	
	public ImageView getIconById(int id) {
		return (ImageView)findViewById(id);
	}
	
	public ImageView getIconByPos(int pos) {
		ImageView imageButton = null;
		// A pos outside m_arSegment throws IndexOutOfBoundsException; null is returned when the
		// icon is not found in this layout.
		if (m_arSegment.get(pos).getIcon() != null) {
			imageButton = (ImageView) findViewById(m_arSegment.get(pos).getIcon().getId());
		}
		return imageButton;
	}
	
	public void setSelectedById(int id) {
		
		if (m_arSegment != null && m_arSegment.size() > 0) {
			for (int i=0; i<m_arSegment.size(); i++) {
				// With no listener set nothing happens, not even the image change, unlike
				// setSelectedByPos.
				if (m_onSelectedListener != null && m_arSegment.get(i).getIcon().getId() == id) {
					m_onSelectedListener.onSelectedMenu(m_arSegment.get(i).getIcon());
					changeMenuImage(id);
				}
			}
		}
	}
	private void setSearchOnelineBtn() {
		Utility.showToast(getContext(), "헹헹");

	}
	public void setSelectedByPos(int pos) {
		if (m_arSegment.get(pos).getIcon() != null) {
			if (m_onSelectedListener != null) {
				m_onSelectedListener.onSelectedMenu(m_arSegment.get(pos).getIcon());
			}
			changeMenuImage(m_arSegment.get(pos).getIcon().getId());
		}
	}
	
	public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
		m_onSelectedListener = onSelectedListener;
	}
	
	/**
	 * The matching icon flips between its disabled and enabled drawable, detected by reference
	 * comparison with the stored disabled drawable, so selecting the same tab twice turns it off
	 * again; every other icon is reset to disabled.
	 */
	private void changeMenuImage(int id) {
		if (m_arSegment != null && m_arSegment.size() > 0) {
			for (int i=0; i<m_arSegment.size(); i++) {
				// the segment at index 1 keeps its image
				if(i!=1) {
				if (m_arSegment.get(i).getIcon().getId() == id) {
					if (m_arSegment.get(i).getIcon().getDrawable() != m_arSegment.get(i).getDrawDisable()) {
						m_arSegment.get(i).getIcon().setImageDrawable(m_arSegment.get(i).getDrawDisable());
					} else {
						m_arSegment.get(i).getIcon().setImageDrawable(m_arSegment.get(i).getDrawEnable());
					}
				} else  {
					m_arSegment.get(i).getIcon().setImageDrawable(m_arSegment.get(i).getDrawDisable());
						
				}
				}
			}
		}
	}
	/**
	 * Besides the icons, each border background is made transparent again.
	 */
	public void changeAlloff() {
		
		if (m_arSegment != null && m_arSegment.size() > 0) {
			for (int i=0; i<m_arSegment.size(); i++) {
				if(i!=1) {
				
						m_arSegment.get(i).getIcon().setImageDrawable(m_arSegment.get(i).getDrawDisable());
						m_arSegment.get(i).getBoader().setBackgroundColor(Color.parseColor("#00000000"));
				
				} 
			}
		}
	}

	
	/**
	 * Resolves both resource ids to drawables, then shares the Drawable overload.
	 */
	public void addMenu(int id, ImageView icon, int drawEnableId, int drawDisableId) {
		Drawable drawEnable = getResources().getDrawable(drawEnableId);
		Drawable drawDisable = getResources().getDrawable(drawDisableId);
		addMenu(id, icon, drawEnable, drawDisable);
	}
	
	public void addMenu(int id, ImageView icon, Drawable drawEnable, Drawable drawDisable) {
		// Ids are set before createMenu because createMenu finds the segment by its icon id.
		icon.setId(id);
		LinearLayout llBoader = createBorderLayout();
		llBoader.setId(id+ID_BOADER);
		m_arSegment.add(new SegmentedVO(icon, llBoader, drawEnable, drawDisable));
		createMenu(id);
	}
	
	private LinearLayout createBorderLayout() {
		LinearLayout ll = new LinearLayout(getContext());
		// Zero width with weight 1 splits the strip's width equally among all borders.
		LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		ll.setLayoutParams(params);
		ll.setGravity(Gravity.CENTER);
		
		return ll;
	}
}
