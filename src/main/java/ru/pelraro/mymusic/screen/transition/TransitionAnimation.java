/*
 * Custom animation that moves the circle drawn by the host fragment's overlay and changes its
 * radius, then starts a follow-up animation on the tutorial text near the end. During the first
 * 90% of the time the centre slides from the end point to start plus travel. During the last 10%
 * it slides back from there to the start point.
 */
package ru.pelraro.mymusic.screen.transition;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class TransitionAnimation extends Animation {

    final Animation followUpAnimation;
    final TutorialFragment host;
    final float travelY;
    final float endY;
    final float startY;
    final float travelX;
    final float endX;
    final float startX;
    final float alphaAtStart;
    final float alphaAtEnd;

    TransitionAnimation(TutorialFragment layout, Animation followUpAnimation,
                        float startX, float travelX, float endX,
                        float startY, float travelY, float endY,
                        float alphaAtStart, float alphaAtEnd) {
        this.host = layout;
        this.followUpAnimation = followUpAnimation;
        this.startX = startX;
        this.travelX = travelX;
        this.endX = endX;
        this.startY = startY;
        this.travelY = travelY;
        this.endY = endY;
        this.alphaAtEnd = alphaAtEnd;
        this.alphaAtStart = alphaAtStart;
    }

    boolean started;

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // на последних 10% времени запускаем анимацию текста
        if (!started && interpolatedTime >= 0.9f) {
            started = true;
            host.tutorialText.startAnimation(followUpAnimation);
        }
        float cx;
        float cy;
        if (interpolatedTime < 0.9f) {
            // Example: at time 0.45 progress is 0.5, so cx lies halfway between endX and startX +
            // travelX.
            final float progress = interpolatedTime / 0.9f;
            cx = (startX + travelX) * progress + endX * (1f - progress);
            cy = (startY + travelY) * progress + endY * (1f - progress);
        } else {
            // 0.100000024f is the float result of 1f - 0.9f, so progress runs from 1 at the 0.9
            // mark down to 0 at the end.
            final float progress = (1f - interpolatedTime) / 0.100000024f;
            cx = startX + travelX * progress;
            cy = startY + travelY * progress;
        }
        // Linear blend from alphaAtEnd at time 0 to alphaAtStart at time 1, passed to setCircle as
        // the radius; e.g. 0 and 100 give 50 at half time.
        final float radius = interpolatedTime * alphaAtStart + (1f - interpolatedTime) * alphaAtEnd;
        host.overlay.setCircle(cx, cy, radius);
        host.overlay.invalidateSelf();
    }
}
