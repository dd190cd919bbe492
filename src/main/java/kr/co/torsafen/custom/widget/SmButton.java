/*
 * A TextView that paints its own rounded-rectangle background and optional border beneath its
 * text, and can center a left compound icon together with the text. The setters only store color,
 * border width and corner radius, and onDraw reads them on each draw. setSmIcon stores the
 * drawable and a centering flag. While centering is on, onDraw recomputes the left padding from
 * the current width and text bounds and switches to left, vertically centered gravity, and
 * setSmIcon with id 0 puts the saved padding back.
 */
package kr.co.torsafen.custom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class SmButton extends TextView 
{
	/**
	 * Preset corner radii that can be passed to setRoundValue; onDraw uses the value as both the x
	 * and y radius of drawRoundRect.
	 */
	public static final float ROUND_VALUE_LARGE 	= 30.0f;
	public static final float ROUND_VALUE_MIDUM 	= 20.0f;
	public static final float ROUND_VALUE_SMALL 	= 04.0f;
	
	private Paint m_paintDefault = null;
	private Paint m_paintLine	 = null;
	
	/**
	 * Fill color as an ARGB int; the default 0 is fully transparent, so no background shows until
	 * setSmBgColor is called.
	 */
	private int		m_nBgColor		= 0;
	private int		m_nLineColor	= 0;
	/**
	 * Border width; onDraw draws the border only when this is greater than 0.
	 */
	private float   m_fLineWidth 	= 0.0f;
	
	private float   m_fRoundValue	= 0.0f;
	
	//left icon
	private Drawable 	m_drawLeftIcon 	= null;
	private boolean		m_bCenterIcon	= false;
	/**
	 * Left padding captured when centering turns on, because onDraw overwrites the real padding on
	 * every draw while centering is active.
	 */
	private int			m_nOrgPaddingLeft	= 0;
	
	public SmButton(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		init(context);
	}

	public SmButton(Context context) 
	{
		super(context);
		
		init(context);
	}
	
	public void init(Context context)
	{
		m_paintDefault = new Paint();
		m_paintDefault.setAntiAlias(true);
		
		m_paintLine = new Paint();
		m_paintLine.setAntiAlias(true);
		
		// Starting gravity; while an icon is centered, onDraw replaces it with left and
		// vertical-center alignment.
		this.setGravity(Gravity.CENTER);
	}
	
	/**
	 * None of these setters calls invalidate, so a new value shows only on the next redraw.
	 */
	public void setSmBgColor(int nBgColor)
	{
		m_nBgColor = nBgColor;
	}

	public void setSmBgLineColor(int nLineColor)
	{
		m_nLineColor = nLineColor;
	}
	
	public void setSmBgLineWidth(float fLineWidth)
	{
		m_fLineWidth = fLineWidth;
	}
	
	public void setRoundValue(float fRoundValue)
	{
		m_fRoundValue = fRoundValue;
	}
	
	/**
	 * A resource id of 0 clears the stored and displayed icon and ends centering, restoring the
	 * default gravity and left padding.
	 */
	public void setSmIcon(int nResID, boolean bCenter)
	{
		m_drawLeftIcon = null;
		if(nResID == 0)
		{
			setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			if(m_bCenterIcon)
			{
				this.setPadding(m_nOrgPaddingLeft, getPaddingTop(), getPaddingRight(), getPaddingBottom());
				this.setGravity(Gravity.CENTER);
			}
			m_bCenterIcon = false;
			return;
		}
		
		m_drawLeftIcon = getResources().getDrawable(nResID);
		setCompoundDrawablesWithIntrinsicBounds(m_drawLeftIcon, null, null, null);
		
		// Saves padding only on the switch into centering; while centering is already on,
		// getPaddingLeft returns onDraw's computed value, which must not replace the saved one.
		if(bCenter && !m_bCenterIcon)
		{
			m_nOrgPaddingLeft = getPaddingLeft();
		}
		m_bCenterIcon = bCenter;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		if(m_drawLeftIcon != null)
		{
			if(m_bCenterIcon)
			{
				int nIconWidth = 0;
				nIconWidth = m_drawLeftIcon.getIntrinsicWidth();
				
				// Bounds of the drawn glyphs of the whole text, measured with the view's own
				// paint.
				Rect rtText = new Rect();
				getPaint().getTextBounds(getText().toString(), 0, getText().toString().length(), rtText);
				
				// Left padding is half the width left over after icon and text. For example, width
				// 300, icon 40 and text 120 give 70. Content wider than the view gives 0.
				this.setPadding( Math.max(0, ( getWidth() - (nIconWidth + rtText.width()) ) / 2), getPaddingTop(), getPaddingRight(), getPaddingBottom() );
				this.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			}
		}
		
		Rect rect = new Rect(0, 0, getWidth(), getHeight());
		RectF rtF = new RectF(rect);
		canvas.drawARGB(0,0,0,0);
		
		m_paintDefault.setColor(m_nBgColor);
		m_paintDefault.setStyle(Style.FILL_AND_STROKE);
		canvas.drawRoundRect(rtF, m_fRoundValue, m_fRoundValue, m_paintDefault);
		
		if(m_fLineWidth > 0.0f)
		{
			m_paintLine.setStrokeWidth(m_fLineWidth);
			m_paintLine.setColor(m_nLineColor);
			m_paintLine.setStyle(Style.STROKE);
			RectF rtLine = new RectF(rtF);
			// The stroke is centered on the path, so insetting by half its width keeps it inside
			// the view; width 4 insets 2 on each side.
			rtLine.inset(m_fLineWidth / 2, m_fLineWidth / 2);
			canvas.drawRoundRect(rtLine, m_fRoundValue, m_fRoundValue, m_paintLine);
		}
		
		// Called last so the text and icon paint over the background and border.
		super.onDraw(canvas);
	}
}
