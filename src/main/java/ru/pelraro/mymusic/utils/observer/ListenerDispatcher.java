/*
 * Keeps a list of listeners and hands each event to the subclass hook notifyListener, one listener
 * at a time. While any dispatch runs, depth is above zero, so addListener and removeListener queue
 * AddOperation or RemoveOperation objects instead of changing the list, and the loop never sees it
 * change. The outermost dispatch to finish replays that queue in call order. The listeners list
 * also serves as the lock for depth and pending.
 */
package ru.pelraro.mymusic.utils.observer;

import java.util.ArrayList;
import java.util.List;

public abstract class ListenerDispatcher {
    private final List listeners = new ArrayList();
    private List pending;
    private int depth = 0;

    public Object addListener(Object listener) {
        synchronized (listeners) {
            if (depth > 0) {
                getPending().add(new AddOperation(listener));
            } else {
                listeners.add(listener);
            }
        }

        return listener;
    }

    public void removeListener(Object listener) {
        synchronized (listeners) {
            if (depth > 0) {
                getPending().add(new RemoveOperation(listener));
            } else {
                listeners.remove(listener);
            }
        }
    }

    private List getPending() {
        if (pending == null) {
            pending = new ArrayList();
        }

        return pending;
    }

    protected void dispatch(Object source, Object param) {
        synchronized (listeners) {
            depth++;
        }

        try {
            for (Object listener : listeners) {
                notifyListener(listener, source, param);
            }
        } finally {
            synchronized (listeners) {
                depth--;

                // Nested dispatches only change depth; the queue waits for the outermost one, and
                // it runs even if a listener threw.
                if (depth == 0 && pending != null) {
                    for (PendingOperation operation : (List<PendingOperation>) pending) {
                        operation.apply(listeners);
                    }

                    pending = null;
                }
            }
        }
    }

    protected abstract void notifyListener(Object listener, Object source, Object param);
}
