/*
 * Bridges a view Animation to a ViewAnimationCallback, forwarding start and end events together
 * with the view stored at construction, since the Animation listener methods receive only the
 * Animation.
 */
package ru.pelraro.mymusic.utils;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation listener that delegates to a ViewAnimationCallback.
 */
final class RevealAnimationListener extends AnimationCallbackAdapter {

    final ViewAnimationCallback callback;
    final android.view.View view;

    RevealAnimationListener(ViewAnimationCallback callback, android.view.View viewTarget) {
        this.callback = callback;
        view = viewTarget;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        callback.onAnimationStart(view);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        callback.onAnimationEnd(view);
    }
}
