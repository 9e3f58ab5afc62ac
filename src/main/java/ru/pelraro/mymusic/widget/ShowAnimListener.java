package ru.pelraro.mymusic.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * animateIn: the button is visible while it slides back into place.
 */
final class ShowAnimListener extends AnimatorListenerAdapter {
    final MwFloatingActionButton button;

    ShowAnimListener(MwFloatingActionButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        button.setVisibility(View.VISIBLE);
    }
}
