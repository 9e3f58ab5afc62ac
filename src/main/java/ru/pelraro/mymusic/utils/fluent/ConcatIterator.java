/*
 * Yields every element of a ConcatStream's source and then every element of its other iterable,
 * opening each iterator only when it is first needed. hasNext does the switching and next depends
 * on it; next returns null once both sides are exhausted.
 */
package ru.pelraro.mymusic.utils.fluent;

import java.util.Iterator;

class ConcatIterator implements Iterator {

    final ConcatStream owner;

    private Iterator current;

    private boolean otherStarted;

    /**
     * The iterator that produced the latest element, so remove acts on the correct side; remove
     * does nothing before the first next.
     */
    private Iterator last;

    ConcatIterator(ConcatStream owner) {
        this.owner = owner;
    }

    @Override
    public boolean hasNext() {
        if (current == null) {
            current = owner.source.iterator();
        }
        if (current.hasNext()) {
            return true;
        } else {

            // The switch to other happens only once; after that, hasNext keeps asking the same
            // iterator.
            if (!otherStarted) {
                current = owner.other.iterator();
                otherStarted = true;
            }
            return current.hasNext();
        }
    }

    @Override
    public void remove() {
        if (last != null) {
            last.remove();
        }
    }

    @Override
    public Object next() {
        if (hasNext()) {
            last = current;
            return current.next();
        } else {
            return null;
        }
    }
}
