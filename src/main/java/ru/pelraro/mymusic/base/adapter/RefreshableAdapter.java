package ru.pelraro.mymusic.base.adapter;

/**
 * An adapter that tells whether it holds data of its own; the stateful lists ask it instead of
 * counting rows, so that header or banner rows don't count as data.
 */
public interface RefreshableAdapter {
    boolean hasData();
}
