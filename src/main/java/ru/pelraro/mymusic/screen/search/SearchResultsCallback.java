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
  public void onSuccess(LoaderSource<?> source, ArrayList<String> data) {
    super.onSuccess(source, data);
    MusicSearchActivity.showResults(activity, data);
    // History uses activity.currentQuery as it stands when the response arrives.
    MusicSearchActivity.refreshHistory(activity, activity.currentQuery);
  }

  @Override
  public void onFailure(LoaderSource<?> source, Exception e) {
    // A failure only reaches the base adapter. Results and history stay as they were.
    super.onFailure(source, e);
  }
}
