/*
 * Lazy stream without the first count source elements; a count of zero or less skips nothing.
 */
package ru.pelraro.mymusic.utils.fluent;

import java.util.Iterator;

class SkipStream extends SourceStream {

    final int count;

    public SkipStream(FluentStream source, int count) {
        super(source);
        this.count = count;
    }

    @Override
    public Iterator iterator() {
        return new SkipIterator(this);
    }
}
