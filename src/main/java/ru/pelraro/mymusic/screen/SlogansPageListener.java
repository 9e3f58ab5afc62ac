/*
 * Page-change listener that slides a target view horizontally when a page is selected. It cancels
 * any running TranslationAnimation, starts a 500 ms linear one, and drops its reference when the
 * animation ends.
 */
package ru.pelraro.mymusic.screen;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

class SlogansPageListener implements ViewPager.OnPageChangeListener, Animation.AnimationListener {
    final StartupActivity activity;
    final View target;
    private Animation animation;
    SlogansPageListener(StartupActivity activity, View target) {
        this.activity = activity;
        this.target = target;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Cancelling first lets a quick reselection start from wherever the last slide stopped,
        // since fromX is read from the view.
        if (animation != null) {
            animation.cancel();
            target.clearAnimation();
        }
        final float fromX = (float) target.getTranslationX();
        // Page 0 gives parallaxOffset - 2, page 1 gives 0 and page 2 its negative, which matches
        // ScrollTranslationListener at whole-page scrolls.
        final float toX = (float) (activity.parallaxOffset - 2) * (1 - position);
        animation = new TranslationAnimation(this, fromX, toX);
        animation.setAnimationListener(this);
        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());
        target.startAnimation(animation);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.animation = null;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
