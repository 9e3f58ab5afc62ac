/*
 * Applies the owner's mapper to each source element as next is called; hasNext and remove go
 * straight to the source iterator.
 */
package ru.pelraro.mymusic.utils.fluent;

import java.util.Iterator;

class MapIterator implements Iterator {

    final MapStream owner;

    Iterator iterator;

    MapIterator(MapStream owner) {
        this.owner = owner;
        this.iterator = owner.source.iterator();
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public Object next() {
        return owner.mapper.apply(iterator.next());
    }

    @Override
    public void remove() {
        iterator.remove();
    }
}
