/*
 * Supplies the current search query and registers listeners for query changes.
 */
package ru.pelraro.mymusic.screen.search;

public interface SearchHost {
    void addListener(SearchQueryListener listener);
    void removeListener(SearchQueryListener listener);
    String getQuery();
}
