/*
 * A TextView used as a tab label that switches between a normal and an active text colour and,
 * while active, draws a bar along its bottom edge centred under the text. TitlePageIndicator
 * overwrites the three colour fields right after construction and then drives the state through
 * setActive.
 */
package kr.co.pelrerex.mokeywallpaper_v3.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import kr.co.torsafen.util.LayoutUtil;

public class ActiveTextView extends TextView {
	boolean m_bActive;
	/**
	 * Colours are read by setActive on each call, so a change takes effect at the next call.
	 * m_crActiveBar is read only once, when onDraw first creates the paint.
	 */
	int m_crActiveText;
	int m_crNormalText;
	int m_crActiveBar;

	Paint m_paint;
	Rect m_barRect;

	public ActiveTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ActiveTextView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		m_crNormalText = Color.DKGRAY;
		m_crActiveText = Color.BLUE;
		m_crActiveBar = Color.RED;
		m_bActive = false;
	}

	public void setActive(boolean active) {
		if (active)
			setTextColor(m_crActiveText);
		else
			setTextColor(m_crNormalText);
		m_bActive = active;
		invalidate();
	}

	public boolean isActive() {
		return m_bActive;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (m_paint == null) {
			m_paint = new Paint();
			m_paint.setAntiAlias(true);
			m_paint.setColor(m_crActiveBar);
		}
		// The bar is measured once, on the first draw, from the text and view size at that moment,
		// so later text or size changes do not move it. Example: a view 200 px wide with text
		// bounds 80 px wide gives a 100 px bar with lMargin 50. It spans 50 to 150 across, and
		// runs from barHeight above the bottom to one pixel above it.
		if (m_barRect == null && this.getPaint() != null) {
			int barHeight = LayoutUtil.convertPixcel(getContext(), 3.0f);
			Rect txtRect = new Rect();
			String s = getText().toString();
			this.getPaint().getTextBounds(s, 0, s.length(), txtRect);
			// WRAP
			txtRect.right += 20;

			int barWidth = txtRect.width();
			int lMargin = (getWidth() - barWidth) / 2;
			m_barRect = new Rect(lMargin, this.getHeight() - barHeight,
					lMargin + txtRect.width(), this.getHeight() - 1);
			this.setPadding(this.getPaddingLeft(), this.getPaddingTop(),
					this.getPaddingRight(), this.getPaddingBottom());
		}

		// Drawn after super.onDraw, so the bar lies over the text.
		if (m_bActive)
			canvas.drawRect(m_barRect, m_paint);
	}
}
