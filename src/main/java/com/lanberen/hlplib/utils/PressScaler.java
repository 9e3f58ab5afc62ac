/*
 * Supplies the animations ClickAnimatorTouchListener triggers. The view shrinks to 92% on down,
 * and the grow animation on up replaces the held shrink.
 */
package com.lanberen.hlplib.utils;

import android.content.Context;
import android.view.View;

public class PressScaler extends ClickAnimatorTouchListener {

    public PressScaler(Context context) {
        super(context);
    }

    @Override
    protected void animateDown(View view) {
        view.startAnimation(new ShrinkAnimation());
    }

    @Override
    protected void animateUp(View view) {
        view.startAnimation(new GrowAnimation());
    }
}
