/*
 * Walks an array by index and holds the array by reference, so element changes made during
 * iteration are seen.
 */
package ru.pelraro.mymusic.utils.fluent;

import java.util.Iterator;

class ArrayIterator implements Iterator {

    private final Object[] items;

    private int index;

    public ArrayIterator(Object[] items) {
        this.items = items;
        this.index = 0;
    }

    @Override
    public boolean hasNext() {
        return index < items.length;
    }

    @Override
    public Object next() {
        return this.items[this.index++];
    }

    @Override
    public void remove() {
        // Removing from an array is not supported here, so this always throws.
        throw new RuntimeException();
    }
}
