/*
 * Animator listener that clears TagsView's animating flag when an animation ends, including after
 * a cancel, since Animator calls onAnimationEnd then too.
 */
package ru.pelraro.mymusic.screen.music;

import android.animation.Animator;

import android.animation.AnimatorListenerAdapter;

class TagsAnimatorListener extends AnimatorListenerAdapter {

    final TagsView tagsView;

    TagsAnimatorListener(TagsView tagsView) {
        this.tagsView = tagsView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        tagsView.animating = false;
    }
}
