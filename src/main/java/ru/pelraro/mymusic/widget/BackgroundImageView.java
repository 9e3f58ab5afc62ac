/*
 * Image view that scales its picture to cover the whole view while keeping its proportions,
 * cropping what overflows. Width overflow is cut evenly from both sides, while height overflow is
 * cut from the bottom, so the image top stays on the view top. The matrix is rebuilt whenever the
 * image changes or the view is laid out.
 */
package ru.pelraro.mymusic.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BackgroundImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private int imageWidth;
    private int imageHeight;

    public BackgroundImageView(Context context) {
        super(context);
        // With the MATRIX scale type, ImageView draws using the matrix that updateMatrix sets.
        setScaleType(ScaleType.MATRIX);
    }

    public BackgroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public BackgroundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BackgroundImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        imageWidth = bm != null ? bm.getWidth() : 0;
        imageHeight = bm != null ? bm.getHeight() : 0;

        super.setImageBitmap(bm);

        // Before the first layout the view bounds are zero, which gives a zero scale; onLayout
        // recomputes it with the real bounds.
        updateMatrix(getLeft(), getTop(), getRight(), getBottom());
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        imageWidth = drawable != null ? drawable.getIntrinsicWidth() : 0;
        imageHeight = drawable != null ? drawable.getIntrinsicHeight() : 0;

        super.setImageDrawable(drawable);

        updateMatrix(getLeft(), getTop(), getRight(), getBottom());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        updateMatrix(left, top, right, bottom);
    }

    private void updateMatrix(int left, int top, int right, int bottom) {
        // With no image, or a drawable without an intrinsic size (reported as -1), the current
        // matrix stays as it is.
        if (imageWidth <= 0 || imageHeight <= 0)
            return;

        float viewWidth = right - left;
        float viewHeight = bottom - top;

        float imageWidth = this.imageWidth;
        float imageHeight = this.imageHeight;
        float matrixScaleX = viewWidth / imageWidth;
        float matrixScaleY = viewHeight / imageHeight;

        matrix.reset();

        // Example: a 300x400 view and a 200x200 image give scales 1.5 and 2.0, so the image scales
        // by 2.0 to 400x400 and shifts left by (400-300)/2 = 50.
        if (matrixScaleY > matrixScaleX) {
            matrix.postScale(matrixScaleY, matrixScaleY);
            matrix.postTranslate(-(((imageWidth * matrixScaleY) - viewWidth) / 2), 0);
        } else {
            // Example: a 400x300 view and a 200x200 image give a scale of 2.0, so the image is
            // 400x400 and its top 300 rows show.
            matrix.postScale(matrixScaleX, matrixScaleX);
        }

        setImageMatrix(matrix);
    }
}
