/*
 * Base for filters: hasNext pulls source elements until accept approves one and holds it as a
 * lookahead, and next hands that element out and clears it. Subclasses supply only accept.
 */
package ru.pelraro.mymusic.utils.fluent;

import java.util.Iterator;

abstract class FilterIterator implements Iterator {

    Iterator iterator;

    /**
     * True while nextValue holds an accepted element that has not yet been returned.
     */
    private boolean ready;
    private Object nextValue;

    protected FilterIterator(Iterable iterable) {
        this.iterator = iterable.iterator();
    }

    @Override
    public boolean hasNext() {
        if (ready) {
            return true;
        }
        while (iterator.hasNext() && !ready) {
            nextValue = iterator.next();
            ready = accept(nextValue);
        }
        return ready;
    }

    @Override
    public Object next() {
        // Returns null instead of throwing when nothing is left.
        Object ret = null;
        if (hasNext()) {
            ret = nextValue;
            nextValue = null;
            ready = false;
        }
        return ret;
    }

    @Override
    public void remove() {
        // While a lookahead is held, the source's last element is that unreturned one, so removing
        // now would delete the wrong element.
        if (ready) {
            throw new IllegalStateException();
        }
        iterator.remove();
    }

    protected abstract boolean accept(Object item);
}
