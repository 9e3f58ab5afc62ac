/*
 * Lazy stream of the source elements that the predicate accepts; the predicate runs only as
 * FilterStreamIterator pulls each element.
 */
package ru.pelraro.mymusic.utils.fluent;

import java.util.Iterator;

class FilterStream extends FluentStream {

    final FluentStream source;

    final Predicate predicate;

    FilterStream(FluentStream source, Predicate predicate) {
        super();
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    public Iterator iterator() {
        return new FilterStreamIterator(this, source);
    }
}
