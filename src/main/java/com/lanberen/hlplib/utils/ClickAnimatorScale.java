/*
 * animateDown shrinks the view to 92% about its centre and animateUp scales it back to full size,
 * each starting a new animation object.
 */
package com.lanberen.hlplib.utils;

import android.content.Context;
import android.view.View;

public class ClickAnimatorScale extends ClickAnimatorTouchListener {
    public ClickAnimatorScale(final Context context) {
        super(context);
    }

    @Override
    protected void animateDown(final View view) {
        view.startAnimation(new ClickAnimatorScaleDownAnimation());
    }

    @Override
    protected void animateUp(final View view) {
        view.startAnimation(new ClickAnimatorScaleUpAnimation());
    }
}
