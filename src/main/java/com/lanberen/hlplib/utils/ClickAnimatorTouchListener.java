package com.lanberen.hlplib.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch feedback: animates a view when it is pressed and again when the press ends. The touch is
 * not consumed, so clicks still work.
 */
public abstract class ClickAnimatorTouchListener implements View.OnTouchListener {

    protected final Context context;

    public ClickAnimatorTouchListener(Context context) {
        this.context = context;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                animateDown(view);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                animateUp(view);
                break;
        }
        return false;
    }

    protected abstract void animateDown(View view);

    protected abstract void animateUp(View view);
}
