/*
 * Narrows the overlay hole from a large radius onto the anchor and then eases it to the final
 * size. The text reveal animation is started once, when progress reaches PHASE_SPLIT.
 */
package ru.pelraro.mymusic.screen.transition;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class ZoomInAnimation extends Animation {

    final TutorialFragment tutorial;
    final Animation followUp;
    final float maxRadius;
    final float centerX;
    final float centerY;
    /**
     * Keeps followUp from being started again on later frames past the split.
     */
    boolean started;

    ZoomInAnimation(TutorialFragment tutorial, Animation followUp,
                    float centerX, float centerY, float maxRadius) {
        this.tutorial = tutorial;
        this.followUp = followUp;
        this.maxRadius = maxRadius;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    protected void applyTransformation(float t, Transformation transformation) {
        if (!started && t >= TutorialFragment.PHASE_SPLIT) {
            started = true;
            tutorial.tutorialText.startAnimation(followUp);
        }
        // For example, with a maxRadius of 100, t = 0 gives 90 + screenScale, t = 0.45 gives 90 +
        // screenScale / 2, and t approaching 0.9 gives 90.
        if (t < TutorialFragment.PHASE_SPLIT) {
            //shrink from screen size down to 90% of maxRadius
            float zoomInProgress = t / TutorialFragment.PHASE_SPLIT;
            tutorial.overlay.setCircle(
                    centerX, centerY,
                    maxRadius * 0.9f + tutorial.screenScale * (1f - zoomInProgress));
        } else {
            // From the split, radius = maxRadius × t, which runs from 90 at t = 0.9 to 100 at t =
            // 1. That continues the first phase without a jump.
            tutorial.overlay.setCircle(
                    centerX, centerY, maxRadius * t);
        }
        tutorial.overlay.invalidateSelf();
    }
}
