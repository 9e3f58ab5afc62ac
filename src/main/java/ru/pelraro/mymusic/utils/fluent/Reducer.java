/*
 * Combines an accumulator value with one item into a new value.
 */
package ru.pelraro.mymusic.utils.fluent;

public interface Reducer {
    Object reduce(Object acc, Object item);
}
