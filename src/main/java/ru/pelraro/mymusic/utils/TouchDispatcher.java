/*
 * Routes each touch event from an attached view to a touch interceptor's listeners. With no claim,
 * every listener gets the event. Once a listener has claimed the gesture, the others get one
 * cancel event and only the claimer gets the rest, until an up or cancel event ends the claim.
 */
package ru.pelraro.mymusic.utils;

import android.view.MotionEvent;
import android.view.View;

import java.util.Iterator;

class TouchDispatcher implements View.OnTouchListener {
    final TouchInterceptor owner;

    TouchDispatcher(TouchInterceptor interceptor) {
        owner = interceptor;
    }

    public boolean onTouch(View view, MotionEvent event) {
        if (owner.interceptor == null) {
            Iterator iterator = owner.listeners.iterator();
            do {
                if (!iterator.hasNext())
                    break;
                TouchEventListener listener = (TouchEventListener) iterator.next();
                listener.handleTouch(view, event);
            } while (true);
        }
        else {
            if (!owner.intercepting) {
                int action = event.getAction();
                // When the claim is made on the down event itself, the others are not sent a
                // cancel.
                if (action != 0) {
                    // остальным обработчикам отправляется отмена жеста
                    event.setAction(3);
                    Iterator iterator = owner.listeners.iterator();
                    do {
                        if (!iterator.hasNext())
                            break;
                        TouchEventListener listener = (TouchEventListener) iterator.next();
                        if (listener != owner.interceptor)
                            listener.handleTouch(view, event);
                    } while (true);
                    // Restored so that the claimer still receives the real action.
                    event.setAction(action);
                }
                owner.intercepting = true;
            }
            owner.interceptor.handleTouch(view, event);
        }
        // Read before the reset below, so the final up or cancel of an intercepted gesture is
        // still reported as consumed.
        boolean intercepted = owner.interceptor != null;
        switch (event.getAction()) {
            case 1:
            case MotionEvent.ACTION_CANCEL:
                owner.interceptor = null;
                owner.intercepting = false;
                break;
        }
        return intercepted;
    }
}
