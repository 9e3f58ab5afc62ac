/*
 * Slides the view of a ScrollSlideListener back over 250 ms, driving its offset from -startOffset
 * at time 0 to 0 at time 1 and reapplying it against the view height on each frame.
 */
package ru.pelraro.mymusic.base;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class SlideAnimation extends Animation {

    final ScrollSlideListener owner;
    private final int startOffset;

    SlideAnimation(ScrollSlideListener owner, int startOffset) {
        this.owner = owner;
        this.startOffset = startOffset;
        setDuration(250L);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        owner.offset = (int) (((float) startOffset) * (interpolatedTime - 1));
        owner.applyOffset(owner.getViewHeight());
    }
}
