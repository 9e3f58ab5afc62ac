/*
 * Stream of one FluentStream followed by any Iterable, iterated through ConcatIterator.
 */
package ru.pelraro.mymusic.utils.fluent;

import java.util.Collection;
import java.util.Iterator;

class ConcatStream extends SourceStream {

    final Iterable other;

    public ConcatStream(FluentStream source, Iterable other) {
        super(source);
        this.other = other;
    }

    /**
     * Where it can, this adds the two sizes without walking elements: a FluentStream other gives
     * its own count, a Collection its size, and anything else is walked. Example: a source of 2
     * plus a 3-element list gives 5.
     */
    @Override
    public int count() {
        int ret = source.count();
        if (other instanceof FluentStream) {
            ret += ((FluentStream) other).count();
        } else if (other instanceof Collection) {
            ret += ((Collection) other).size();
        } else {
            Iterator iterator = other.iterator();
            while (iterator.hasNext()) {
                iterator.next();
                ret++;
            }
        }
        return ret;
    }

    @Override
    public Iterator iterator() {
        return new ConcatIterator(this);
    }
}
