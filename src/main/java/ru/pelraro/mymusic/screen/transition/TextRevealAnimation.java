/*
 * Fades the explanation text in and slides it to rest as t goes from 0 to 1. It also fades in the
 * frosting image when the step has one.
 */
package ru.pelraro.mymusic.screen.transition;

import android.os.Build;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class TextRevealAnimation extends Animation {

    final TutorialFragment tutorial;
    final int translationOffset;
    final int frostingRes;

    TextRevealAnimation(TutorialFragment tutorial, int translationOffset, int frostingRes) {
        this.tutorial = tutorial;
        this.translationOffset = translationOffset;
        this.frostingRes = frostingRes;
    }

    @Override
    protected void applyTransformation(
            float t, Transformation transformation) {
        // For example, with an offset of 40 and t of 0.5, the translation is 20, the text alpha is
        // 0.25 and the frosting image alpha is 127. The text alpha rises slowly at first because
        // it is t squared.
        float translation = translationOffset * (1 - t);
        tutorial.tutorialText.setTranslationY(translation);
        tutorial.tutorialText.setAlpha(t * t);
        if (frostingRes != 0) {
            // setImageAlpha exists from API 16, so older versions fade the whole view instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tutorial.windowFrosting.setImageAlpha((int) (255 * t));
            } else {
                tutorial.windowFrosting.setAlpha(t);
            }
        }
    }
}
