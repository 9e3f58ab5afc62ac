/*
 * Callback for changed query text and for a cancelled search.
 */
package ru.pelraro.mymusic.screen.search;

public interface SearchQueryListener {

    void onQueryChanged(String query);
    void onSearchCancelled();

}
