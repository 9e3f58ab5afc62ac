/*
 * A 100 ms scale from 92% back up to full size around the view's centre, without fill-after.
 */
package com.lanberen.hlplib.utils;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

class ClickAnimatorScaleUpAnimation extends ScaleAnimation {
    public ClickAnimatorScaleUpAnimation() {
        super(0.92f, 1, 0.92f, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        setDuration(100);
    }
}
