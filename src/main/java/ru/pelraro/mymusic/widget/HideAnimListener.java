package ru.pelraro.mymusic.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * animateOut: once the button has moved off the bottom of the screen it is made invisible;
 * animateIn makes it visible again.
 */
final class HideAnimListener extends AnimatorListenerAdapter {
    final MwFloatingActionButton button;

    HideAnimListener(MwFloatingActionButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        button.setVisibility(View.INVISIBLE);
    }
}
