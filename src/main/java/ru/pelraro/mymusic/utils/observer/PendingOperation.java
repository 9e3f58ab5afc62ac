package ru.pelraro.mymusic.utils.observer;

import java.util.List;

/**
 * Operation, which should be executed when dispatcher stops notifying listeners.
 */
abstract class PendingOperation {
    /**
     * The listener to add or remove.
     */
    protected final Object value;

    PendingOperation(Object value) {
        this.value = value;
    }

    public abstract void apply(List list);
}
