package kr.co.pelrerex.mokeywallpaper_v3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Placeholder art for a control the code looks up as an ImageView or ImageButton but the project
 * has no image for: it shows its content description as its word, in white over its background
 * (a placeholder shape or the project's own art; a dark shadow keeps it readable on light art), and
 * is at least as wide as that word.
 */
public class WordImageButton extends ImageButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        paint.setShadowLayer(3 * getResources().getDisplayMetrics().density, 0, 0, Color.BLACK);
    }

    private String word() {
        return getContentDescription() == null ? "" : getContentDescription().toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int textWidth = (int) paint.measureText(word()) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(Math.max(getMeasuredWidth(), textWidth), widthMeasureSpec), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(word(), getWidth() / 2f, (getHeight() - fm.ascent - fm.descent) / 2f, paint);
    }
}
