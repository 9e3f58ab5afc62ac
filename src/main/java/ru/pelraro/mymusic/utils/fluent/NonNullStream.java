/*
 * Lazy stream of the source's elements with nulls dropped, filtered by NonNullIterator during each
 * pass.
 */
package ru.pelraro.mymusic.utils.fluent;

import java.util.Iterator;

class NonNullStream extends FluentStream {

    final FluentStream source;

    NonNullStream(FluentStream source) {
        super();
        this.source = source;
    }

    @Override
    public Iterator iterator() {
        return new NonNullIterator(this, source);
    }
}
