/*
 * Declares a two-argument match test and a two-argument merge that returns an object.
 */
package ru.pelraro.mymusic.utils.fluent;

public interface PairOps {

    boolean matches(Object item1, Object item2);

    Object merge(Object item1, Object item2);
}
