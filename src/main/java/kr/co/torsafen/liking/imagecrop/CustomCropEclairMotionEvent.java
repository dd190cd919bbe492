/*
 * Wraps a MotionEvent and answers the multi-pointer queries (coordinates by pointer index, pointer
 * count and pointer id) by passing each one straight to the wrapped event held in m_event.
 */
package kr.co.torsafen.liking.imagecrop;

import android.view.MotionEvent;

/**
 * New abstraction for {@link MotionEvent}.
 */
public class CustomCropEclairMotionEvent extends CustomCropWrapMotionEvent {
    /**
     * Protected, so instances are created from this package or from subclasses.
     */
    protected CustomCropEclairMotionEvent(MotionEvent event) {
        super(event);
    }

    @Override
    public float getX(int pointerIndex) {
        return m_event.getX(pointerIndex);
    }

    @Override
    public float getY(int pointerIndex) {
        return m_event.getY(pointerIndex);
    }

    @Override
    public int getPointerCount() {
        return m_event.getPointerCount();
    }

    @Override
    public int getPointerId(int pointerIndex) {
        return m_event.getPointerId(pointerIndex);
    }
}
