/*
 * Relative layout that always takes the width its parent offers and sets the height to width
 * divided by the ratio, whatever the parent's measure modes. Both sizes go to RelativeLayout as
 * exact sizes.
 */
package ru.pelraro.mymusic.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ru.pelraro.mymusic.R;

@Deprecated
public class FixedHeightRelativeLayout extends RelativeLayout {
    private static final float DEFAULT_RATIO = 1.0f;

    private float aspectRatio = DEFAULT_RATIO;

    public FixedHeightRelativeLayout(Context context) {
        super(context);
    }

    public FixedHeightRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FixedHeightRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioWidget, 0, 0);
        // The ratio comes from AspectRatioWidget index 0 and defaults to 1.0; the single-argument
        // constructor keeps 1.0.
        aspectRatio = a.getFloat(0, DEFAULT_RATIO);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 360 with ratio 1.5 gives height 240. An unspecified width spec may report
        // size 0, which gives a 0 by 0 layout.
        int height = (int)(width / aspectRatio);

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
