/*
 * One-element stream created by FluentStream.of; the value may be null.
 */
package ru.pelraro.mymusic.utils.fluent;

import java.util.Iterator;

class SingleStream extends FluentStream {

    Object value;

    boolean hasValue;

    SingleStream(Object value) {
        this.value = value;
        this.hasValue = true;
    }

    @Override
    public Iterator iterator() {
        return new SingleIterator(this);
    }

    /**
     * Returns 1 without iterating, whatever hasValue holds.
     */
    @Override
    public int count() {
        return 1;
    }
}
