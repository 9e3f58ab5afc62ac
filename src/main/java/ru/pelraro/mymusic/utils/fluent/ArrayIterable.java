/*
 * Presents an object array as an Iterable; each iterator() call starts a new ArrayIterator at
 * index zero over the same array.
 */
package ru.pelraro.mymusic.utils.fluent;

import java.util.Iterator;

class ArrayIterable implements Iterable {

    private final Object[] items;

    public ArrayIterable(Object[] arr) {
        this.items = arr;
    }

    @Override
    public Iterator iterator() {
        return new ArrayIterator(items);
    }
}
