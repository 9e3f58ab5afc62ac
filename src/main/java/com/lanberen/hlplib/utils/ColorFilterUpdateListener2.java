/*
 * BitmapUtils.fadeInBitmap attaches this listener while an ObjectAnimator changes the filter's
 * colorMatrix property.
 */
package com.lanberen.hlplib.utils;

import android.animation.ValueAnimator;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;

/**
 * Applies the animated color filter to the drawable on each animation frame.
 */
final class ColorFilterUpdateListener2 implements ValueAnimator.AnimatorUpdateListener {
    final BitmapDrawable drawable;
    final ColorMatrixColorFilter filter;


    ColorFilterUpdateListener2(BitmapDrawable drawable, ColorMatrixColorFilter filter) {
        this.drawable = drawable;
        this.filter = filter;
    }


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The same filter object is passed on every frame; the animator changes its matrix between
        // calls, and setting it again makes the drawable use the new values.
        drawable.setColorFilter(filter);
    }

}
