/*
 * Bridges an Animator to a ViewAnimationCallback: start and end events are forwarded with the
 * stored view, while cancel and repeat fall through to the adapter's empty bodies; a cancelled
 * animator still reports its end.
 */
package ru.pelraro.mymusic.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Animator listener that delegates to a ViewAnimationCallback.
 */
final class RevealAnimatorListener extends AnimatorListenerAdapter {

    final ViewAnimationCallback callback;
    final android.view.View view;

    RevealAnimatorListener(ViewAnimationCallback callback, android.view.View viewTarget) {
        this.callback = callback;
        view = viewTarget;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        callback.onAnimationStart(view);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        callback.onAnimationEnd(view);
    }

}
