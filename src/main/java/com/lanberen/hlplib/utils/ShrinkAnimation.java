/*
 * Scales a view about its centre from full size to 92% in 100 ms, and fill-after keeps it shrunk.
 */
package com.lanberen.hlplib.utils;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

class ShrinkAnimation extends ScaleAnimation {

    public ShrinkAnimation() {
        super(1f, 0.92f, 1f, 0.92f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        setDuration(100);
        setFillAfter(true);
    }
}
