/*
 * Yields the owner's single value once; the delivered flag lives on the SingleStream, so after
 * next or remove every iterator of that stream is empty.
 */
package ru.pelraro.mymusic.utils.fluent;

import java.util.Iterator;

class SingleIterator implements Iterator {

    final SingleStream owner;

    SingleIterator(SingleStream owner) {
        this.owner = owner;
    }

    @Override
    public boolean hasNext() {
        return owner.hasValue;
    }

    @Override
    public Object next() {
        owner.hasValue = false;
        return owner.value;
    }

    @Override
    public void remove() {
        owner.hasValue = false;
    }
}
