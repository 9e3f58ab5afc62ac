/*
 * Runs when a SwipeLayout settle animation finishes. It sets which side view is visible for the
 * target direction and, for animations started by a gesture, reports that direction to the
 * layout's listener.
 */
package ru.pelraro.mymusic.widget;

import android.animation.Animator;

import android.animation.AnimatorListenerAdapter;

class SwipeAnimationListener extends AnimatorListenerAdapter {

    final SwipeLayout swipeLayout;
    final SwipeDirection direction;
    final boolean notify;
    private boolean canceled;

    SwipeAnimationListener(SwipeLayout swipeLayout, SwipeDirection direction, boolean notify) {
        this.swipeLayout = swipeLayout;
        this.direction = direction;
        this.notify = notify;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        canceled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Animator also calls onAnimationEnd after a cancel, so this flag keeps an interrupted
        // animation from changing visibility or notifying.
        if (canceled) {
            return;
        }
        swipeLayout.setViewsVisibility(direction);
        if (notify && (swipeLayout.listener != null)) {
            swipeLayout.listener.onSwipe(direction);
        }
    }
}
