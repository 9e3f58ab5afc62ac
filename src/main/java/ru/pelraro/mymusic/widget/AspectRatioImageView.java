/*
 * Image view that sizes one side from a width-to-height ratio when its parent fixes exactly the
 * other side. The ratio comes from the AspectRatioWidget attribute or from setAspectRatio. A ratio
 * of 0 turns this off, and the view then measures like a plain ImageView.
 */
package ru.pelraro.mymusic.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import ru.pelraro.mymusic.R;

public class AspectRatioImageView extends ImageView {
    private static final float DEFAULT_RATIO = 1.0f;

    private float aspectRatio = DEFAULT_RATIO;

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioWidget, 0, 0);
        // Index 0 of AspectRatioWidget. A missing attribute, like the single-argument constructor,
        // leaves the ratio at 1.0, which gives a square.
        aspectRatio = a.getFloat(0, DEFAULT_RATIO);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);

            int width = 0;
            int height = 0;

            // Width fixed, height free: height = width / ratio, so width 300 with ratio 1.5 gives
            // height 200.
            if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
                width = MeasureSpec.getSize(widthMeasureSpec);
                height = (int)(width / aspectRatio);
            }

            // Height fixed, width free: width = height * ratio, so height 200 with ratio 1.5 gives
            // width 300.
            if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
                height = MeasureSpec.getSize(heightMeasureSpec);
                width = (int)(height * aspectRatio);
            }

            // When both sides or neither side is exact, there is nothing to derive from, so the
            // parent's specs pass through unchanged and the sizes computed above are ignored.
            if ((widthMode == MeasureSpec.EXACTLY) == (heightMode == MeasureSpec.EXACTLY)) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }

            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }
}
