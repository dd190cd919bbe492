/*
 * An ImageView that lets the user drag and pinch-zoom a picture behind a fixed vertical crop band,
 * then cuts the matching region out of the source image and writes it to a JPEG file. Each layout
 * pass runs initImageTurning, which measures the view, computes the band, derives the zoom limits
 * and fits the image. Touch events rebuild m_matrix from the snapshot m_savedMatrix1, then
 * matrixTurning clamps translation and scale and records the accepted state in m_savedMatrix2.
 * saveImage needs setFileImageInfo to have been called first; it maps the matrix back to source
 * coordinates and hands them to getCropImage.
 */
package kr.co.pelrerex.mokeywallpaper_v3.imgagecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.liking.imagecrop.CustomCropWrapMotionEvent;
import kr.co.torsafen.tool.LL;
import kr.co.pelrerex.mokeywallpaper_v3.tool.ProjectData;

public class CustomCropImageView extends ImageView implements View.OnTouchListener
{
	public CustomCropImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initCustomCropImageView();
	}

	public CustomCropImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initCustomCropImageView();
	}

	public CustomCropImageView(Context context)
	{
		super(context);
		initCustomCropImageView();
	}

	private void initCustomCropImageView()
	{
		// The view is its own touch listener, and MATRIX scale type is what makes setImageMatrix
		// control how the drawable is drawn.
		this.setOnTouchListener(this);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);

		// Runs on every layout pass, so any relayout resets the user's pan and zoom to the initial
		// fit.
		initImageTurning();
	}

	private void initImageTurning()
	{
		m_nImageViewWidth = getWidth();
		m_nImageViewHeight = getHeight();

		// Order matters: the band must exist before initZoomScale reads it, and the minimum zoom
		// must exist before initImageFit clamps to it.
		initCropArea();

		setImageMatrix(m_matrix);

		initZoomScale();
		initImageFit();

	}

	private void initZoomScale()
	{
		Drawable drawable = getDrawable();

		if (drawable == null)
		{
			return;
		}

		int nOriWidth = drawable.getIntrinsicWidth();
		int nOriHeight = drawable.getIntrinsicHeight();

		// Landscape images get a minimum scale that fills the band's height; others fill the
		// band's width. For a 4000x3000 image and a band 1686px tall, the minimum is 1686/3000 =
		// 0.562 and the maximum is five times that.
		if (nOriWidth > nOriHeight)
		{
			m_fMinZoomScale = (m_fEndY - m_fStartY) / nOriHeight;
		}
		else
		{
			m_fMinZoomScale = (m_fEndX - m_fStartX) / nOriWidth;
		}
		
		// 배율 5배
		m_fMaxZoomScale = m_fMinZoomScale * 5;
	}

	private void initCropArea()
	{

		int screnWidth = ProjectData.getDeviceWidth(getContext());
		int screnHeight = ProjectData.getDeviceHeight(getContext());

		int s = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0)
		{
			s = getResources().getDimensionPixelSize(resourceId);
		}

		// Example, assuming a 1080x1920 screen, a 63px status bar and 57dp converting to 171px:
		// the band height is 1920-171-63 = 1686.
		int toolBarHeightPixcel = Utility.convertDpToPixcel(getContext(), 57);

		int cropVerticalSize = screnHeight - toolBarHeightPixcel - s;
		LL.i("Cropper", "s h : " + s + "// img H : " + getHeight());
		float fCropHeight = cropVerticalSize;
		// The band width scales the screen width by band height over screen height, keeping the
		// screen's aspect ratio: 1080*(1686/1920) = 948.375, so the band spans x 66 to 1013 when
		// centred on 540.
		float fCropVerticalSize = screnWidth * (fCropHeight / screnHeight);

		int halfWidthSize = (screnWidth / 2);
		int halfCropVerticalSize = (int) (fCropVerticalSize / 2);

		// 가로 Crop 위치
		m_fStartX = halfWidthSize - halfCropVerticalSize;
		// The minus one makes m_fEndX the last column inside the band; onDraw shades from m_fEndX
		// + 1.
		m_fEndX = halfWidthSize + halfCropVerticalSize - 1;

		// 세로 Crop 위치
		m_fStartY = 0;
		m_fEndY = fCropHeight;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		Paint line = new Paint();
		line.setColor(Color.rgb(0xc9, 0xc9, 0xc9));
		line.setStrokeWidth(1f); // 선의 굵기 지정

		// Draws grey lines on both band edges and dims everything left and right of the band down
		// to m_fEndY with translucent black.
		canvas.drawLine(m_fEndX, m_fStartY, m_fEndX, m_fEndY, line);
		canvas.drawLine(m_fStartX, m_fStartY, m_fStartX, m_fEndY, line);

		Paint rectPaint = new Paint();
		rectPaint.setColor(Color.parseColor("#88000000"));
		canvas.drawRect(0, 0, m_fStartX, m_fEndY, rectPaint);
		canvas.drawRect(m_fEndX + 1, 0, m_nImageViewWidth, m_fEndY, rectPaint);
	}

	public void initImageFit()
	{
		float[] matValues = new float[9];
		m_matrix.getValues(matValues);

		Drawable drawable = getDrawable();

		if (drawable == null)
		{
			return;
		}

		int nOriWidth = drawable.getIntrinsicWidth();
		int nOriHeight = drawable.getIntrinsicHeight();

		matValues[Matrix.MTRANS_X] = 0;
		matValues[Matrix.MTRANS_Y] = 0;

		// Portrait and square images fit the band height, landscape images fit the band width,
		// then the scale is raised to at least the minimum zoom. For 4000x3000 with a 947px band
		// width: 947/4000 = 0.237 is below 0.562, so 0.562 is used.
		if (nOriWidth <= nOriHeight)
		{
			matValues[Matrix.MSCALE_X] = (m_fEndY - m_fStartY) / (float) nOriHeight;
			matValues[Matrix.MSCALE_Y] = (m_fEndY - m_fStartY) / (float) nOriHeight;
		}
		else
		{
			matValues[Matrix.MSCALE_X] = (m_fEndX - m_fStartX) / (float) nOriWidth;
			matValues[Matrix.MSCALE_Y] = (m_fEndX - m_fStartX) / (float) nOriWidth;
		}

		if (matValues[Matrix.MSCALE_X] < m_fMinZoomScale)
		{
			matValues[Matrix.MSCALE_X] = m_fMinZoomScale;
			matValues[Matrix.MSCALE_Y] = m_fMinZoomScale;
		}
		
		int realDrawWidth = (int) (nOriWidth * matValues[Matrix.MSCALE_X]);
		int realDrawHeight = (int) (nOriHeight * matValues[Matrix.MSCALE_Y]);

		// Centres the scaled image in the whole view, not in the band.
		matValues[Matrix.MTRANS_X] = ((float) m_nImageViewWidth / 2) - ((float) realDrawWidth / 2);
		matValues[Matrix.MTRANS_Y] = ((float) m_nImageViewHeight / 2) - ((float) realDrawHeight / 2);

		m_matrix.setValues(matValues);
		setImageMatrix(m_matrix);
	}

	private void matrixTurning()
	{
		float[] matValues = new float[9];

		m_matrix.getValues(matValues);

		float[] savedMatValues = new float[9];
		m_savedMatrix2.getValues(savedMatValues);

		Drawable drawable = getDrawable();

		if (drawable == null)
		{
			return;
		}

		int nOriWidth = drawable.getIntrinsicWidth();
		int nOriHeight = drawable.getIntrinsicHeight();

		// Drawn size uses the new scale before the scale checks below, so translation is clamped
		// for the requested zoom.
		int realDrawWidth = (int) (nOriWidth * matValues[Matrix.MSCALE_X]);
		int realDrawHeight = (int) (nOriHeight * matValues[Matrix.MSCALE_Y]);

		// 이동거리 체크
		// X 축
		if (m_fEndX - m_fStartX > realDrawWidth)
		{
			if (matValues[Matrix.MTRANS_X] < m_fStartX)
			{
				matValues[Matrix.MTRANS_X] = m_fStartX;
			}

			if (matValues[Matrix.MTRANS_X] > (m_fEndX - realDrawWidth))
			{
				matValues[Matrix.MTRANS_X] = (m_fEndX - realDrawWidth);
			}
		}
		else
		{
			if (matValues[Matrix.MTRANS_X] > m_fStartX)
			{
				matValues[Matrix.MTRANS_X] = m_fStartX;
			}

			if (matValues[Matrix.MTRANS_X] < (m_fEndX - realDrawWidth))
			{
				matValues[Matrix.MTRANS_X] = (m_fEndX - realDrawWidth);
			}
		}

		// Y 축
		if (m_fEndY - m_fStartY > realDrawHeight)
		{
			if (matValues[Matrix.MTRANS_Y] < m_fStartY)
			{
				matValues[Matrix.MTRANS_Y] = m_fStartY;
			}

			if (matValues[Matrix.MTRANS_Y] > (m_fEndY - realDrawHeight))
			{
				matValues[Matrix.MTRANS_Y] = (m_fEndY - realDrawHeight);
			}
		}
		else
		{
			if (matValues[Matrix.MTRANS_Y] > m_fStartY)
			{
				matValues[Matrix.MTRANS_Y] = m_fStartY;
			}

			if (matValues[Matrix.MTRANS_Y] < (m_fEndY - realDrawHeight))
			{
				matValues[Matrix.MTRANS_Y] = (m_fEndY - realDrawHeight);
			}
		}

		// 배율 체크
		if (matValues[Matrix.MSCALE_X] < m_fMinZoomScale || matValues[Matrix.MSCALE_Y] < m_fMinZoomScale)
		{
			// 축소를 방지하기 위해서 최소 배율로 유지
			matValues[Matrix.MSCALE_X] = m_fMinZoomScale;
			matValues[Matrix.MSCALE_Y] = m_fMinZoomScale;

			matValues[Matrix.MTRANS_X] = savedMatValues[Matrix.MTRANS_X];
			matValues[Matrix.MTRANS_Y] = savedMatValues[Matrix.MTRANS_Y];
		}

		if (matValues[Matrix.MSCALE_X] > m_fMaxZoomScale || matValues[Matrix.MSCALE_Y] > m_fMaxZoomScale)
		{
			// 과도한 확대를 방지하기 위해서 최대 배율로 유지
			matValues[Matrix.MSCALE_X] = m_fMaxZoomScale;
			matValues[Matrix.MSCALE_Y] = m_fMaxZoomScale;

			matValues[Matrix.MTRANS_X] = savedMatValues[Matrix.MTRANS_X];
			matValues[Matrix.MTRANS_Y] = savedMatValues[Matrix.MTRANS_Y];
		}

		m_matrix.setValues(matValues);
		// Recording the clamped result here is what the next rejected zoom reverts to.
		m_savedMatrix2.set(m_matrix);
	}

	// 이미지 컨트롤
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{

		CustomCropWrapMotionEvent wrapEvent = CustomCropWrapMotionEvent.wrap(event);

		switch (wrapEvent.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				// Each gesture starts from a snapshot; moves rebuild from it using the total
				// offset since the first finger went down, so small deltas never accumulate.
				m_savedMatrix1.set(m_matrix);
				m_pntStart.set(wrapEvent.getX(), wrapEvent.getY());
				m_nMode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				m_fOldDist = spacing(wrapEvent);
				// Zoom mode starts only when the finger spacing exceeds m_fMaxZoomScale; otherwise
				// the mode stays as it was.
				if (m_fOldDist > m_fMaxZoomScale)
				{
					m_savedMatrix1.set(m_matrix);
					midPoint(m_pntMid, wrapEvent);
					m_nMode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				m_nMode = NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				if (m_nMode == DRAG)
				{
					m_matrix.set(m_savedMatrix1);
					m_matrix.postTranslate(wrapEvent.getX() - m_pntStart.x, wrapEvent.getY() - m_pntStart.y);
				}
				else if (m_nMode == ZOOM)
				{
					float newDistance = spacing(wrapEvent);
					if (newDistance > m_fMaxZoomScale)
					{
						m_matrix.set(m_savedMatrix1);
						// Scale is the ratio of current to initial spacing, around the midpoint:
						// fingers going from 200px to 300px apart give 1.5 times the snapshot
						// scale.
						float fScale = newDistance / m_fOldDist;
						m_matrix.postScale(fScale, fScale, m_pntMid.x, m_pntMid.y);
					}
				}
				break;
		}

		// Clamping and applying run after every event, including down and up; returning true
		// consumes the event so later moves keep arriving.
		matrixTurning();

		setImageMatrix(m_matrix);

		return true;
	}

	private float spacing(CustomCropWrapMotionEvent wrapEvent)
	{
		// Euclidean distance between pointers 0 and 1; only called while two pointers are down.
		float x = wrapEvent.getX(0) - wrapEvent.getX(1);
		float y = wrapEvent.getY(0) - wrapEvent.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, CustomCropWrapMotionEvent wrapEvent)
	{
		float x = wrapEvent.getX(0) + wrapEvent.getX(1);
		float y = wrapEvent.getY(0) + wrapEvent.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Returns null if no FileImageInfo was set or writing fails, otherwise the save file name.
	 * Only MSCALE_Y is read as the scale; X and Y are kept equal by every scaling path here.
	 */
	public String saveImage()
	{
		if (m_fileImageInfo == null)
		{
			return null;
		}

		float[] matValues = new float[9];
		m_matrix.getValues(matValues);

		Log.i("crop_ok", "=================================================================");
		Log.i("crop_ok", String.format("X 이동거리 : %f", matValues[Matrix.MTRANS_X]));
		Log.i("crop_ok", String.format("Y 이동거리 : %f", matValues[Matrix.MTRANS_Y]));
		Log.i("crop_ok", String.format("배율 : %f", matValues[Matrix.MSCALE_Y]));
		Log.i("crop_ok", String.format("Crop 범위 가로길이 : %f", m_fEndX - m_fStartX));
		Log.i("crop_ok", String.format("Crop 범위 세로길이 : %f", m_fEndY - m_fStartY));

		Log.i("crop_ok", String.format("원본 가로길이 : %d", m_fileImageInfo.m_nOriWidth));
		Log.i("crop_ok", String.format("원본 세로길이 : %d", m_fileImageInfo.m_nOriHeight));
		Log.i("crop_ok", String.format("축소된 가로길이 : %d", m_fileImageInfo.m_nReduceWidth));
		Log.i("crop_ok", String.format("축소된 세로길이 : %d", m_fileImageInfo.m_nReduceHeight));

		PointF fPointReduceRate = m_fileImageInfo.getReduceReate();

		float fTransX = matValues[Matrix.MTRANS_X];
		float fTransY = matValues[Matrix.MTRANS_Y];

		float fCropWidth = (m_fEndX - m_fStartX);
		float fCropHeight = (m_fEndY - m_fStartY);

		float fReduceScale = matValues[Matrix.MSCALE_Y];

		float fCropOXPos = 0;
		float fCropOYPos = 0;

		float fRealCropWidth = 0;
		float fRealCropHeight = 0;

		float fSetImageMoveY = 0;
		float fSetImageMoveX = 0;

		/////////////////////////////// 일단 가로 //////////////////////////////////////////
		
		if (m_fileImageInfo.m_nReduceWidth * fReduceScale < fCropWidth)
		{
			fSetImageMoveX = (fTransX - m_fStartX) / fCropWidth;

			fCropOXPos = 0;
			fCropOYPos = 0;

			fRealCropWidth = m_fileImageInfo.m_nOriWidth;
		}
		else
		{
			//////////////// 이동한 경우
			fCropOXPos = (Math.abs(fTransX - m_fStartX) / fReduceScale) * fPointReduceRate.x;

			fRealCropWidth = (fCropWidth / fReduceScale) * fPointReduceRate.x;
		}

		//////////////////////// 세로 ////////////////////////////////////
		
		if (m_fileImageInfo.m_nReduceHeight * fReduceScale < fCropHeight)
		{
			// This fraction of the band height is what setImageSize later turns into a vertical
			// offset.
			fSetImageMoveY = (fTransY - m_fStartY) / fCropHeight;

			fCropOYPos = 0;

			fRealCropHeight = m_fileImageInfo.m_nOriHeight;
		}
		else
		{
			//////////////// 이동한 경우
			fCropOYPos = (Math.abs(fTransY - m_fStartY) / fReduceScale) * fPointReduceRate.y;

			fRealCropHeight = ((m_fEndY - m_fStartY) / fReduceScale) * fPointReduceRate.y;
		}

		Bitmap cropImage = m_fileImageInfo.getCropImage(fCropOXPos, fCropOYPos, fRealCropWidth, fRealCropHeight);

		Log.i("crop_ok", String.format("## crop x:%f, ori y:%f, reduce w:%f, reduce h:%f",fCropOXPos, fCropOYPos, fRealCropWidth, fRealCropHeight));
		
		if (saveBitmapToFileCache(cropImage, m_fileImageInfo.m_szSaveFileName, fSetImageMoveX, fSetImageMoveY))
		{
			return m_fileImageInfo.m_szSaveFileName;
		}
		else
		{
			return null;
		}

	}

	public byte[] bitmapToByteArray(Bitmap bitmap)
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Encodes to JPEG at quality 100 in memory.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		byte[] byteArray = stream.toByteArray();

		return byteArray;
	}

	public void setFileImageInfo(CustomCropActivity.FileImageInfo fileImageInfo)
	{
		m_fileImageInfo = fileImageInfo;
	}

	private boolean saveBitmapToFileCache(Bitmap bitmap, String strFilePath, float fSetImageMoveX, float fSetImageMoveY)
	{
		// The bitmap is resized before writing, so the file holds the padded image, not the raw
		// crop.
		bitmap = setImageSize(bitmap, fSetImageMoveX, fSetImageMoveY);

		File fileCacheItem = new File(strFilePath);
		OutputStream out = null;

		try
		{
			fileCacheItem.createNewFile();
			out = new FileOutputStream(fileCacheItem);

			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

			return true;
		}
		catch (Exception e)
		{
			return false;
		}
		finally
		{
			try
			{
				if (out != null)
				{
					out.close();
				}
			}
			catch (IOException e)
			{

			}
		}
	}

	private Bitmap setImageSize(Bitmap bitmap, float fSetImageMoveX, float fSetImageMoveY)
	{
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// Only bitmaps whose sides differ by more than one pixel are redrawn: onto a black RGB_565
		// canvas of the same size, shifted down by width times fSetImageMoveY, so anything pushed
		// past the bottom is cut off and alpha is dropped.
		if (Math.abs(height - width) > 1)
		{
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);

			Bitmap newbmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			Canvas cv = new Canvas(newbmp);

			float fGap = (float) width * (float) fSetImageMoveY;

			cv.drawRect(0, 0, width, height, paint); // 사각형 배경

			cv.drawBitmap(bitmap, 0, (int) fGap, null); // 그림
			return newbmp;
		}

		return bitmap;
	}

	/**
	 * View size captured on each layout; the right-hand shading in onDraw extends to this width.
	 */
	public int m_nImageViewWidth;
	public int m_nImageViewHeight;

	/**
	 * Crop band bounds in view pixels, set by initCropArea; m_fEndX is inclusive.
	 */
	private float m_fStartX;
	private float m_fStartY;
	private float m_fEndX;
	private float m_fEndY;

	private CustomCropActivity.FileImageInfo m_fileImageInfo;

	public static final int NONE = 0;
	public static final int DRAG = 1;
	public static final int ZOOM = 2;
	/**
	 * Current gesture state: NONE after any finger lifts, DRAG after the first finger, ZOOM after
	 * a second finger passes the spacing check.
	 */
	private int m_nMode = NONE;

	/**
	 * m_matrix is the live image matrix, m_savedMatrix1 the snapshot taken at gesture start, and
	 * m_savedMatrix2 the last state accepted by matrixTurning.
	 */
	private Matrix m_matrix = new Matrix();
	private Matrix m_savedMatrix1 = new Matrix();
	private Matrix m_savedMatrix2 = new Matrix();

	private PointF m_pntStart = new PointF();
	private PointF m_pntMid = new PointF();

	/**
	 * Finger spacing when zoom began, the denominator of the pinch scale.
	 */
	private float m_fOldDist = 1f;
	private float m_fMinZoomScale;
	private float m_fMaxZoomScale;
}
