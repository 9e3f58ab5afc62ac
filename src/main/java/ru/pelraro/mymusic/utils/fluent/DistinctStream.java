/*
 * Lazy stream that drops repeated source elements; the checking happens in DistinctIterator during
 * iteration.
 */
package ru.pelraro.mymusic.utils.fluent;

import java.util.Iterator;

class DistinctStream extends FluentStream {

    final FluentStream source;

    DistinctStream(FluentStream source) {
        super();
        this.source = source;
    }

    @Override
    public Iterator iterator() {
        return new DistinctIterator(this, source);
    }
}
