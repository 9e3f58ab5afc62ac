/*
 * Gives the system drag a 1x1 shadow touched at its corner and draws nothing into it, so
 * DragController's own shadowView is the only visible shadow.
 */
package ru.pelraro.mymusic.utils;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

class InvisibleShadowBuilder extends View.DragShadowBuilder {
    final DragController owner;

    InvisibleShadowBuilder(DragController owner, View view) {
        super(view);
        this.owner = owner;
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        outShadowSize.set(1, 1);
        outShadowTouchPoint.set(0, 0);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        // Рисуем сами
    }
}
