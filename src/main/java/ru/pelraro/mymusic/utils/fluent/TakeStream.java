/*
 * Lazy stream capped at limit elements; limit is read on every hasNext call of its iterators.
 */
package ru.pelraro.mymusic.utils.fluent;

import java.util.Iterator;

class TakeStream extends SourceStream {

    int limit;

    public TakeStream(FluentStream source, int limit) {
        super(source);
        this.limit = limit;
    }

    @Override
    public Iterator iterator() {
        return new TakeIterator(this);
    }
}
