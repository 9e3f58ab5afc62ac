/*
 * Lazy, chainable view over elements: the factory methods wrap a value, an array or an Iterable,
 * and each operation such as map, filter or skip returns a new stream around this one without
 * reading anything. Work happens only when a terminal method such as toList, join, count, sumOf or
 * first walks iterator(), which pulls elements through the chain of wrappers one at a time.
 * Subclasses supply iterator() and may replace count or toList with faster versions.
 */
package ru.pelraro.mymusic.utils.fluent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class FluentStream implements Iterable {

    /**
     * A FluentStream argument is returned unchanged, so of(stream) does not nest it; any other
     * value, including null, becomes a one-element stream.
     */
    public static FluentStream of(Object single) {
        return single instanceof FluentStream
                ? (FluentStream) single
                : new SingleStream(single);
    }

    public static FluentStream ofCollection(Collection collection) {
        return new IterableStream(collection);
    }

    public static FluentStream ofList(List list) {
        return new ListStream(list);
    }

    /**
     * Wraps the varargs array without copying it, so later changes to the array show in new
     * iterations.
     */
    public static FluentStream ofArray(Object... arr) {
        return new IterableStream(new ArrayIterable(arr));
    }

    public static FluentStream ofIterable(Iterable iterable) {
        return iterable instanceof FluentStream
                ? (FluentStream) iterable
                : new IterableStream(iterable);
    }

    /**
     * Builds a new ArrayList here; ListStream returns its own list instead.
     */
    public List toList() {
        ArrayList ret = new ArrayList();
        Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            Object temp = iterator.next();
            ret.add(temp);
        }
        return ret;
    }

    @Override
    public String toString() {
        return join(", ");
    }

    /**
     * An empty stream gives an empty string, and null elements print as null. Example: elements 1,
     * null, 3 with delimiter "-" give "1-null-3".
     */
    public String join(String delimiter) {
        Iterator iter = this.iterator();
        if (!iter.hasNext()) {
            return "";
        }
        StringBuilder ret = new StringBuilder();
        ret.append(String.valueOf(iter.next()));
        while (iter.hasNext()) {
            Object obj = iter.next();
            ret.append(delimiter).append(String.valueOf(obj));
        }
        return ret.toString();
    }

    public FluentStream map(Mapper mapper) {
        return new MapStream(this, mapper);
    }

    public FluentStream filter(Predicate predicate) {
        return new FilterStream(this, predicate);
    }

    public FluentStream nonNull() {
        return new NonNullStream(this);
    }

    public FluentStream skip(int count) {
        return new SkipStream(this, count);
    }

    public FluentStream take(int limit) {
        return new TakeStream(this, limit);
    }


    /**
     * Adds the mapper results as int, so large totals wrap around on overflow.
     */
    public int sumOf(IntMapper mapper) {
        int ret = 0;
        Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            ret += mapper.applyAsInt(iterator.next());
        }
        return ret;
    }

    public FluentStream flatMap(Mapper mapper) {
        return new FlatMapStream(this, mapper);
    }

    public FluentStream concat(Iterable other) {
        return new ConcatStream(this, other);
    }

    /**
     * If next is itself a FluentStream, its elements are appended, not the stream as a single
     * element.
     */
    public FluentStream append2(Object next) {
        return concat(FluentStream.of(next));
    }

    public FluentStream passThrough() {
        return new PassThroughStream(this);
    }

    public FluentStream distinctBy(Mapper mapper) {
        return new DistinctByStream(this, mapper);
    }

    /**
     * Поиск первого элемента коллекции
     */
    public Object first() {
        // An empty stream and a stream whose first element is null both give null.
        Object ret = null;
        Iterator iterator = iterator();
        if (iterator.hasNext()) {
            ret = iterator.next();
        }
        return ret;
    }

    public Object firstMatch(Predicate predicate) {
        return filter(predicate).first();
    }

    /**
     * Исключение дублей в коллекции. Использует набор HashSet для сравнения элементов на
     * существование
     */
    public FluentStream distinct() {
        return new DistinctStream(this);
    }


    public FluentStream sorted(Comparator comparator) {
        return new SortedStream(this, comparator);
    }

    /**
     * The default counts by walking a full iteration, which runs every mapper and predicate in the
     * chain.
     */
    public int count() {
        int ret = 0;
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            iterator.next();
            ret++;
        }
        return ret;
    }

    @Override
    public abstract Iterator iterator();
}
