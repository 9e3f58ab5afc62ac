/*
 * Builds the drag shadow for a track row by framing the row in a theme background drawable. The
 * drawable's padding enlarges the shadow, and the row is drawn inset by that padding.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.CustomShadowBuilder;

class TrackDragShadowBuilder2 extends CustomShadowBuilder {

    private final Drawable shadowDrawable;
    private final Rect padding;
    private final int originX;

    public TrackDragShadowBuilder2(View view) {
        super(view);

        shadowDrawable = AppUtils.resolveAttrDrawable(view.getContext(), R.attr.mwBgTrackShadow);
        padding = new Rect();
        shadowDrawable.getPadding(padding);
        originX = view.getLeft();
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        // Grows the base size by the padding: a 300x60 row with padding 8,4,8,4 yields a 316x68
        // shadow. The touch x is set to the left padding edge.
        super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint);

        outShadowSize.x += padding.left + padding.right;
        outShadowSize.y += padding.top + padding.bottom;

        outShadowTouchPoint.x = padding.left;
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        View view = getView();
        if (view != null) {
            // The background fills the whole shadow canvas before the row is drawn over it.
            shadowDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

            shadowDrawable.draw(canvas);

            // Save and restore keep the padding translation limited to the row drawing.
            canvas.save();

            canvas.translate(padding.left, padding.top);

            view.draw(canvas);

            canvas.restore();
        }
    }

    @Override
    public void provideMetrics(Point point, int width, int height) {
        super.provideMetrics(point, width, height);

        // Replaces the x computed by the base class with the row's left edge captured at
        // construction.
        point.x = originX;
    }
}
