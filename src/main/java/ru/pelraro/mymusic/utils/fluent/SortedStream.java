package ru.pelraro.mymusic.utils.fluent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

class SortedStream extends SourceStream {

    private Comparator comparator;

    public SortedStream(FluentStream source, Comparator comparator) {
        super(source);
        this.comparator = comparator;
    }

    @Override
    public Iterator iterator() {
        // If the source is a ListStream, toList gives its own list, so a copy of it is sorted.
        List list = new ArrayList(source.toList());
        Collections.sort(list, comparator);
        return list.iterator();
    }

    /**
     * Sorts the whole source just to count it.
     */
    @Override
    public int count() {
        return super.count();
    }
}
