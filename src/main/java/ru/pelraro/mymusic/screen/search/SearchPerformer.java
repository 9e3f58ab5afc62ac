/*
 * Callbacks notified when the search query is cleared or changed.
 */
package ru.pelraro.mymusic.screen.search;

public interface SearchPerformer {
    void onSearchCleared();
    void onSearchQueryChanged(String query);
}
