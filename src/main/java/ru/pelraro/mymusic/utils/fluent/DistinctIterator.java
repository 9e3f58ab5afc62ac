/*
 * Filter that passes an element only the first time an equal one, by equals and hashCode, appears.
 */
package ru.pelraro.mymusic.utils.fluent;

import java.util.HashSet;

class DistinctIterator extends FilterIterator {

    final DistinctStream owner;

    /**
     * Belongs to this iterator, so each new pass starts empty.
     */
    private final HashSet seen = new HashSet();

    DistinctIterator(DistinctStream owner, Iterable iterable) {
        super(iterable);
        this.owner = owner;
    }

    @Override
    protected boolean accept(Object item) {
        return seen.add(item);
    }
}
