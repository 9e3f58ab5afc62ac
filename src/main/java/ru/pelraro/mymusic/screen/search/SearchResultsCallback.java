/*
 * Loader callback that shows loaded search results in the activity and then refreshes its history
 * with the current query.
 */
package ru.pelraro.mymusic.screen.search;

import java.util.ArrayList;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

class SearchResultsCallback extends LoaderCallbacksAdapter<ArrayList<String>> {
  final MusicSearchActivity activity;

  SearchResultsCallback(MusicSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onLoadSucceeded(LoaderSource<ArrayList<String>> source, ArrayList<String> data) {
    super.onLoadSucceeded(source, data);
    activity.showResults(data);
    // currentQuery is read when the load finishes, not when it started.
    activity.refreshHistory(activity.currentQuery);
  }

  @Override
  public void onLoadFailed(LoaderSource<ArrayList<String>> source, Exception e) {
    // Failure only reaches the base adapter; the activity is left as it was.
    super.onLoadFailed(source, e);
  }
}
