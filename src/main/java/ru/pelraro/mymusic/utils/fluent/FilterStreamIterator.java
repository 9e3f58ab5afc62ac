/*
 * Accepts an element when the owning FilterStream's predicate returns true for it.
 */
package ru.pelraro.mymusic.utils.fluent;

class FilterStreamIterator extends FilterIterator {

    final FilterStream owner;

    FilterStreamIterator(FilterStream owner, Iterable iterable) {
        super(iterable);
        this.owner = owner;
    }

    @Override
    protected boolean accept(Object item) {
        return owner.predicate.test(item);
    }
}
