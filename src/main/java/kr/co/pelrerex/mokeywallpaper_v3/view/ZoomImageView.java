/*
 * Shows a drawable through an image matrix that the user can pan with one finger and pinch-zoom
 * with two, while a gesture detector reports double taps, flings and single taps to an optional
 * listener. The first layout and each new image run init, which clamps the matrix and then resets
 * it to fit the view width, centred. Every touch rebuilds the matrix from a snapshot taken when
 * the gesture began, and matrixTurning clamps translation and scale before the matrix is applied.
 * setMaxZoom, setCustomMaxZoom and setDefalutZoom jump to preset zoom states from outside.
 */
package kr.co.pelrerex.mokeywallpaper_v3.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ZoomImageView extends ImageView implements View.OnTouchListener
{
    /**
     * matrix is the live transform. savedMatrix is the snapshot each MOVE rebuilds from, so
     * offsets never accumulate. savedMatrix2 keeps the last clamped result, used to restore
     * translation when scale exceeds the cap.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private Matrix savedMatrix2 = new Matrix();

    /**
     * Event codes passed as the second argument of onMWMainImageViewEvent.
     */
    public static final int MWM_DOUBLE_TAB		= 0;
    public static final int MWM_FLIP			= 1;
    public static final int MWM_SINGLE_TAB_UP	= 2;

    // We can be in one of these 3 states
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * DRAG starts on the first finger down. ZOOM starts only when a second finger lands more than
     * 3 px away. Any finger lifting returns the mode to NONE.
     */
    private int mode = NONE;

    ImageView mImv;
    private GestureDetector mGestureDetector;

    Handler mHandler;
    // Remember some things for zooming
    private PointF start = new PointF();
    private PointF mid = new PointF();
    /**
     * Finger distance when the pinch began; each ZOOM move scales by newDist / oldDist.
     */
    private float oldDist = 1f;
    /**
     * Set once the first layout has run init, so later layouts keep the user's zoom; the image
     * setters clear it.
     */
    private boolean isInit = false;

    private static final int WIDTH = 0;
    private static final int HEIGHT = 1;

    /**
     * Scale left by the last clamp or preset zoom; isZoomOut compares it with the fit scale.
     */
    public float m_fZoomValue = 1.0f;

    Context mainContext  = null;

    static final float MIN_ZOOM_SCALE = 0.5f;
    /**
     * Upper bound that matrixTurning enforces on pinch zoom, and the scale setMaxZoom and
     * setTextMatrix jump to.
     */
    static final float MAX_ZOOM_SCALE = 3.0f;

    public ZoomImageView(Context context) {
        super(context, null);
        initView(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs){
        super(context, attrs, 0);
        initView(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initView(context);
    }

    void initView(Context context)
    {
        setOnTouchListener( this );
        setScaleType(ScaleType.MATRIX);

        mGestureDetector = new GestureDetector(context, new SimpleGestureListener() );

        mainContext = context;
    }

    public void setHadler(Handler handler)
    {
        this.mHandler = handler;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);

        // init needs the view's size, which getWidth and getHeight report as 0 until layout has
        // happened.
        if(!isInit)
        {
            init();
            isInit = true;
        }
    }

    public long m_lastUpTime = 0;
    public boolean m_bJustViewer = false;
    @Override
    public void setImageBitmap(Bitmap bm)
    {
        super.setImageBitmap(bm);
        // Refitting right away discards any zoom carried over from the previous image.
        isInit = false;
        init();
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
        isInit = false;
        init();
    }

    @Override
    public void setImageResource(int resId)
    {
        super.setImageResource(resId);
        isInit = false;
        init();
    }


    protected void init()
    {
        // The parent constructor can set an image before the fields below are assigned.
        if (matrix == null)
            return;
        // Clamping runs first so savedMatrix2 is refreshed; setImagePit then overwrites scale and
        // translation with the fit values.
        matrixTurning(matrix, this);
        setImageMatrix(matrix);
        setImagePit();
    }

    CNSSize m_ptImage		= new CNSSize(0, 0);
    CNSSize m_ptMaxImage	= new CNSSize(0, 0);
    CNSSize m_ptHalfView	= new CNSSize(0, 0);
    /**
     * Fit-to-width scale computed by setImagePit; matrixTurning uses it as the minimum scale for
     * images no larger than the view.
     */
    float	m_nDefaultZoomValue = 0;

    private void setImagePit()
    {
        float[] values = new float[9];
        matrix.getValues(values);

        int vWidth = getWidth();
        int vHeight = getHeight();

        Drawable d  = getDrawable();

        if(d == null)
            return;

        int iWidth = d.getIntrinsicWidth();
        int iHeight = d.getIntrinsicHeight();

        float fRate;
        // Example in a 1080x1920 view: a 540x960 image gives fRate 2.0 and both translations 0. A
        // 1080x540 image gives fRate 1.0 and MTRANS_Y (1920-540)/2 = 690.
        fRate = ((float)vWidth/(float)iWidth);

        m_nDefaultZoomValue = fRate;

        values[Matrix.MSCALE_X] = fRate;
        values[Matrix.MSCALE_Y] = fRate;

        // This is integer division, so an odd leftover such as 5 px gives an offset of 2.
        values[Matrix.MTRANS_X] = (vWidth - (int)(iWidth * fRate))/2;
        values[Matrix.MTRANS_Y] = (vHeight - (int)(iHeight * fRate))/2;

        m_ptImage.cx = (float)iWidth;
        m_ptImage.cy = (float)iHeight;

        // Image size at maximum zoom, used by setMaxZoom to place the chosen point.
        m_ptMaxImage.cx = m_ptImage.cx * MAX_ZOOM_SCALE;
        m_ptMaxImage.cy = m_ptImage.cy * MAX_ZOOM_SCALE;

        // View centre; the preset zooms move the chosen image point here.
        m_ptHalfView.cx = (float)getWidth()/2;
        m_ptHalfView.cy = (float)getHeight()/2;

        matrix.setValues(values);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Matrix writes go to whichever ImageView dispatched the touch.
        mImv = (ImageView)v;
        // In viewer-only mode, touches are consumed with no pan, zoom or gesture callbacks.
        if(m_bJustViewer)
            return true;
        // Masking strips the pointer index so second-finger events match POINTER_DOWN and
        // POINTER_UP.
        switch( event.getAction() & MotionEvent.ACTION_MASK )
        {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Records, on the boot-relative clock, when a finger lifts while others stay down.
                m_lastUpTime = SystemClock.elapsedRealtime();
                mode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Fingers 3 px or closer are ignored, which keeps the later newDist / oldDist away
                // from a near-zero divisor.
                if (oldDist > 3f)
                {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG)
                {
                    // Rebuilding from the snapshot plus the total finger offset avoids drift from
                    // summing per-event deltas.
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y); // create the transformation in the matrix of points
                }
                else if (mode == ZOOM)
                {
                    // pinch zooming
                    float newDist = spacing(event);
                    if (newDist > 3f)
                    {
                        matrix.set(savedMatrix);
                        // For example, fingers 100 px apart at the start and 150 px now give 1.5,
                        // applied around the starting midpoint.
                        float scale = newDist / oldDist; // setting the scaling of the
                        // matrix...if scale > 1 means
                        // zoom in...if scale < 1 means
                        // zoom out
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
        }

        // Runs after every event, including DOWN and UP, so the matrix is always clamped and
        // stored in savedMatrix2.
        matrixTurning(matrix, mImv);
        mImv.setImageMatrix(matrix);

        // The detector sees every event, including those that moved the image, so the end of a
        // drag can also be reported as a flip.
        mGestureDetector.onTouchEvent(event);

        return true;
    }

    private float spacing(MotionEvent event)
    {
        // Uses only the first two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event)
    {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    public void setTextMatrix()
    {
        float[] values = new float[9];
        matrix.getValues(values);

        // Jumps to scale 3, centring the image's midpoint. For example, a 400 px wide image in a
        // 1080 view gives MTRANS_X -(600-540) = -60.
        values[Matrix.MSCALE_X] = 3;
        values[Matrix.MSCALE_Y] = 3;
        m_fZoomValue = 3;
        Drawable d  = getDrawable();
        if(d == null)
            return;

        int iWidth = d.getIntrinsicWidth();
        int iHeight = d.getIntrinsicHeight();
        values[Matrix.MTRANS_X] = (-1 * ((MAX_ZOOM_SCALE * iWidth) / 2 - m_ptHalfView.cx));
        values[Matrix.MTRANS_Y] = ( -1 * ((MAX_ZOOM_SCALE * iHeight) / 2 - m_ptHalfView.cy));
        matrix.setValues(values);
    }

    public void setCustomMaxZoom(float x, float y, float fMaxZoom)
    {
        float[] values = new float[9];
        matrix.getValues(values);

        values[Matrix.MSCALE_X] = fMaxZoom;
        values[Matrix.MSCALE_Y] = fMaxZoom;
        m_fZoomValue = fMaxZoom;
        // x and y become fractions of the view size, and the matching point on the zoomed image is
        // moved to the view centre. For example, a 1080-wide image in a 1080 view at zoom 2,
        // tapped at x 270: 0.25 gives 1080*2*0.25 = 540, so MTRANS_X = 540-540 = 0.
        float fRateX = x /this.getWidth();
        float fRateY = y /this.getHeight();

        values[Matrix.MTRANS_X] = ( -1 * (m_ptImage.cx * m_fZoomValue * fRateX - m_ptHalfView.cx));
        values[Matrix.MTRANS_Y] = ( -1 * (m_ptImage.cy * m_fZoomValue * fRateY - m_ptHalfView.cy));
        matrix.setValues(values);
        matrixTurning(matrix, this);
        setImageMatrix(matrix);
    }

    public void setMaxZoom(float x, float y)
    {
        float[] values = new float[9];
        matrix.getValues(values);

        values[Matrix.MSCALE_X] = MAX_ZOOM_SCALE;
        values[Matrix.MSCALE_Y] = MAX_ZOOM_SCALE;
        m_fZoomValue = MAX_ZOOM_SCALE;
        float fRateX = x /this.getWidth();
        float fRateY = y /this.getHeight();

        // Same placement as setCustomMaxZoom, with the scale fixed at MAX_ZOOM_SCALE and the
        // precomputed m_ptMaxImage size.
        values[Matrix.MTRANS_X] = ( -1 * (m_ptMaxImage.cx * fRateX - m_ptHalfView.cx));
        values[Matrix.MTRANS_Y] = ( -1 * (m_ptMaxImage.cy * fRateY - m_ptHalfView.cy));
        matrix.setValues(values);
        matrixTurning(matrix, this);
        setImageMatrix(matrix);
    }

    public void setDefalutZoom()
    {
        setImagePit();
    }

    /**
     * Clamps the matrix in place: keeps image edges from pulling inside the view, caps scale, fits
     * an image scaled smaller than the view, and centres any side narrower than the view. Stores
     * the result in savedMatrix2.
     */
    private void matrixTurning(Matrix matrix, ImageView img)
    {
        float[] values = new float[9];
        matrix.getValues(values);
        float[] values2 = new float[9];
        savedMatrix2.getValues(values2);

        int width = img.getWidth();
        int height = img.getHeight();

        Drawable d  = img.getDrawable();

        if(d == null)
            return;

        int iWidth = d.getIntrinsicWidth();
        int iHeight = d.getIntrinsicHeight();

        int changeW = (int) (iWidth * (values[Matrix.MSCALE_X]));
        int changeH = (int) (iHeight * (values[Matrix.MSCALE_Y]));
        // The allowed MTRANS_X range is [width - changeW, 0]. A 2160 px scaled image in a 1080
        // view may sit between -1080 and 0.
        if (values[Matrix.MTRANS_X] < width - changeW)
            values[Matrix.MTRANS_X] = width - changeW;
        if (values[Matrix.MTRANS_Y] < height - changeH)
            values[Matrix.MTRANS_Y] = height - changeH;

        if (values[Matrix.MTRANS_X] > 0)
            values[Matrix.MTRANS_X] = 0;

        if (values[Matrix.MTRANS_Y] > 0)
            values[Matrix.MTRANS_Y] = 0;

        // Above the cap, translation reverts to the last clamped frame instead of being
        // recomputed, so a pinch past the maximum leaves the image where it was.
        if( (values[Matrix.MSCALE_X] > MAX_ZOOM_SCALE) || (values[Matrix.MSCALE_Y] > MAX_ZOOM_SCALE))
        {
            values[Matrix.MSCALE_X] = MAX_ZOOM_SCALE;
            values[Matrix.MSCALE_Y] = MAX_ZOOM_SCALE;

            values[Matrix.MTRANS_X] = values2[Matrix.MTRANS_X];
            values[Matrix.MTRANS_Y] = values2[Matrix.MTRANS_Y];
        }

        m_fZoomValue = values[Matrix.MSCALE_Y];

        // An image larger than the view is refit only when both scaled sides are smaller than the
        // view; otherwise its scale is kept.
        if ((iWidth > width) || (iHeight > height))
        {
            // image larger than the view but scaled smaller on both sides: fit it
            if (changeW < width && changeH < height)
            {
                float fZoom = 0;
                boolean bIsPortrait = false;

                // Landscape or square images fit the width; portrait images fit the height. For
                // example, 2000x1000 in 1080x1920 gives 0.54 and a height of 540. The two checks
                // below shrink further if a side still overflows.
                bIsPortrait =  iWidth < iHeight;
                if (bIsPortrait == false)
                {
                    fZoom = width / (float)iWidth;
                    values[Matrix.MSCALE_X]= fZoom;
                    values[Matrix.MSCALE_Y] = fZoom;
                }
                if(bIsPortrait == true)
                {
                    fZoom = height/ (float)iHeight;
                    values[Matrix.MSCALE_X] = fZoom;
                    values[Matrix.MSCALE_Y] = fZoom;
                }

                int tempIWidth =(int)(iWidth * (values[Matrix.MSCALE_X]));
                int tempIHeight = (int) (iHeight * (values[Matrix.MSCALE_Y]));

                if(tempIWidth > width)
                {
                    fZoom = width / (float)iWidth;
                    values[Matrix.MSCALE_X]= fZoom;
                    values[Matrix.MSCALE_Y] = fZoom;
                }
                if(tempIHeight > height)
                {
                    fZoom = height/ (float)iHeight;
                    values[Matrix.MSCALE_X] = fZoom;
                    values[Matrix.MSCALE_Y] = fZoom;
                }
            }

        }
        else {

            // An image no larger than the view cannot shrink below the fit-to-width scale.
            if ((values[Matrix.MSCALE_X] < m_nDefaultZoomValue))
                values[Matrix.MSCALE_X] = m_nDefaultZoomValue;
            if ((values[Matrix.MSCALE_Y] < m_nDefaultZoomValue))
                values[Matrix.MSCALE_Y] = m_nDefaultZoomValue;
        }

        int tempIWidth = (int)(iWidth * (values[Matrix.MSCALE_X]));
        int tempIHeight = (int)(iHeight * (values[Matrix.MSCALE_Y]));
        // A side narrower than the view is centred, overriding the edge clamps. For example, 800
        // px in 1080 gives an offset of 140.
        if(tempIWidth < width)
            values[Matrix.MTRANS_X] = width /2F - tempIWidth /2F;
        if(tempIHeight < height)
            values[Matrix.MTRANS_Y] = height /2F - tempIHeight /2F;

        matrix.setValues(values);
        savedMatrix2.set(matrix);
    }

    public boolean isZoomOut()
    {
        // Exact float comparison: returns true whenever the scale differs at all from the fit
        // scale, including when zoomed in.
        if(m_fZoomValue == m_nDefaultZoomValue)
            return false;
        else
            return true;
    }

    private final class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            if(onMWMainImageViewListener != null)
                onMWMainImageViewListener.onMWMainImageViewEvent(ZoomImageView.this, MWM_DOUBLE_TAB, e.getX(), e.getY());
            // These return values have no effect, because onTouch ignores the detector's result.
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            if(onMWMainImageViewListener != null)
                onMWMainImageViewListener.onMWMainImageViewEvent(ZoomImageView.this, MWM_FLIP, velocityX, velocityY);
            return false;
        }
        
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
			Message msg = new Message();
			msg.what = 9990;			
			// Sends what 9990 to the handler given through setHadler, which must be set before the
			// first single tap.
			mHandler.sendMessage(msg);
        	
        	if(onMWMainImageViewListener != null)
                onMWMainImageViewListener.onMWMainImageViewEvent(ZoomImageView.this, MWM_SINGLE_TAB_UP, 0, 0);
            return false;
      }       
    }

    public void setMWMainImageViewListener(OnMWMainImageViewListener l)
    {
        onMWMainImageViewListener = l;
    }

    /**
     * Stays null until setMWMainImageViewListener is called; every callback checks it before use.
     */
    OnMWMainImageViewListener		onMWMainImageViewListener	= null;
    float zoomScale = 1.0f;

    /**
     * Receives the event code plus tap coordinates for a double tap, fling velocities for a flip,
     * or zeros for a single tap up.
     */
    public interface OnMWMainImageViewListener
    {
        public void onMWMainImageViewEvent(ZoomImageView v, int a, float x, float y);
    }
}
