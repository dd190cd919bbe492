package kr.co.torsafen.liking.imagecrop;

import android.os.Build;
import android.view.MotionEvent;

/**
 * Wraps a {@link MotionEvent} so multitouch code can run where only one pointer is reported. On
 * Eclair and later wrap() returns a CustomCropEclairMotionEvent, which forwards the pointer
 * queries; this base reports a single pointer with id 0.
 */
public class CustomCropWrapMotionEvent {
    protected MotionEvent m_event;

    protected CustomCropWrapMotionEvent(MotionEvent event) {
        m_event = event;
    }

    public static CustomCropWrapMotionEvent wrap(MotionEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
            return new CustomCropEclairMotionEvent(event);
        return new CustomCropWrapMotionEvent(event);
    }

    public int getAction() {
        return m_event.getAction();
    }

    public float getX() {
        return m_event.getX();
    }

    /**
     * Only pointer index 0 exists here.
     */
    public float getX(int pointerIndex) {
        verifyPointerIndex(pointerIndex);
        return getX();
    }

    public float getY() {
        return m_event.getY();
    }

    public float getY(int pointerIndex) {
        verifyPointerIndex(pointerIndex);
        return getY();
    }

    public int getPointerCount() {
        return 1;
    }

    public int getPointerId(int pointerIndex) {
        verifyPointerIndex(pointerIndex);
        return 0;
    }

    private void verifyPointerIndex(int pointerIndex) {
        if (pointerIndex > 0)
            throw new IllegalArgumentException("Invalid pointer index for a single-pointer event");
    }
}
