package ru.pelraro.mymusic.base;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Runs for 250 ms and moves the companion's offset from -mFrom back to 0.
 */
class RecyclerViewCompanionAnimator$UnveilAnimation extends Animation {
    final RecyclerViewCompanionAnimator animator;
    private final int mFrom;

    RecyclerViewCompanionAnimator$UnveilAnimation(RecyclerViewCompanionAnimator recyclerviewcompanionanimator, int from) {
        super();
        animator = recyclerviewcompanionanimator;
        mFrom = from;
        setDuration(250L);
    }

    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // For example, with mFrom 40 the offset is -40 at the start, -20 halfway and 0 at the end.
        animator.mOffset = (int) ((float) mFrom * (interpolatedTime - 1.0F));
        animator.applyOffset(animator.getMaxOffset());
    }
}
