/*
 * Hides imageView when an animation ends, but only if that animation is still
 * switchView.fadeAnimation, and then clears that field. An earlier animation that a newer one has
 * replaced ends without hiding the view.
 */
package ru.pelraro.mymusic.utils;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class HideOnAnimationEnd extends AnimationCallbackAdapter {
    final CoverSwitchView switchView;
    final ImageView imageView;

    HideOnAnimationEnd(CoverSwitchView switchView, ImageView imageView) {
        this.switchView = switchView;
        this.imageView = imageView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        if (switchView.fadeAnimation == animation) {
            imageView.setVisibility(View.GONE);
            switchView.fadeAnimation = null;
        }
    }
}
