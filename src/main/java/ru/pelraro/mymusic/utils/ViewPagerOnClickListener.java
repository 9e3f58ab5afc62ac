/*
 * Turns single taps, detected by a GestureDetector fed from onTouch, into onClick calls on the
 * touched view.
 */
package ru.pelraro.mymusic.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class ViewPagerOnClickListener extends GestureDetector.SimpleOnGestureListener implements View.OnClickListener, View.OnTouchListener {
    private GestureDetector mDetector;

    private View mView;

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        onClick(mView);
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector and view are bound on the first touch; later touches on another view still
        // report the first one.
        if (mDetector == null) {
            mDetector = new GestureDetector(v.getContext(), this);
            mView = v;
        }
        return mDetector.onTouchEvent(event);
    }
}
