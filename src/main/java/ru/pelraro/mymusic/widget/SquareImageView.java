/*
 * ImageView that measures itself square, using the smaller of its available width and height,
 * unless both sides are fixed.
 */
package ru.pelraro.mymusic.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context) {
        super(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int measuredWidth = 0;
        // An unspecified side counts as 32767, so it never wins the min. If both sides are
        // unspecified, the view becomes 32767 px square.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            width = Short.MAX_VALUE;
        }
        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = width;
        }
        int measuredHeight = 0;
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            height = Short.MAX_VALUE;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = height;
        }
        // Despite its name, this holds the smaller side, and an exact side keeps its own size when
        // that is larger. Width exactly 300 with height at most 500 gives 300 by 300. Exactly 300
        // by exactly 200 stays 300 by 200.
        int maxSide = Math.min(width, height);

        if (maxSide > measuredHeight) measuredHeight = maxSide;
        if (maxSide > measuredWidth) measuredWidth = maxSide;


        // Both results go to ImageView as exact specs, so it cannot choose another size.
        int measureSpecWidth = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
        int measureSpecHeight = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
        super.onMeasure(measureSpecWidth, measureSpecHeight);
    }
}
