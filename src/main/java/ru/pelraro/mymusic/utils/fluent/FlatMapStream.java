package ru.pelraro.mymusic.utils.fluent;

import java.util.Iterator;

/**
 * The mapper must return an Iterable for every item.
 */
class FlatMapStream extends SourceStream {

    final Mapper mapper;

    public FlatMapStream(FluentStream source, Mapper mapper) {
        super(source);
        this.mapper = mapper;
    }

    @Override
    public Iterator iterator() {
        return new FlatMapIterator(this);
    }
}
