/*
 * A SwitchCompat that claims it can scroll horizontally in both directions, so a parent that
 * checks this before taking over a horizontal drag leaves the drag to the switch.
 */
package ru.pelraro.mymusic.widget;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

public class NonScrollingSwitch extends SwitchCompat {
    public NonScrollingSwitch(Context context) {
        super(context);
    }

    public NonScrollingSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollingSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return true;
    }
}
