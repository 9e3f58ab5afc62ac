/*
 * Supplies the search query text and registers performers to notify of edits.
 */
package ru.pelraro.mymusic.screen.search;

public interface SearchQueryEditor {
    void addEditQueryListener(SearchPerformer performer);
    void removeEditQueryListener(SearchPerformer performer);
    String getQueryString();
}
