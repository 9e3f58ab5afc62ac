/*
 * Opens the overlay hole from nothing to slightly beyond the anchor radius, then settles it back.
 * The text reveal animation is started once, when progress reaches PHASE_SPLIT.
 */
package ru.pelraro.mymusic.screen.transition;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class ZoomOutAnimation extends Animation {

    final TutorialFragment tutorial;
    final Animation followUp;
    final float maxRadius;
    final float pivotX;
    final float pivotY;
    /**
     * Ensures followUp starts only once across frames.
     */
    boolean started;

    ZoomOutAnimation(TutorialFragment tutorial, Animation followUp,
                     float pivotX, float pivotY, float maxRadius) {
        this.tutorial = tutorial;
        this.followUp = followUp;
        this.maxRadius = maxRadius;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    protected void applyTransformation(float t, Transformation transformation) {
        if (!started && (t >= TutorialFragment.PHASE_SPLIT)) {
            started = true;
            tutorial.tutorialText.startAnimation(followUp);
        }
        // For example, with a maxRadius of 100, t = 0.45 gives 55, and t approaching 0.9 gives
        // 110.
        if (t < TutorialFragment.PHASE_SPLIT) {
            //animate from zero to overzoom radius
            tutorial.overlay.setCircle(
                    pivotX, pivotY, maxRadius * 1.1f * t / TutorialFragment.PHASE_SPLIT);
        } else {
            // The second phase shrinks linearly: 110 at t = 0.9, 105 at t = 0.95 and 100 at t = 1,
            // ending exactly at maxRadius.
            tutorial.overlay.setCircle(pivotX, pivotY, maxRadius * (2f - t));
        }
        tutorial.overlay.invalidateSelf();
    }
}
