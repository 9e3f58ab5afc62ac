/*
 * Deferred listener addition: when applied, appends the stored value to the given list.
 */
package ru.pelraro.mymusic.utils.observer;

import java.util.List;

class AddOperation extends PendingOperation {
    public AddOperation(Object value) {
        super(value);
    }

    @Override
    public void apply(List list) {
        list.add(value);
    }
}
