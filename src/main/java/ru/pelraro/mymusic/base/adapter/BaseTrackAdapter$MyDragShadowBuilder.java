package ru.pelraro.mymusic.base.adapter;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import ru.pelraro.mymusic.utils.DragController$DragShadowBuilder;
import ru.pelraro.mymusic.utils.MwUtils;

/**
 * Drag shadow drawn as the row inset into a themed background, whose padding enlarges the shadow.
 */
class BaseTrackAdapter$MyDragShadowBuilder extends DragController$DragShadowBuilder {
    private final Drawable mDrawable;
    private final Rect mPadding;
    private final int mLeft;

    public BaseTrackAdapter$MyDragShadowBuilder(View view) {
        super(view);
        mDrawable = MwUtils.getAttrDrawable(view.getContext(), 2130772167);
        mPadding = new Rect();
        mDrawable.getPadding(mPadding);
        mLeft = view.getLeft();
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint);
        outShadowSize.x += mPadding.left + mPadding.right;
        outShadowSize.y += mPadding.top + mPadding.bottom;
        // The touch point sits at the left padding edge, whatever horizontal position was touched.
        outShadowTouchPoint.x = mPadding.left;
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        final View view = getView();
        if (view != null) {
            mDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            mDrawable.draw(canvas);
            canvas.save();
            canvas.translate(mPadding.left, mPadding.top);
            view.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void onDragEvent(Point touchPoint, int deltaX, int deltaY) {
        super.onDragEvent(touchPoint, deltaX, deltaY);
        // The x position is pinned to the row's original left, so the shadow moves only
        // vertically.
        touchPoint.x = mLeft;
    }
}
