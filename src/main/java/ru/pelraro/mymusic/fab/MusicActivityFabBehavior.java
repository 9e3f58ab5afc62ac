/*
 * Hides and shows a floating action button as the user scrolls vertically inside a
 * CoordinatorLayout, but only when the button sits in a MusicActivity that currently supplies a
 * positive icon resource. Scroll start accepts purely vertical scrolls. Each later scroll step
 * finds the hosting activity again from the button's context and sets the icon. It then animates
 * the button out while content scrolls forward and shows it again on scroll back.
 */
package ru.pelraro.mymusic.fab;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import ru.pelraro.mymusic.screen.music.MusicActivity;
import ru.pelraro.mymusic.widget.MwFloatingActionButton;

public class MusicActivityFabBehavior extends FloatingActionButton.Behavior {
    final static Interpolator interpolator = new FastOutSlowInInterpolator();

    public MusicActivityFabBehavior() {
    }

    /**
     * CoordinatorLayout needs this two-argument constructor to create the behavior when it is
     * named in a layout's behavior attribute; the attributes are not read.
     */
    public MusicActivityFabBehavior(Context context, AttributeSet attrs) {
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // Only an axis mask equal to SCROLL_AXIS_VERTICAL is accepted here, and any other mask
        // falls back to the superclass. Returning true is what makes CoordinatorLayout pass the
        // following onNestedScroll calls of this scroll to the behavior.
        return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        MusicActivity activity = findMusicActivity(child);
        if (activity != null) {
            int resource = activity.getFabIcon();
            // A zero or negative icon id means the activity wants no button now, so both icon and
            // visibility are left untouched.
            if (resource > 0) {
                MwFloatingActionButton fab = (MwFloatingActionButton) child;
                fab.setImageResource(resource);
                // The visibility checks stop the hide or show from restarting on every scroll
                // step. For example, dyConsumed 12 while visible calls animateOut, and -8 while
                // not visible calls show. A value of 0 changes nothing.
                if (dyConsumed > 0 && fab.getVisibility() == View.VISIBLE) {
                    fab.animateOut(activity);
                } else if (dyConsumed < 0 && fab.getVisibility() != View.VISIBLE) {
                    fab.show();
                }
            }
        }
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it reaches an Activity. It
     * returns that Activity only if it is a MusicActivity, and returns null for any other Activity
     * or when the chain ends at a context that is not a wrapper.
     */
    private MusicActivity findMusicActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (!(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            } else if (context instanceof MusicActivity) {
                return (MusicActivity) context;
            } else {
                return null;
            }
        }
        return null;
    }
}
