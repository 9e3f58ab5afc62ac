/*
 * Overlay view that draws a bitmap following a drag point, placed so the point stays at a fixed
 * offset inside the bitmap. The caller sets the bitmap and offset once, sends positions as the
 * drag moves and clears the drag at the end.
 */
package ru.pelraro.mymusic.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class DragShadowView extends View {
    private Bitmap bitmap;
    private PointF offset;
    private PointF position;

    public DragShadowView(Context context) {
        super(context);
        initPoints();
    }

    public DragShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPoints();
    }

    public DragShadowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPoints();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DragShadowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPoints();
    }

    private void initPoints() {
        // A plain View skips onDraw unless told it will draw.
        setWillNotDraw(false);
        offset = new PointF();
        position = new PointF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap != null && position != null) {
            // Example: offset (20, 10) and position (100, 200) place the bitmap's top-left corner
            // at (80, 190).
            float x = position.x - offset.x;
            float y = position.y - offset.y;
            canvas.drawBitmap(bitmap, x, y, null);
        }
    }

    public void setDragBitmap(Bitmap bitmap, float offsetX, float offsetY) {
        // This does not invalidate, so the bitmap appears on the next setPosition.
        this.bitmap = bitmap;
        this.offset = new PointF(offsetX, offsetY);
    }

    public void clearDrag() {
        if (this.bitmap != null) {
            this.bitmap = null;
            this.offset = null;
            this.position = null;
            invalidate();
        }
    }

    public void setPosition(float x, float y) {
        if (position == null)
            this.position = new PointF(Float.NaN, Float.NaN);

        if (!position.equals(x, y)) {
            position.set(x, y);
            invalidate();
        }
    }
}
