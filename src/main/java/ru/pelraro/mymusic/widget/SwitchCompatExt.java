/*
 * Keeps a compat switch working as before but claims it can always scroll sideways, so that
 * horizontal drags on it are not taken over by a scrolling parent.
 */
package ru.pelraro.mymusic.widget;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

public class SwitchCompatExt extends SwitchCompat {
    public SwitchCompatExt(Context context) {
        super(context);
    }

    public SwitchCompatExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchCompatExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns true in both directions. Parents that ask their children whether they can scroll
     * before intercepting a drag, such as ViewPager, then leave the swipe to this switch.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return true;
    }
}
