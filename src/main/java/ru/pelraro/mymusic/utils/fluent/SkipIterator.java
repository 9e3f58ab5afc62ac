/*
 * Drops the first owner.count source elements, then yields the rest.
 */
package ru.pelraro.mymusic.utils.fluent;

import java.util.Iterator;

class SkipIterator implements Iterator {

    final SkipStream owner;

    Iterator iterator;

    private int remaining;
    private Object buffered;
    private boolean hasBuffered;

    SkipIterator(SkipStream owner) {
        this.owner = owner;
        this.iterator = owner.source.iterator();
        remaining = owner.count;
    }

    @Override
    public boolean hasNext() {
        if (hasBuffered) {
            return true;
        } else {
            // Each pass discards one element into buffered while --remaining stays non-negative;
            // the loop ends with hasBuffered telling whether an element remains. Example: count 2
            // over a, b, c discards a and b, then next returns c.
            while ((hasBuffered = iterator.hasNext()) && --remaining >= 0) {
                buffered = iterator.next();
            }
            return hasBuffered;
        }
    }

    @Override
    public Object next() {
        Object ret = null;
        if (hasNext()) {
            hasBuffered = false;
            ret = iterator.next();
        }
        return ret;
    }

    @Override
    public void remove() {
        iterator.remove();
    }
}
