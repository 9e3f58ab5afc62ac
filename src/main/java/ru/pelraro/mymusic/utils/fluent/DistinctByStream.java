/*
 * Lazy stream of source elements with repeated mapper keys removed; each iterator keeps its own
 * set of seen keys.
 */
package ru.pelraro.mymusic.utils.fluent;

import java.util.Iterator;

class DistinctByStream extends FluentStream {

    final FluentStream source;

    final Mapper mapper;

    DistinctByStream(FluentStream source, Mapper mapper) {
        super();
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public Iterator iterator() {
        return new DistinctByIterator(this, source);
    }
}
