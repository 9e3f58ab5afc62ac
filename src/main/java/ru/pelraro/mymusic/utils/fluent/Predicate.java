package ru.pelraro.mymusic.utils.fluent;

/**
 * Returns true for items that should be kept.
 */
public interface Predicate {
    boolean test(Object source);
}
