package ru.pelraro.mymusic.screen.search;

import java.util.ArrayList;

import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.api.request.audio.RecommendationsResult;
import ru.pelraro.mymusic.base.GenericTracksFragmentNew$DataHolder;
import ru.pelraro.mymusic.service.player.PlaylistTrack;
import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

/**
 * Handles the first page after a reload. It replaces the data holder instead of appending.
 */
class PageRefreshCallback extends LoaderCallbacksAdapter<ResponseData<RecommendationsResult>> {

  final SimpleTrackListFragment fragment;

  private final int page;

  PageRefreshCallback(SimpleTrackListFragment fragment, int page) {
    this.fragment = fragment;
    this.page = page;
  }

  @Override
  public void onSuccess(LoaderSource<?> source, ResponseData<RecommendationsResult> data) {
    super.onSuccess(source, data);

    ArrayList<PlaylistTrack> recommendations = data.payload.getTracks();
    // An empty first page shows the empty state and leaves the current holder in place.
    if (recommendations.isEmpty()) {
      fragment.showEmpty();
    } else {
      // page is the page size, passed as the holder's second argument.
      fragment.setDataHolder(new GenericTracksFragmentNew$DataHolder(recommendations, page, data.extra));
    }

    // The spinner stops on success and on failure. This relies on swipeRefresh having been set in
    // attachView.
    fragment.swipeRefresh.setRefreshing(false);
  }

  @Override
  public void onFailure(LoaderSource<?> source, Exception e) {
    super.onFailure(source, e);
    fragment.showError();
    fragment.swipeRefresh.setRefreshing(false);
  }
}
