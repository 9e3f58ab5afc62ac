/*
 * Loader callback for the first page of a SimpleTrackListFragment: it replaces the list with the
 * response tracks or marks it empty or failed, and stops the pull-to-refresh spinner.
 */
package ru.pelraro.mymusic.screen.search;

import java.util.ArrayList;

import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.api.request.audio.RecommendationsResult;
import ru.pelraro.mymusic.base.GenericTracksFragmentNew;
import ru.pelraro.mymusic.service.player.PlaylistTrack;
import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

class PageRefreshCallback extends LoaderCallbacksAdapter<ResponseData<RecommendationsResult>> {

  final SimpleTrackListFragment fragment;

  private final int page;

  PageRefreshCallback(SimpleTrackListFragment fragment, int page) {
    this.fragment = fragment;
    this.page = page;
  }

  @Override
  public void onLoadSucceeded(LoaderSource<ResponseData<RecommendationsResult>> source, ResponseData<RecommendationsResult> data) {
    super.onLoadSucceeded(source, data);

    ArrayList<PlaylistTrack> recommendations = data.payload.getTracks();
    // An empty response shows the empty state rather than a holder with no tracks.
    if (recommendations.isEmpty()) {
      fragment.setEmpty();
    } else {
      // page holds the page size passed by onReload; data.extra goes into the holder alongside it.
      fragment.updateData(new GenericTracksFragmentNew.DataHolder(recommendations, page, data.extra));
    }

    // Stopped here and in onLoadFailed, so a swipe refresh ends either way.
    fragment.swipeRefresh.setRefreshing(false);
  }

  @Override
  public void onLoadFailed(LoaderSource<ResponseData<RecommendationsResult>> source, Exception e) {
    super.onLoadFailed(source, e);
    fragment.setFailed();
    fragment.swipeRefresh.setRefreshing(false);
  }
}
