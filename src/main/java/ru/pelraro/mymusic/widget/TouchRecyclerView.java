/*
 * RecyclerView that lets an optional TouchInterceptor claim touch streams before its own
 * interception logic runs.
 */
package ru.pelraro.mymusic.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchRecyclerView extends RecyclerView{
    public TouchRecyclerView(Context context) {
        super(context);
    }

    public TouchRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private TouchInterceptor interceptListener;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The listener is asked first. When it returns true, super is skipped for that event. With
        // no listener, the behaviour is that of a plain RecyclerView.
        return (interceptListener != null && interceptListener.onInterceptTouch(ev))
                || super.onInterceptTouchEvent(ev);
    }

    /**
     * Passing null removes the listener.
     */
    public void setOnInterceptTouchListener(TouchInterceptor listener){
        interceptListener = listener;
    }
}
