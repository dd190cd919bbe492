/*
 * Shows an image and draws a stroked selection rectangle over it that the user drags with one
 * finger, then crops the chosen area out of a full-size bitmap and hands it to SetWallpaperTask.
 * The rectangle's shape depends on the mode: MODE_HEIGHT uses the device aspect ratio, MODE_WIDTH
 * uses a wallpaper size kept in ProjectData, and MODE_FULL covers the whole view. The touch
 * listener records the down point, and on every move reDrawRect offsets m_rcOld by the drag
 * distance into m_rcCur and clamps it to the view. onDraw paints m_rcCur. setWallpaper maps that
 * rectangle from view pixels to the original bitmap's pixels before cutting. The rectangle is
 * built from getWidth()/getHeight(), so it is first created on the first draw after layout and
 * rebuilt by setMode.
 */
package kr.co.pelrerex.mokeywallpaper_v3.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import kr.co.torsafen.tool.LL;
import kr.co.pelrerex.mokeywallpaper_v3.tool.ProjectData;
import kr.co.pelrerex.mokeywallpaper_v3.tool.SetWallpaperTask;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class FWImageViewEx extends ImageView {
	
	private String TAG = FWImageViewEx.class.getSimpleName();

	/**
	 * Anchor of the current drag and the latest finger position; reDrawRect applies their
	 * difference to m_rcOld, so the offset is measured from where the finger went down, not from
	 * the previous move event.
	 */
	PointF m_ptDown;
	PointF m_ptMove;
	/**
	 * m_rcCur is what is drawn and later cropped; m_rcOld is the rectangle's position when the
	 * current drag began, and is restored before each move offset and overwritten on ACTION_UP.
	 */
	RectF m_rcCur;
	RectF m_rcOld;
	
	Paint m_paint;
	
	/**
	 * RECT_RIGHT and RECT_BOTTOM hold the selection's width and height (not edge positions), set
	 * by the init methods and kept fixed by reDrawRect while dragging; RECT_LEFT is never
	 * reassigned here, so it stays 0.
	 */
	float RECT_LEFT = 0;
	float RECT_RIGHT = 0;
	float RECT_BOTTOM = 0;
	final int STROKE_WIDTH = 4;
	
	public static int MODE_WIDTH = 0;
	public static int MODE_HEIGHT = 1;
	public static int MODE_FULL = 2;

	/**
	 * Half of STROKE_WIDTH: edges are inset by this much from the view bounds so the centred
	 * 4-pixel stroke stays inside the view, and the crop code subtracts it again to get back to
	 * image pixels.
	 */
	final float CORRECTION_VALUE = 2.0f;

	private int m_nMode;

	public FWImageViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FWImageViewEx(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Shared by both constructors; the rectangles are not created here because the view has no
	 * size until layout.
	 */
	private void init(Context context) {
		
		m_nMode = MODE_HEIGHT;
		
		m_ptDown = new PointF();
		m_ptMove = new PointF();
		
		m_paint = new Paint();
		m_paint.setColor(Color.parseColor("#FFF77B"));
		m_paint.setStrokeCap(Paint.Cap.BUTT);
		m_paint.setStrokeJoin(Paint.Join.MITER);
		m_paint.setStyle(Paint.Style.STROKE);
		m_paint.setStrokeWidth(STROKE_WIDTH);
		setOnTouchListener(m_touch);			// 터치 이벤트 등록
	}

	@Override
	protected void onDraw(Canvas canvas) {
		LL.d(TAG, "onDraw() : " + m_nMode);
		
		super.onDraw(canvas);

		// Rectangles are still null only if setMode was never called, which leaves m_nMode at the
		// MODE_HEIGHT default set in init, so the height-mode rectangle is built here.
		if(m_rcCur == null || m_rcOld == null) {
			int nGetWidth = getWidth();
			int nGetHeight = getHeight();
			
			LL.d(TAG, "nGetWidth : " + nGetWidth);
			LL.d(TAG, "nGetHeight : " + nGetHeight);
			
			initRectHeight();

		}
		
		canvas.drawRect(m_rcCur, m_paint);

	}

	/**
	 * In a landscape view the selection is as tall as the view, with its width from getRectWidth,
	 * and is centred horizontally; in a portrait or square view it spans the full width, with its
	 * height from getRectBottom, and is centred vertically.
	 */
	private void initRectWidth() {
		
		LL.d(TAG, "initRectWidth()");
		LL.d(TAG, "getWidth() : " + getWidth());
		LL.d(TAG, "getHeight() : " + getHeight());
		
		
		if(getWidth() > getHeight()){
			RECT_RIGHT = getRectWidth(getContext(), getHeight());
			LL.d(TAG, "RECT_RIGHT : " + RECT_RIGHT);
		
			// Centring offset, e.g. view 1000x600 with RECT_RIGHT 800 gives nDefault 100, so the
			// rectangle runs from left 102 to right 898.
			int nDefault = (getWidth() - (int)RECT_RIGHT)/2;
			LL.d(TAG, "nDefault : " + nDefault);
			
			RECT_BOTTOM = getHeight();
		
			if(nDefault < 0) {
				nDefault = 0;
			}
			
			// Shrinks an over-wide selection while keeping its ratio, e.g. RECT_RIGHT 1500 on a
			// 1000-wide, 600-tall view gives fDiv 0.667, width 1000 and height 400; nDefault was
			// negative there and was already clamped to 0.
			if(RECT_RIGHT > getWidth()) {
				float fDiv = (float)getWidth() / (float)RECT_RIGHT;
	
				RECT_BOTTOM = (int)(RECT_BOTTOM * fDiv);
				RECT_RIGHT = RECT_RIGHT * fDiv;
				LL.d(TAG, "div : " + fDiv);
			} 
			
			m_rcCur = new RectF(RECT_LEFT + CORRECTION_VALUE + nDefault ,
					CORRECTION_VALUE, RECT_RIGHT - CORRECTION_VALUE + nDefault, RECT_BOTTOM - CORRECTION_VALUE );
			
			LL.d(TAG, "m_rcCur : " + m_rcCur.toString());
		} else{
			RECT_BOTTOM = getRectBottom(getContext(), getWidth());
			LL.d(TAG, "RECT_BOTTOM : " + RECT_BOTTOM);
		
			// Vertical centring, e.g. view height 1500 with RECT_BOTTOM 960 gives nDefault 270.
			int nDefault = (getHeight() - (int)RECT_BOTTOM)/2;
			LL.d(TAG, "nDefault : " + nDefault);
			
			if(nDefault < 0) {
				nDefault = 0;
			}
			m_rcCur = new RectF(CORRECTION_VALUE ,
					CORRECTION_VALUE + nDefault, getWidth() - CORRECTION_VALUE ,  RECT_BOTTOM + nDefault);
			
			LL.d(TAG, "m_rcCur : " + m_rcCur.toString());
		}
		
		// Copies the start position so the first drag is measured from it.
		m_rcOld = new RectF(m_rcCur);
	}
	
	/**
	 * Makes a selection with the device's width-to-height ratio, the full view height, centred
	 * horizontally. Example: view 1080x1500, device 1080x1920 gives RECT_RIGHT 843.75, nDefault
	 * (1080-843)/2 = 118 by integer division, and a rectangle from left 120, top 2 to right
	 * 959.75, bottom 1498.
	 */
	private void initRectHeight() {
		
		LL.d(TAG, "initRectHeight()");
		LL.d(TAG, "getWidth() : " + getWidth());
		LL.d(TAG, "getHeight() : " + getHeight());
		
		RECT_RIGHT = getRectRight(getContext(), getHeight());
		LL.d(TAG, "RECT_RIGHT : " + RECT_RIGHT);
		LL.d(TAG, "RECT_LEFT : " + RECT_LEFT);
		
		int nDefault = (getWidth() - (int)RECT_RIGHT)/2;
		LL.d(TAG, "nDefault : " + nDefault);
		
		if(nDefault < 0) {
			nDefault = 0;
		}
		
		RECT_BOTTOM = getHeight();
		
		// When the ratio makes the selection wider than the view, both sides are scaled by
		// width/RECT_RIGHT, e.g. a 600x1500 view gives fDiv 0.711, width 600 and height about
		// 1066.7.
		if(RECT_RIGHT > getWidth()) {
			float fDiv = (float)getWidth() / (float)RECT_RIGHT;
			
			RECT_RIGHT = RECT_RIGHT * fDiv;
			RECT_BOTTOM = RECT_BOTTOM * fDiv;
			LL.d(TAG, "div : " + fDiv);
		}

		
		m_rcCur = new RectF(RECT_LEFT+ CORRECTION_VALUE + nDefault ,
				CORRECTION_VALUE, RECT_RIGHT -CORRECTION_VALUE + nDefault, RECT_BOTTOM - CORRECTION_VALUE );
		
		
		LL.d(TAG, "m_rcCur : " + m_rcCur.toString());
		
		m_rcOld = new RectF(m_rcCur);
		
	}
	
	/**
	 * Selects the whole view, inset by CORRECTION_VALUE on every side.
	 */
	private void initRectFull() {

		LL.d(TAG, "initRectFull()");
		
		m_rcCur = new RectF(CORRECTION_VALUE,
				CORRECTION_VALUE, getWidth() - CORRECTION_VALUE, getHeight() - CORRECTION_VALUE);
		
		m_rcOld = new RectF(m_rcCur);
	}
	

	/**
	 * Runs on each ACTION_MOVE. Resetting to m_rcOld first means the total drag offset is applied
	 * once instead of adding up across move events. Width and height come from
	 * RECT_RIGHT/RECT_BOTTOM, so only the position changes. In MODE_FULL no branch runs and the
	 * rectangle stays as it was.
	 */
	private void reDrawRect() {

		LL.i(TAG, "reDrawRect() : " + m_nMode);
		
		m_rcCur.set(m_rcOld);
		
		if(m_nMode == MODE_WIDTH){
			
			// Horizontal dragging in width mode applies only to a landscape view; in portrait the
			// rectangle already spans the full width, so only its top moves.
			if(getWidth() > getHeight()){
					
				m_rcCur.left += (m_ptMove.x - m_ptDown.x);
					
				float fMax = getWidth() - RECT_RIGHT;		// 최대 위치
				
				if(m_rcCur.left > fMax) {
					m_rcCur.left = fMax;
				}
				// A negative left snaps to CORRECTION_VALUE, not 0, so the stroke stays visible at
				// the edge.
				if(m_rcCur.left < 0){
					m_rcCur.left = CORRECTION_VALUE;
				}

				if(m_rcCur.top < CORRECTION_VALUE){
					m_rcCur.top = CORRECTION_VALUE;
				}
				
				// Right is rebuilt from the clamped left so the selection keeps its width.
				m_rcCur.right = m_rcCur.left + RECT_RIGHT - CORRECTION_VALUE;
				
				if(m_rcCur.right > getWidth() - CORRECTION_VALUE) {
					m_rcCur.right = getWidth() - CORRECTION_VALUE;
				}
			}

			m_rcCur.top += (m_ptMove.y - m_ptDown.y);
				
			// Largest top that keeps the selection's height inside the view.
			float fMax = getHeight() - RECT_BOTTOM;		// 최대 위치
			
			if(m_rcCur.top > fMax) {
				m_rcCur.top = fMax;
				LL.d(TAG, "max : " + fMax);
			}
			if(m_rcCur.top < 0){
				m_rcCur.top = CORRECTION_VALUE;
			}
			
			// Bottom is derived from top so the height is kept.
			m_rcCur.bottom = m_rcCur.top + RECT_BOTTOM - CORRECTION_VALUE;
		}else if(m_nMode == MODE_HEIGHT) {
			m_rcCur.left += (m_ptMove.x - m_ptDown.x);
			
			if(m_rcCur.left < 0){
				m_rcCur.left = CORRECTION_VALUE;
			}
			
			// Flooring fMax at CORRECTION_VALUE pins the rectangle when it is as wide as the view,
			// e.g. width 600 with RECT_RIGHT 600 gives fMax 0, raised to 2.
			float fMax = getWidth() - RECT_RIGHT;
			
			if(fMax < CORRECTION_VALUE) {
				fMax = CORRECTION_VALUE;
			}

			if(m_rcCur.left > fMax) {
				m_rcCur.left = fMax;
			}
			
			m_rcCur.right = m_rcCur.left + RECT_RIGHT - CORRECTION_VALUE;
			
			if(m_rcCur.right >= getWidth()) {
				m_rcCur.right = getWidth() - CORRECTION_VALUE;
			}
			
			m_rcCur.top += m_ptMove.y - m_ptDown.y;
			if(m_rcCur.top < 0){
				m_rcCur.top = CORRECTION_VALUE;
			}
			
			// RECT_BOTTOM equals the view height unless the selection was scaled down, so fMax is
			// usually floored to 2 and a vertical drag leaves top at 2.
			fMax = getHeight() - RECT_BOTTOM;		// 최대 위치
			
			if(fMax < CORRECTION_VALUE)	{
				fMax = CORRECTION_VALUE;
			}

			if(m_rcCur.top > fMax) {
				m_rcCur.top = fMax;
			}
			
			m_rcCur.bottom = m_rcCur.top + RECT_BOTTOM - CORRECTION_VALUE;
			
			if(m_rcCur.bottom > getHeight()) {
				m_rcCur.bottom = getHeight() + CORRECTION_VALUE; 
			}
		}
		
		// Schedules onDraw to paint the moved rectangle.
		invalidate();
	}
	
	/**
	 * Rebuilds the rectangle for the new mode, discarding any dragged position, and needs the view
	 * to be laid out because the init methods read getWidth()/getHeight(). For a value matching no
	 * mode, m_nMode changes but the rectangles are left as they were.
	 */
	public void setMode(int nMode) {
		
		m_nMode = nMode;
		LL.d(TAG, "m_nMode : " + m_nMode);
		if(m_nMode == MODE_WIDTH) {
			initRectWidth();
		} else if(m_nMode == MODE_HEIGHT) {
			initRectHeight();
		} else if(m_nMode == MODE_FULL) {
			initRectFull();
		}
		
		invalidate();
	}

	/**
	 * orgBitmap is stored before dispatching because each path crops from it or passes it on; bmp
	 * serves only for scale ratios and the out-of-memory fallback in height mode.
	 */
	public void setWallpaper(Bitmap bmp, Bitmap orgBitmap, Handler bitmapHandler) {
		
		checkMediaScan(getContext().getApplicationContext());
		this.orgBitmap = orgBitmap;
		
		LL.d(TAG, "setWallpaper()");
		LL.d(TAG, "m_nMode : " + m_nMode);
		LL.d(TAG, "getWidth() : " + getWidth());
		LL.d(TAG, "getHeight() : " + getHeight());
		
		if(m_nMode == MODE_WIDTH) {
			setWallpaperWidth(bmp, bitmapHandler);
		} else if(m_nMode == MODE_HEIGHT) {
			setWallpaperHeight(bmp, bitmapHandler);
		} else if(m_nMode == MODE_FULL) {
			setWallpaperFull(bmp, bitmapHandler);
		}
	}
	
	/**
	 * Cuts the width-mode selection out of orgBitmap using orgBitmap-to-view ratios. Any
	 * exception, such as an out-of-bounds region from createBitmap, is only logged, and then no
	 * task is started.
	 */
	private void setWallpaperWidth(Bitmap bmp, Handler bitmapHandler) {

		LL.d(TAG, "setWallpaperWidth()");
		LL.d(TAG, "bitmap.getWidth() : " + bmp.getWidth());
		LL.d(TAG, "bitmap.getHeight() : " + bmp.getHeight());
		
		float fRateWidth = (float)bmp.getWidth() / (float)getWidth();
		LL.d(TAG, "fRateWidth : " + fRateWidth);
		
		float fRateHeight = (float)bmp.getHeight() / (float)getHeight();
		LL.d(TAG, "fRateHeight : " + fRateHeight);
		
		float fOrgRateWidth = (float)orgBitmap.getWidth() / (float)getWidth();
		LL.d(TAG, "fOrgRateWidth : " + fOrgRateWidth);
		
		float fOrgRateHeight = (float)orgBitmap.getHeight() / (float)getHeight();
		LL.d(TAG, "fOrgRateWidth : " + fOrgRateWidth);

		Bitmap bitmap = null;
		
		try {
			if(getWidth() > getHeight()) {
				int nRectLeft = (int)(m_rcCur.left - CORRECTION_VALUE);		// left
				LL.d(TAG, "nRectLeft : " + nRectLeft);
				
				int nRectTop = (int)(m_rcCur.top - CORRECTION_VALUE);		// top
				LL.d(TAG, "nRectTop : " + nRectTop);
				
				// Despite its name, this is the right edge plus 2. E.g. rect left 102, right 898
				// gives nRectLeft 100 and nRectWidth 900, so the crop width is 800 view pixels, or
				// 1600 pixels at fOrgRateWidth 2.
				int nRectWidth = (int)(m_rcCur.right + CORRECTION_VALUE );	// width
				LL.d(TAG, "nRectWidth : " + nRectWidth);
				
				int nTempLeft = (int)(nRectLeft * fOrgRateWidth);
				LL.d(TAG, "nTempLeft : " + nTempLeft);
				
				int nTempTop = (int)(nRectTop * fOrgRateHeight);
				LL.d(TAG, "nTempLeft : " + nTempLeft);
				
				int nTempWidth = (int)((nRectWidth - nRectLeft) * fOrgRateWidth);
				LL.d(TAG, "nTempWidth : " + nTempWidth);
				
				// The crop runs from nTempTop down to the bottom of the original bitmap.
				bitmap = Bitmap.createBitmap(orgBitmap, nTempLeft, nTempTop, nTempWidth, orgBitmap.getHeight() - nTempTop);
				
				int nNewBitmapWidth = bitmap.getWidth();
				LL.d(TAG, "nNewBitmapWidth : " + nNewBitmapWidth);
				
				int nNewBitmapHeight = bitmap.getHeight();
				LL.d(TAG, "nNewBitmapHeight : " + nNewBitmapHeight);
				
				SetWallpaperTask setWpTask = new SetWallpaperTask();

				setWpTask.doTask(getContext(), bitmap, bitmapHandler, m_nMode);
			} else {
				int nRectLeft = (int)(m_rcCur.left - CORRECTION_VALUE);		// left
				LL.d(TAG, "nRectLeft : " + nRectLeft);
				
				// In portrait the width-mode rectangle starts with left 2 and only its top is
				// dragged, so nRectLeft is 0 and the crop can span the full original width.
				int nRectTop = (int)((m_rcCur.top - CORRECTION_VALUE) * fOrgRateHeight);		// top
				LL.d(TAG, "nRectTop : " + nRectTop);
				
				int nRectWidth = (int)(m_rcCur.width() + CORRECTION_VALUE);	// width
				LL.d(TAG, "nRectWidth : " + nRectWidth);
				
				// E.g. a 960-tall selection (height() 958 plus 2) with fOrgRateHeight 2 gives 1920
				// source rows.
				int nRectHeight = (int)((m_rcCur.height() + CORRECTION_VALUE )* fOrgRateHeight);	// height
				LL.d(TAG, "nRectHeight : " + nRectHeight);
				
				if(nRectLeft < 0) {
					nRectLeft = 0;
				}
				
				if(nRectTop < 0) {
					nRectTop = 0;
				}
				
				bitmap = Bitmap.createBitmap(orgBitmap, nRectLeft, nRectTop, orgBitmap.getWidth(), nRectHeight);
				
				int nNewBitmapWidth = bitmap.getWidth();
				LL.d(TAG, "nNewBitmapWidth : " + nNewBitmapWidth);
				
				int nNewBitmapHeight = bitmap.getHeight();
				LL.d(TAG, "nNewBitmapHeight : " + nNewBitmapHeight);

				SetWallpaperTask setWpTask = new SetWallpaperTask();

				setWpTask.doTask(getContext(), bitmap, bitmapHandler, m_nMode);

				FreeWallUtil.sendCropStatLog(getContext(), "2");
			}
		} catch (Exception e) {
			LL.e(TAG, "Exception : " + e.toString());
		}
	}
	/**
	 * Full-size source bitmap set by setWallpaper; every crop is cut from it.
	 */
	Bitmap orgBitmap;
	/**
	 * Maps the height-mode selection onto orgBitmap with one ratio for both axes, so the crop
	 * keeps the selection's shape. Example: a 1080x1500 view, a 2160-wide original (ratio 2) and
	 * rect 120,2,959.75,1498 give view values left 118, width 839, top 0, height 1496, and source
	 * values left 236, width 1678, top 0, height 2992.
	 */
	private void setWallpaperHeight(Bitmap bmp, Handler bitmapHandler) {
		Bitmap bitmap = null;
		
		// 선택 영역 계산
		int nRectLeft = (int)(m_rcCur.left - CORRECTION_VALUE);		// left
		LL.d(TAG, "nRectLeft : " + nRectLeft);
		
		int nRectTop = (int)(m_rcCur.top - CORRECTION_VALUE);		// top
		LL.d(TAG, "nRectTop : " + nRectTop);
		
		int nRectBottom = (int)(m_rcCur.bottom - CORRECTION_VALUE);	// bottom
		LL.d(TAG, "nRectBottom : " + nRectBottom);
		
		int nRectRight = (int)(m_rcCur.right - CORRECTION_VALUE );	// right
		LL.d(TAG, "nRectRight : " + nRectRight);
		
		int nRectWidth = nRectRight - nRectLeft;					// width
		LL.d(TAG, "nRectWidth : " + nRectWidth);
		
		int nRectHeight = nRectBottom - nRectTop;					// height
		LL.d(TAG, "nRectHeight : " + nRectHeight);
		
		float fRateWidth = (float)bmp.getWidth() / (float)getWidth();
		LL.d(TAG, "fRateWidth : " + fRateWidth);
		
		float fRateHeight = (float)bmp.getHeight() / (float)getHeight();
		LL.d(TAG, "fRateHeight : " + fRateHeight);
		
		float fOrgRateWidth = (float)orgBitmap.getWidth() / (float)getWidth();
		LL.d(TAG, "fOrgRateWidth : " + fOrgRateWidth);
		
		float fOrgRateHeight = (float)orgBitmap.getHeight() / (float) getHeight();
		LL.d(TAG, "fOrgRateWidth : " + fOrgRateWidth);
		
		int nTempWidth = 0;
		int nTempHeight = 0;
		int nTempLeft = 0;
		int nTempTop = 0;

		
		// 세로 화면이면 가로 배율, 아니면 세로 배율 적용
		if ((getWidth() <= getHeight()) && (getWidth() < getHeight())) {
			nTempWidth = (int)(nRectWidth * fOrgRateWidth);
			nTempHeight = (int)(nRectHeight * fOrgRateWidth);
			nTempLeft = (int)(nRectLeft * fOrgRateWidth);
			nTempTop = (int)(nRectTop * fOrgRateWidth);
		} else {
			nTempWidth = (int)(nRectWidth * fOrgRateHeight);
			nTempHeight = (int)(nRectHeight * fOrgRateHeight);
			nTempLeft = (int)(nRectLeft * fOrgRateHeight);
			nTempTop = (int)(nRectTop * fOrgRateHeight);
		}
		
		
		LL.d(TAG, "nTempLeft : " + nTempLeft);
		LL.d(TAG, "nTempTop : " + nTempTop);
		LL.d(TAG, "nTempHeight : " + nTempHeight);
		LL.d(TAG, "nTempWidth : " + nTempWidth);
		
		try {
			LL.d(TAG, "orgBitmap.getWidth() : " + orgBitmap.getWidth());
			LL.d(TAG, "orgBitmap.getHeight() : " + orgBitmap.getHeight());
			try {
				// If the full-size cut runs out of memory, the same selection is cut from bmp
				// instead, scaled by bmp-to-view ratios.
				bitmap = Bitmap.createBitmap(orgBitmap, nTempLeft, nTempTop, nTempWidth,nTempHeight);
			} catch(OutOfMemoryError e) {
				
				int nTempWidth2 = 0;
				int nTempHeight2 = 0;
				int nTempLeft2 = 0;
				float nTempTop2 = 0;
				if ((getWidth() <= getHeight()) && (getWidth() < getHeight())) {
					nTempWidth2 = (int)(nRectWidth * fRateWidth);
					nTempHeight2 = (int)(nRectHeight * fRateWidth);
					nTempLeft2 = (int)(nRectLeft * fRateWidth);
					nTempTop2 = (nRectTop * fRateWidth);
				} else {
					nTempWidth2 = (int)(nRectWidth * fRateHeight);
					nTempHeight2 = (int)(nRectHeight * fRateHeight);
					nTempLeft2 = (int)(nRectLeft * fRateHeight);
					nTempTop2 = (nRectTop * fRateHeight);
				}
				
				bitmap = Bitmap.createBitmap(bmp, nTempLeft2, (int)nTempTop2, nTempWidth2,nTempHeight2);
			}
			
			// bitmap is set here, because either createBitmap returned or an exception went to the
			// outer catch.
			int nNewBitmapWidth = bitmap.getWidth();
			LL.d(TAG, "nNewBitmapWidth : " + nNewBitmapWidth);
			
			int nNewBitmapHeight = bitmap.getHeight();
			LL.d(TAG, "nNewBitmapHeight : " + nNewBitmapHeight);

			SetWallpaperTask setWpTask = new SetWallpaperTask();

			setWpTask.doTask(getContext(), bitmap, bitmapHandler, m_nMode);

			FreeWallUtil.sendCropStatLog(getContext(), "1");
		} catch (Exception e) {
			LL.e(TAG, "Exception : " + e.toString());
		}
	}
	
	/**
	 * Uses the whole original bitmap with no crop; the stat code sent depends on the ProjectData
	 * flicking flag.
	 */
	private void setWallpaperFull(Bitmap bmp, Handler bitmapHandler) {
		 
		LL.d(TAG, "setWallpaperFull()");
		
		SetWallpaperTask setWpTask = new SetWallpaperTask();
		setWpTask.doTask(getContext(), orgBitmap, bitmapHandler, m_nMode);
		
		if(ProjectData.getWallpaperFlicking(getContext())) {
			FreeWallUtil.sendCropStatLog(getContext(), "4");
		} else {
			FreeWallUtil.sendCropStatLog(getContext(), "3");
		}
	}
	
	/**
	 * Sets the stored wallpaper size to twice the device width by the device height and writes it
	 * to ProjectData, overwriting the values just read, then returns the view width times
	 * height/width. E.g. device 1080x1920 gives 2160x1920, rate 0.889, and 960 for a 1080-wide
	 * view. Returns 0 if an exception is caught.
	 */
	private float getRectBottom(Context context, int nGetWidth) {
		LL.d(TAG, "getRectBottom() : " + nGetWidth);
		
		try{
			float fDeviceWidth = ProjectData.getDeviceWidth(context);		// 실제 디바이스의 넓이
			float fDeviewHeight = ProjectData.getDeviceHeight(context);	// 실제 디바이스의 높이
			
			LL.d(TAG, "nDeviceWidth : " + fDeviceWidth);
			LL.d(TAG, "nDeviewHeight : " + fDeviewHeight);
			
			float fWallpaperWidth = ProjectData.getWallpaperWidth(context);	// 월페이퍼 넓이
			float fWallpaperHeight = ProjectData.getWallpaperHeight(context);	// 월페이퍼 높이
			
			fWallpaperWidth = fDeviceWidth*2;		// 디바이스 넓이의 두 배로 월페이퍼 넓이 설정
			ProjectData.setWallpaperWidth(context, (int)fWallpaperWidth);
			ProjectData.setWallpaperHeight(context, (int)fDeviewHeight);
			fWallpaperHeight = fDeviewHeight;
			
			LL.d(TAG, "fWallpaperWidth : " + fWallpaperWidth);
			LL.d(TAG, "fWallpaperHeight : " + fWallpaperHeight);
			
			float fRate = fWallpaperHeight / fWallpaperWidth;	// 배율
			LL.d(TAG, "fRate : " + fRate);
			
			return nGetWidth * fRate;
		} catch(Exception e) {
			LL.e(TAG, "Exception : " + e.toString());
		}
		
		return 0.0f;
	}
	
	/**
	 * Height times the device's width/height ratio, e.g. 1500 * (1080/1920) = 843.75. Float
	 * division does not throw, so a zero device height gives Infinity or NaN instead of reaching
	 * the catch.
	 */
	private float getRectRight(Context context, int nGetHeight) {
		LL.d(TAG, "getRectRight() : " + nGetHeight);
		
		try{
			float fDeviceWidth = ProjectData.getDeviceWidth(context);		// 실제 디바이스의 넓이
			float fDeviewHeight = ProjectData.getDeviceHeight(context);	// 실제 디바이스의 높이
			
			LL.d(TAG, "nDeviceWidth : " + fDeviceWidth);
			LL.d(TAG, "nDeviewHeight : " + fDeviewHeight);
			
			float fRate = fDeviceWidth / fDeviewHeight;			// 배율
			LL.d(TAG, "fRate : " + fRate);
			
			return nGetHeight * fRate;
		} catch(Exception e) {
			LL.e(TAG, "Exception : " + e.toString());
		}
		
		return 0.0f;
	}
	
	/**
	 * Scales the stored wallpaper width by view height over device height, falling back to twice
	 * the device width when either stored dimension is 0; e.g. height 600, device height 1920 and
	 * wallpaper width 2160 give 675.
	 */
	private float getRectWidth(Context context, int nGetHeight) {
		try{
			float fWallpaperWidth = ProjectData.getWallpaperWidth(context);	// 월페이퍼 넓이
			float fWallpaperHeight = ProjectData.getWallpaperHeight(context);	// 월페이퍼 높이
			
			LL.d(TAG, "fWallpaperWidth : " + fWallpaperWidth);
			LL.d(TAG, "fWallpaperHeight : " + fWallpaperHeight);
			
			float fDeviceWidth = ProjectData.getDeviceWidth(context);		// 실제 디바이스의 넓이
			float fDeviewHeight = ProjectData.getDeviceHeight(context);	// 실제 디바이스의 높이
			
			LL.d(TAG, "fDeviceWidth : " + fDeviceWidth);
			LL.d(TAG, "fDeviewHeight : " + fDeviewHeight);
			
			if(fWallpaperWidth == 0 || fWallpaperHeight == 0) {
				fWallpaperWidth = fDeviceWidth*2;
			}
			
			return (nGetHeight / fDeviewHeight) * fWallpaperWidth;
		} catch(Exception e) {
			LL.e(TAG, "Exception : " + e.toString());
		}
		
		return 0.0f;
	}
	
	
	/** 미디어 스캐너 볼륨이 하나이고 external 또는 external_sd 이면 true
	 */
	private boolean checkMediaScan(Context context) {
		boolean result = false;
		
		Cursor c = null;
		
		// Reads the media scanner's volume column; a null cursor leaves the result false.
		c = context.getContentResolver().
				query(MediaStore.getMediaScannerUri(), new String[] { MediaStore.MEDIA_SCANNER_VOLUME }, null, null, null);
		if(c != null) {
			if(c.getCount() == 1) 
			{ 
			   c.moveToFirst();
			   String volumeName = c.getString(0);
			   if("external".equals(volumeName) || "external_sd".equals(volumeName))
			   {
			      result = true;
			   }
			}
			c.close();
		}
		
		return result;
	}

	/**
	 * Handles one-finger drags: down records the anchor, move repositions and redraws, up commits.
	 * Actions combined with a pointer index, such as a second finger, match no case and return
	 * true without effect.
	 */
	OnTouchListener m_touch = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			
			int event_action = event.getAction();
			
			switch(event_action) {				// 이벤트의 해당 동작을 구분

			case MotionEvent.ACTION_DOWN:		// 화면을 누른 경우 실행 함
				LL.d(TAG, "MotionEvent.ACTION_DOWN");
				
				m_ptDown.x = event.getX();
				m_ptDown.y = event.getY();
				
			
				break;
				
			case MotionEvent.ACTION_MOVE:
				LL.d(TAG, "MotionEvent.ACTION_MOVE");
				
				m_ptMove.x = event.getX();
				m_ptMove.y = event.getY();
				
				reDrawRect();
				break;
				
			case MotionEvent.ACTION_UP:
				LL.d(TAG, "MotionEvent.ACTION_UP");
				// Commits the dragged position so the next drag starts from it.
				m_rcOld.set(m_rcCur);
				
				LL.d(TAG, "m_rcOld : " + m_rcOld.toString());
				LL.d(TAG, "m_rcCur : " + m_rcCur.toString());
				
				// Returning true for DOWN and MOVE keeps the gesture's following events coming to
				// this listener; UP ends it, so false has no effect on later drags.
				return false;
				
			}
			
			return true;
		}
	};
}
