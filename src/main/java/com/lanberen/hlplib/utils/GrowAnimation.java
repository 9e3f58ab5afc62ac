/*
 * Scales a view about its centre from 92% back to full size in 100 ms, undoing ShrinkAnimation.
 */
package com.lanberen.hlplib.utils;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

class GrowAnimation extends ScaleAnimation {

    public GrowAnimation() {
        super(0.92f, 1f, 0.92f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        setDuration(100);
    }
}
