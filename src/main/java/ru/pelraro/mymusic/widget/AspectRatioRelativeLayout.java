/*
 * Relative layout that, when its parent fixes exactly one dimension, derives the other from a
 * width-to-height ratio and measures its children against both as exact sizes. The ratio defaults
 * to 1.0 and is read from AspectRatioWidget index 0. When both or neither dimension is fixed, it
 * measures as a normal RelativeLayout.
 */
package ru.pelraro.mymusic.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ru.pelraro.mymusic.R;

public class AspectRatioRelativeLayout extends RelativeLayout {
    private static final float DEFAULT_RATIO = 1.0f;

    private float aspectRatio = DEFAULT_RATIO;

    public AspectRatioRelativeLayout(Context context) {
        super(context);
    }

    public AspectRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AspectRatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioWidget, 0, 0);
        aspectRatio = a.getFloat(0, DEFAULT_RATIO);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Both exact or both not exact: there is no single fixed side to derive from.
        if ((widthMode == MeasureSpec.EXACTLY) == (heightMode == MeasureSpec.EXACTLY)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int width = 0;
        int height = 0;

        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: an exact width of 480 with ratio 2.0 gives height 240.
            height = (int)(width / aspectRatio);
        }

        if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
            // Example: an exact height of 240 with ratio 2.0 gives width 480; the int cast drops
            // fractions.
            width = (int)(height * aspectRatio);
        }

        // Only the mixed case reaches here, so one of the two branches above has filled both
        // sizes.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }
}
