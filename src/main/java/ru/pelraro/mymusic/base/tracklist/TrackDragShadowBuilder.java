/*
 * Drag shadow for track rows that draws a themed background drawable behind the row. The shadow is
 * grown by that drawable's padding so the row sits inside its frame.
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

/**
 * Extended CustomShadowBuilder and supports drop shadow
 */
class TrackDragShadowBuilder extends CustomShadowBuilder {
    private final Drawable shadow;
    /**
     * Padding of the background drawable. It is read once and then used to size the shadow and to
     * place the row within it.
     */
    private final Rect padding;
    private final int originLeft;

    public TrackDragShadowBuilder(View view) {
        super(view);
        shadow = AppUtils.resolveAttrDrawable(view.getContext(),
                R.attr.mwBgTrackShadow);
        padding = new Rect();
        shadow.getPadding(padding);
        originLeft = view.getLeft();
    }

    @Override
    public void onProvideShadowMetrics(Point size, Point touch) {
        super.onProvideShadowMetrics(size, touch);
        // Example: a 300-pixel-wide row with 10 pixels of padding on each side gives a
        // 320-pixel-wide shadow.
        size.x += padding.left + padding.right;
        size.y += padding.top + padding.bottom;
        // The touch point's x is pinned to the left padding, whatever the parent computed.
        touch.x = padding.left;
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        final View v = getView();
        if (v == null) return;
        // The background fills the whole canvas first. The row is then drawn on top, offset by the
        // padding, and save/restore undoes that offset.
        shadow.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        shadow.draw(canvas);

        canvas.save();
        canvas.translate(padding.left, padding.top);
        v.draw(canvas);
        canvas.restore();

    }

    @Override
    public void provideMetrics(Point size, int dragLeft, int dragTop) {
        super.provideMetrics(size, dragLeft, dragTop);
        // The x value filled by the parent is replaced with the row's left position as captured
        // when the builder was created.
        size.x = originLeft;
    }
}
