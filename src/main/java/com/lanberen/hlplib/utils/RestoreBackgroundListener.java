/*
 * Restores an ImageView's saved background when a cross-fade ends. BitmapUtils.crossfadeBitmap
 * moves the old image into the background, fades the new drawable in, and attaches this listener
 * to that animator.
 */
package com.lanberen.hlplib.utils;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

final class RestoreBackgroundListener implements Animator.AnimatorListener {
    final ImageView view;
    final BitmapDrawable drawable;
    final Drawable background;


    RestoreBackgroundListener(ImageView view, BitmapDrawable drawable, Drawable background) {
        this.view = view;
        this.drawable = drawable;
        this.background = background;
    }


    @Override
    public void onAnimationStart(Animator animation) {
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onAnimationEnd(Animator animation) {
        // If the view shows a different drawable by now, the image was replaced after this fade
        // began, so the background is left unchanged.
        if (view.getDrawable() == drawable) {
            view.setBackground(background);
        }
    }


    @Override
    public void onAnimationCancel(Animator animation) {
    }


    @Override
    public void onAnimationRepeat(Animator animation) {
    }

}
