/*
 * Loader callback that adds a further page of tracks from a recommendations response to a
 * SimpleTrackListFragment.
 */
package ru.pelraro.mymusic.screen.search;

import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.api.request.audio.RecommendationsResult;
import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

class PageAppendCallback extends LoaderCallbacksAdapter<ResponseData<RecommendationsResult>> {

  final SimpleTrackListFragment fragment;

  /**
   * SimpleTrackListFragment passes its page size here, not a page index.
   */
  private final int page;

  PageAppendCallback(SimpleTrackListFragment fragment, int page) {
    this.fragment = fragment;
    this.page = page;
  }

  @Override
  public void onLoadSucceeded(LoaderSource<ResponseData<RecommendationsResult>> source, ResponseData<RecommendationsResult> data) {
    super.onLoadSucceeded(source, data);
    fragment.appendPage(data.payload.getTracks(), page);
  }

  @Override
  public void onLoadFailed(LoaderSource<ResponseData<RecommendationsResult>> source, Exception e) {
    super.onLoadFailed(source, e);
    // On failure appendPage gets null instead of a list, with the same page value.
    fragment.appendPage(null, page);
  }
}
