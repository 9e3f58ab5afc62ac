/*
 * Single hook that takes a MotionEvent and answers with a boolean.
 */
package ru.pelraro.mymusic.widget;

import android.view.MotionEvent;

public interface TouchInterceptor {

    boolean onInterceptTouch(MotionEvent event);

}
