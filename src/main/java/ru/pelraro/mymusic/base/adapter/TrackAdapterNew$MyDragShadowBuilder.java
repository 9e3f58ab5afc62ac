package ru.pelraro.mymusic.base.adapter;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import ru.pelraro.mymusic.utils.DragController$DragShadowBuilder;
import ru.pelraro.mymusic.utils.MwUtils;

/**
 * Draws the dragged row over a themed background drawable and grows the shadow by the drawable's
 * padding.
 */
class TrackAdapterNew$MyDragShadowBuilder extends DragController$DragShadowBuilder {

    private final int mLeft;
    private final Drawable mDrawable;
    private final Rect mPadding;

    public TrackAdapterNew$MyDragShadowBuilder(View v) {
        super(v);
        mDrawable = MwUtils.getAttrDrawable(v.getContext(), 2130772167);
        mPadding = new Rect();
        mDrawable.getPadding(mPadding);
        mLeft = v.getLeft();
    }

    @Override
    public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
        super.onProvideShadowMetrics(shadowSize, shadowTouchPoint);
        // For example, a 300x60 row with padding 8 on every side gives a 316x76 shadow.
        shadowSize.x += mPadding.left + mPadding.right;
        shadowSize.y += mPadding.top + mPadding.bottom;
        // The horizontal touch point sits at the left padding edge.
        shadowTouchPoint.x = mPadding.left;
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        final View view = getView();
        if (view != null) {
            mDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            mDrawable.draw(canvas);
            canvas.save();
            // The row is drawn inside the padding so the background shows around it.
            canvas.translate(mPadding.left, mPadding.top);
            view.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void onDragEvent(Point touchPoint, int x, int y) {
        super.onDragEvent(touchPoint, x, y);
        // The touch x is always replaced with the row's original left edge.
        touchPoint.x = mLeft;
    }
}
