/*
 * A checkbox built from a horizontal LinearLayout holding an icon ImageView followed by a TextView
 * label. Tapping anywhere on the layout toggles the checked flag, notifies the listener and
 * redraws the icon. setChecked changes the flag from code and notifies the listener only when
 * asked to. changeIcon is the single place that picks the image, using the caller-supplied on/off
 * drawables or bundled asset images when none are set.
 */
package kr.co.torsafen.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * <pre>
 * 자체 생성한 checkbox 컨트롤
 * </pre>
 */
public class CustomCheckBox extends LinearLayout {

	/**
	 * Starts unchecked, but no icon is drawn until changeIcon first runs through a click,
	 * setChecked or setCheckBoxIcon.
	 */
	private boolean m_isCheckStatus 				= false;
	private ImageView m_imageView 					= null;
	private TextView m_textView 					= null;
	/**
	 * Stays null until setCheckBoxIcon is called, and while it is null changeIcon uses the bundled
	 * asset image.
	 */
	private Drawable m_drawCheckBoxOnIcon			= null;
	private Drawable m_drawCheckBoxOffIcon 			= null;
	private OnCheckedListener m_onCheckedListener	= null;
	
//---------------------------------------------------------------------------
//  Constructor
// --------------------------------------------------------------------------

	public CustomCheckBox(Context context) {
		super(context);

		initCheckBox();
	}
	
	public CustomCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);

		initCheckBox();
	}

//---------------------------------------------------------------------------
//  Init
//---------------------------------------------------------------------------

	/**
	 * 전체를 가로 정렬
	 */
	private void initCheckBox() {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		// The click listener is on the whole layout, so touching the label also toggles the state.
		this.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				setChangeCheckStatus();
			}
		});
		
		// 아이콘
		m_imageView = new ImageView(getContext());
		m_imageView.setScaleType(ScaleType.FIT_XY);
		// Added first so the icon sits to the left of the label.
		addView(m_imageView);
		
		// 텍스트
		m_textView = new TextView(getContext());
		m_textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		m_textView.setTextColor(Color.parseColor("#555555"));
		// A left padding of 10, passed through Utility.DPFromPixel, separates the label from the
		// icon.
		m_textView.setPadding(Utility.DPFromPixel(getContext(), 10), 0, 0, 0);
		addView(m_textView);
	}

//---------------------------------------------------------------------------
//  Text Common
//---------------------------------------------------------------------------

	public void setText(CharSequence strText) {
		m_textView.setText(strText);
	}

	public void setTextColor(int nColor) {
		m_textView.setTextColor(nColor);
	}

	public void setTextSize(int nSizeType, float fSize) {
		m_textView.setTextSize(nSizeType, fSize);
	}

	public void setTextSize(float fSize) {
		m_textView.setTextSize(fSize);
	}
	
	public TextView getTextView() {
		return m_textView;
	}

//---------------------------------------------------------------------------
//  Icon Function
//---------------------------------------------------------------------------
	
	public void setCheckBoxIcon(int nResCheckOn, int nResCheckOff) {
		// Both images are loaded immediately, and changeIcon then shows whichever one matches the
		// current state.
		m_drawCheckBoxOnIcon 	= getContext().getResources().getDrawable(nResCheckOn);
		m_drawCheckBoxOffIcon 	= getContext().getResources().getDrawable(nResCheckOff);
		
		changeIcon();
	}
	
	public void setCheckBoxIcon(Drawable drawCheckBoxOnIcon, Drawable drawCheckBoxOffIcon) {
		m_drawCheckBoxOnIcon 	= drawCheckBoxOnIcon;
		m_drawCheckBoxOffIcon 	= drawCheckBoxOffIcon;
		
		changeIcon();
	}

//---------------------------------------------------------------------------
//  Check Status Common Function
//---------------------------------------------------------------------------
	
	public void setChecked(boolean isCheck) {
		// Defaults to no callback, so changing the state in code does not notify the listener.
		setChecked(isCheck, false);
	}
	
	public void setChecked(boolean isCheck, boolean isCallback) {
		m_isCheckStatus = isCheck;

		// The listener runs before the icon is redrawn, so isChecked already returns the new value
		// while the old image is still showing.
		if (m_onCheckedListener != null && isCallback)
			m_onCheckedListener.onChecked(isCheck);

		changeIcon();
	}
	
	public boolean isChecked() {
		return m_isCheckStatus;
	}

	private void setChangeCheckStatus() {
		// A tap flips the state and always notifies the listener, whereas setChecked notifies only
		// when asked to.
		m_isCheckStatus = !m_isCheckStatus;

		if (m_onCheckedListener != null)
			m_onCheckedListener.onChecked(m_isCheckStatus);

		changeIcon();
	}
	
	public interface OnCheckedListener {
		public void onChecked(boolean isCheck);
	}

//---------------------------------------------------------------------------
//  Listener
//---------------------------------------------------------------------------
	
	public void setOnCheckedListener(OnCheckedListener onCheckedListener) {
		m_onCheckedListener = onCheckedListener;
	}

//---------------------------------------------------------------------------
//  Private function
//---------------------------------------------------------------------------
	
	/**
	 * 체크와 언체크 아이콘 정렬 
	 */
	private void changeIcon() {
		// Example: when checked with no on-icon set, every call loads img/chk_on.png from assets
		// again through Utility.getAssetDrawableDp.
		if (m_isCheckStatus) {
			if(m_drawCheckBoxOnIcon != null) {
				m_imageView.setImageDrawable(m_drawCheckBoxOnIcon);
			}
			else {
				m_imageView.setImageDrawable(Utility.getAssetDrawableDp(getContext(), "img/chk_on.png"));
			}
			
		} 
		else {
			if(m_drawCheckBoxOffIcon != null) {
				m_imageView.setImageDrawable(m_drawCheckBoxOffIcon);
			}
			else {
				m_imageView.setImageDrawable(Utility.getAssetDrawableDp(getContext(), "img/chk_off.png"));
			}
		}
	}
}
