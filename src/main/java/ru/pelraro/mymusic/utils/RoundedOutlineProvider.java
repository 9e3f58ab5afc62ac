package ru.pelraro.mymusic.utils;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outline of a view's bounds with rounded corners; the parameter is the corner radius in dp.
 */
@TargetApi(21)
class RoundedOutlineProvider extends ViewOutlineProvider {
    private final int radiusDp;

    RoundedOutlineProvider(int radiusDp) {
        this.radiusDp = radiusDp;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        float radius = radiusDp * view.getResources().getDisplayMetrics().density;
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
