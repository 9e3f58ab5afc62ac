/*
 * Deferred listener removal: when applied, removes the first equal entry from the list.
 */
package ru.pelraro.mymusic.utils.observer;

import java.util.List;

class RemoveOperation extends PendingOperation {
    public RemoveOperation(Object value) {
        super(value);
    }

    @Override
    public void apply(List list) {
        list.remove(value);
    }
}
