/*
 * Animation that fades the window's status bar from one colour to another, blending by the
 * animation's progress.
 */
package ru.pelraro.mymusic.screen.main;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import ru.pelraro.mymusic.utils.AppUtils;

class StatusBarAnimation extends Animation {
    final MainActivityBase activity;
    final int fromColor;
    final int toColor;

    StatusBarAnimation(MainActivityBase collapsedPlaylistActivity, int startColor, int color) {
        this.activity = collapsedPlaylistActivity;
        this.fromColor = startColor;
        this.toColor = color;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // interpolatedTime runs from 0 to 1, so at 0.5 the bar shows the halfway blend;
        // setStatusBarColor needs API 21, which setExpandedStatusBarColor checks before starting
        // this animation.
        int color = AppUtils.blendColors(fromColor, toColor, interpolatedTime);
        activity.getWindow().setStatusBarColor(color);
    }
}
