/*
 * Maps an object to an int; sumOf totals these values.
 */
package ru.pelraro.mymusic.utils.fluent;

public interface IntMapper {
    int applyAsInt(Object item);
}
