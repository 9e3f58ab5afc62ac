/*
 * Forwards hasNext, next and remove to an iterator of the PassThroughStream's source, so the
 * stream yields exactly the source's elements in the same order.
 */
package ru.pelraro.mymusic.utils.fluent;

import java.util.Iterator;

class PassThroughIterator implements Iterator {

    final PassThroughStream owner;

    final Iterator iterator;

    PassThroughIterator(PassThroughStream owner) {
        this.owner = owner;
        this.iterator = owner.source.iterator();
    }

    @Override
    public boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public Object next() {
        return this.iterator.next();
    }

    @Override
    public void remove() {
        this.iterator.remove();
    }
}
