/*
 * Adapts any Iterable to FluentStream by handing out the wrapped iterable's own iterators
 * unchanged.
 */
package ru.pelraro.mymusic.utils.fluent;

import java.util.Iterator;

class IterableStream extends FluentStream {

    protected final Iterable iterable;

    public IterableStream(Iterable iterable) {
        this.iterable = iterable;
    }

    @Override
    public Iterator iterator() {
        return iterable.iterator();
    }
}
