/*
 * A 100 ms scale from full size down to 92% around the view's centre; fill-after keeps the view
 * shrunk once the animation ends.
 */
package com.lanberen.hlplib.utils;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

class ClickAnimatorScaleDownAnimation extends ScaleAnimation {
    public ClickAnimatorScaleDownAnimation() {
        super(1, 0.92f, 1, 0.92f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        setDuration(100);
        setFillAfter(true);
    }
}
