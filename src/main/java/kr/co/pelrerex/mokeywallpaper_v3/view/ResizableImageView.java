/*
 * Measures itself to the full width it is offered and takes its height from the drawable's aspect
 * ratio. With no drawable, it falls back to normal ImageView measurement.
 */
package kr.co.pelrerex.mokeywallpaper_v3.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ResizableImageView extends ImageView {

    public ResizableImageView(Context context) {
        super(context);
        init(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (d != null) {
            // The height spec is ignored. For example, width 1080 with a 400x300 drawable gives
            // ceil(1080*300/400) = 810.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // keep the drawable's aspect ratio, rounding the height up
            int height = (int) Math.ceil((float) width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
