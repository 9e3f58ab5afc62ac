/*
 * Turns single taps into onClick calls by feeding touch events to a GestureDetector built lazily
 * on the first touch. The view from that first touch is kept and passed to onClick, so an instance
 * attached to several views always reports the first one.
 */
package ru.pelraro.mymusic.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class TapClickListener extends GestureDetector.SimpleOnGestureListener
        implements View.OnClickListener, View.OnTouchListener {

    private GestureDetector gestureDetector;
    private View attachedView;

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        onClick(attachedView);
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(v.getContext(), this);
            attachedView = v;
        }
        return gestureDetector.onTouchEvent(event);
    }
}
