package ru.pelraro.mymusic.utils;

import android.view.animation.Animation;

/**
 * Animation listener whose events do nothing unless a subclass overrides them.
 */
public abstract class AnimationCallbackAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
