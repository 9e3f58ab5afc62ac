/*
 * Reapplies a fixed ColorMatrixColorFilter to a BitmapDrawable on every frame of a ValueAnimator.
 */
package com.lanberen.hlplib.utils;

import android.animation.ValueAnimator;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;

final class ColorFilterUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final BitmapDrawable drawable;
    final ColorMatrixColorFilter colorFilter;

    ColorFilterUpdateListener(BitmapDrawable drawable,
                              ColorMatrixColorFilter colorFilter) {
        this.drawable = drawable;
        this.colorFilter = colorFilter;
    }

    /**
     * The filter never changes, so each frame sets the same filter again; the animated value
     * itself is not read.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        drawable.setColorFilter(colorFilter);
    }
}
