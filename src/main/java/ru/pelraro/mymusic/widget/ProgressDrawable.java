/*
 * Draws a full ring in the accent colour at alpha 51 and, over it, a round-capped arc for value /
 * maxValue, both inside the bounds inset by half the stroke. The setters only store a field and
 * call invalidateSelf, so draw uses the new numbers on its next pass. setAlpha scales both paints
 * and keeps the ring at a fifth of the arc's opacity.
 */
package ru.pelraro.mymusic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import ru.pelraro.mymusic.R;

/**
 * Round progress: a faint full ring with an arc over it that covers value / maxValue of the
 * circle, clockwise from the top, in the theme's accent colour. setValue is public so an
 * ObjectAnimator can animate the "value" property.
 */
public class ProgressDrawable extends Drawable {
    private static final int TRACK_ALPHA = 51;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float strokeWidth;
    private final int size;
    private float maxValue = 1f;
    private float value;

    public ProgressDrawable(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        strokeWidth = 4 * density;
        size = (int) (48 * density);
        TypedValue accent = new TypedValue();
        // If the theme does not resolve colorAccent, a mid-grey is used instead.
        int color = context.getTheme().resolveAttribute(R.attr.colorAccent, accent, true)
                ? accent.data : 0xff808080;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(color);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(color);
        trackPaint.setAlpha(TRACK_ALPHA);
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidateSelf();
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // The inset is half the stroke width, so the stroke's outer edge stays inside the bounds
        // and is not clipped.
        float inset = strokeWidth / 2;
        oval.set(getBounds());
        oval.inset(inset, inset);
        canvas.drawOval(oval, trackPaint);
        // The fraction is clamped to 0..1 and is 0 when maxValue is zero or negative, which avoids
        // dividing by zero. For example, value 30 of max 120 gives 0.25, a 90-degree arc running
        // from the top to the right side.
        float fraction = maxValue > 0 ? Math.max(0f, Math.min(1f, value / maxValue)) : 0f;
        canvas.drawArc(oval, -90f, 360f * fraction, false, arcPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        arcPaint.setAlpha(alpha);
        // Example: alpha 255 keeps the ring at 51, and alpha 128 gives 51 * 128 / 255 = 25 after
        // integer division.
        trackPaint.setAlpha(TRACK_ALPHA * alpha / 255);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        arcPaint.setColorFilter(colorFilter);
        trackPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
