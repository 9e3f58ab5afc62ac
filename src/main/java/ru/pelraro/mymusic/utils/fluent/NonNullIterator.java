/*
 * Filter that passes every non-null source element and skips each null.
 */
package ru.pelraro.mymusic.utils.fluent;

class NonNullIterator extends FilterIterator {

    final NonNullStream owner;

    NonNullIterator(NonNullStream owner, Iterable iterable) {
        super(iterable);
        this.owner = owner;
    }

    @Override
    protected boolean accept(Object item) {
        return item != null;
    }
}
