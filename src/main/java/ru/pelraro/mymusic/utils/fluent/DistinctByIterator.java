/*
 * Keeps only the first element for each key that the owner's mapper produces.
 */
package ru.pelraro.mymusic.utils.fluent;

import java.util.HashSet;

class DistinctByIterator extends FilterIterator {

    final DistinctByStream owner;

    private final HashSet seen = new HashSet();

    DistinctByIterator(DistinctByStream owner, Iterable iterable) {
        super(iterable);
        this.owner = owner;
    }

    @Override
    protected boolean accept(Object item) {
        // HashSet.add returns false for a key already seen, and that false drops the element.
        return this.seen.add(this.owner.mapper.apply(item));
    }
}
