/*
 * Stream over a List: toList returns that same list, and count uses size without iterating.
 */
package ru.pelraro.mymusic.utils.fluent;

import java.util.List;

class ListStream extends IterableStream {

    public ListStream(List list) {
        super(list);
    }

    @Override
    public List toList() {
        return (List) iterable;
    }

    @Override
    public int count() {
        return ((List) iterable).size();
    }
}
