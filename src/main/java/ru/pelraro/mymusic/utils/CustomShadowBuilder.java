/*
 * Drag shadow builder with a provideMetrics hook that DragEventListener calls on each hover
 * update; by default the hook does nothing.
 */
package ru.pelraro.mymusic.utils;

import android.graphics.Point;
import android.view.View;

public class CustomShadowBuilder extends View.DragShadowBuilder {
    public CustomShadowBuilder(View view) {
        super(view);
    }

    @SuppressWarnings("UnusedParameters")
    public void provideMetrics(Point touchPoint, int width, int height) {
        // По умолчанию ничего не делает
    }
}
