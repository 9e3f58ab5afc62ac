/*
 * Holds the touch listeners and the current claim, which are shared with the dispatcher and the
 * intercept handles.
 */
package ru.pelraro.mymusic.utils;

import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

public class TouchInterceptor {

    /**
     * Insertion order sets the dispatch order, and adding a listener twice keeps a single entry.
     */
    final Set listeners = new LinkedHashSet();
    private final TouchDispatcher touchListener = new TouchDispatcher(this);
    TouchEventListener interceptor;
    boolean intercepting;

    public void attachTo(View view) {
        view.setOnTouchListener(touchListener);
    }

    public void detachFrom(View view) {
        // Clears whatever touch listener the view has.
        view.setOnTouchListener(null);
    }

    public InterceptHandle addListener(TouchEventListener listener) {
        listeners.add(listener);
        return new InterceptHandle(this, listener);
    }

    public void removeListener(TouchEventListener listener) {
        listeners.remove(listener);
        // Removing the claimer ends the claim, so events go to every listener again.
        if (interceptor == listener) {
            interceptor = null;
        }
    }
}
