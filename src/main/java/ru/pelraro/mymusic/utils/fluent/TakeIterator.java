/*
 * Yields at most owner.limit source elements, then reports no more even if the source has some
 * left.
 */
package ru.pelraro.mymusic.utils.fluent;

import java.util.Iterator;

class TakeIterator implements Iterator {

    final TakeStream owner;

    Iterator iterator;
    private int taken;

    TakeIterator(TakeStream owner) {
        this.owner = owner;
        iterator = owner.source.iterator();
        taken = 0;
    }

    @Override
    public boolean hasNext() {
        // A limit of zero or less gives an empty stream; taken counts only the elements returned.
        return iterator.hasNext() && taken < owner.limit;
    }

    @Override
    public Object next() {
        // Past the limit, next returns null.
        Object ret = null;
        if (hasNext()) {
            taken++;
            ret = iterator.next();
        }
        return ret;
    }

    @Override
    public void remove() {
        iterator.remove();
    }
}
