/*
 * Generic boolean test on one element, used by filter and firstMatch.
 */
package ru.pelraro.mymusic.utils.fluent;

public interface Predicate<T> {
    boolean test(T source);
}
