/*
 * Boolean test over a pair of objects.
 */
package ru.pelraro.mymusic.utils.fluent;

public interface BiPredicate {
    boolean test(Object item1, Object item2);
}
