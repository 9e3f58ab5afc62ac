package ru.pelraro.mymusic.utils.fluent;

import java.util.Iterator;

/**
 * Дополнение, которое возвращается как есть.
 * Например, PassThroughStream вернет тоже самое, что и source
 */
class PassThroughStream extends SourceStream {

    public PassThroughStream(final FluentStream source) {
        super(source);
    }

    @Override
    public Iterator iterator() {
        return new PassThroughIterator(this);
    }

    /**
     * Iterates the source to count it.
     */
    @Override
    public int count() {
        return super.count();
    }
}
