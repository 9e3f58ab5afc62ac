/*
 * Flattens a FlatMapStream: each source element is mapped to an Iterable, and that Iterable's
 * elements are yielded in order.
 */
package ru.pelraro.mymusic.utils.fluent;

import java.util.Iterator;

class FlatMapIterator implements Iterator {

    final FlatMapStream owner;

    private final Iterator outer;

    private Iterator current;

    private Iterator last;

    FlatMapIterator(FlatMapStream owner) {
        this.owner = owner;
        this.outer = owner.source.iterator();
    }

    @Override
    public boolean hasNext() {
        while (true) {
            // Empty inner iterables are skipped by moving on to the next source element; for
            // example, [[1],[],[2]] gives 1, 2.
            if (current == null) {
                if (outer.hasNext()) {
                    Object outerNext = outer.next();
                    // The mapper must return an Iterable; any other result fails this cast.
                    current = ((Iterable) owner.mapper.apply(outerNext)).iterator();
                } else {
                    return false;
                }
            } else if (!current.hasNext()) {
                current = null;
            } else {
                return true;
            }
        }
    }

    @Override
    public Object next() {
        // Moves current onto a non-empty inner iterator before reading from it.
        this.hasNext();
        last = current;
        return last.next();
    }

    @Override
    public void remove() {
        last.remove();
    }
}
