/*
 * Adds an on/off switch to ViewPager: when on, the pager claims every touch stream from its
 * children; when off, the normal ViewPager decision applies.
 */
package kr.co.pelrerex.mokeywallpaper_v3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class DetailViewPager extends ViewPager {

    boolean isIntercept = false;

    public DetailViewPager(Context context) {
        super(context);
    }

    public DetailViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptMode(boolean isIntercept) {
        this.isIntercept = isIntercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Returning true sends the rest of the gesture to the pager's own onTouchEvent, and child
        // views stop getting it.
        if ( this.isIntercept ) {
            return true ;
        }
        return super.onInterceptTouchEvent(motionEvent);
    }
}
