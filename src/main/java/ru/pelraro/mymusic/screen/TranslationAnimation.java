/*
 * Animation that moves SlogansPageListener's target horizontally from fromX to toX, writing
 * translationX on the view each frame rather than using the Transformation.
 */
package ru.pelraro.mymusic.screen;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class TranslationAnimation extends Animation {
    final SlogansPageListener owner;
    final float fromX;
    final float toX;
    TranslationAnimation(SlogansPageListener owner, float fromX, float toX) {
        this.owner = owner;
        this.fromX = fromX;
        this.toX = toX;
    }


    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // Linear blend by interpolated time: from 40 to 0, the halfway point gives 20.
        float translation = (float) (fromX * (1 - interpolatedTime) + toX * interpolatedTime);
        owner.target.setTranslationX(translation);
    }
}
