/*
 * Lazy, element-by-element transform of a source stream.
 */
package ru.pelraro.mymusic.utils.fluent;

import java.util.Iterator;

class MapStream extends SourceStream {

    final Mapper mapper;

    public MapStream(FluentStream source, Mapper mapper) {
        super(source);
        this.mapper = mapper;
    }

    @Override
    public Iterator iterator() {
        return new MapIterator(this);
    }

    @Override
    public int count() {
        // Counts by full iteration, so the mapper runs once for every element.
        return super.count();
    }
}
