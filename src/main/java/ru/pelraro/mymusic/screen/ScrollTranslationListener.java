/*
 * Parallax scroll listener for API 23 and up that moves a target view against the horizontal
 * scroll of the watched view.
 */
package ru.pelraro.mymusic.screen;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(23)
class ScrollTranslationListener implements View.OnScrollChangeListener {
    final StartupActivity activity;
    private final View target;

    ScrollTranslationListener(StartupActivity activity, View target) {
        this.activity = activity;
        this.target = target;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // p is the scroll in page widths minus one: a scrollX of 0, 1 or 2 widths gives -1, 0 or
        // 1, shifting the target by (parallaxOffset - 2), 0 or its negative.
        float p = (float) (scrollX - v.getWidth()) / v.getWidth();
        target.setTranslationX(-p * (activity.parallaxOffset - 2));
    }
}
