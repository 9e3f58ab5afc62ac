/*
 * Converts one object to another; flatMap needs the result to be an Iterable.
 */
package ru.pelraro.mymusic.utils.fluent;

public interface Mapper {
    Object apply(Object source);
}
