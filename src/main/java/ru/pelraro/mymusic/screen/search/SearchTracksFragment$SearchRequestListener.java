/*
 * Handles the result of the server track search for one query on behalf of the fragment. On
 * success it saves the next page offset and passes the tracks and query to the fragment. On
 * failure it shows an error toast only when global results already exist, ends the append, hides
 * the footer, and changes state when the list is empty. Both paths clear the fragment's active
 * request.
 */
package ru.pelraro.mymusic.screen.search;

import com.lanberen.hlplib.api.Request;

import ru.pelraro.mymusic.api.CacheExecuteHelper;
import ru.pelraro.mymusic.api.ErrorHandler;
import ru.pelraro.mymusic.api.request.PaginationResponse;
import ru.pelraro.mymusic.api.request.mw.TracksResponse;

class SearchTracksFragment$SearchRequestListener extends CacheExecuteHelper.CacheRequestListener<PaginationResponse>
{
  final SearchTracksFragment mFragment;
  private final String mQuery;

  public SearchTracksFragment$SearchRequestListener(SearchTracksFragment fragment, String query)
  {
    super();
    this.mFragment = fragment;
    this.mQuery = query;
  }

  public void onSuccess(Request request, PaginationResponse pr)
  {
    super.onSuccess(request, pr);
    this.mFragment.mNextOffset = pr.offset;
    // The payload is cast to TracksResponse, so any other payload type would throw
    // ClassCastException.
    TracksResponse tracksResponse = (TracksResponse)pr.data;
    this.mFragment.setGlobalSearchResult(tracksResponse.getTracks(), this.mQuery);
    this.mFragment.mActiveRequest = null;
  }

  public void onFailed(Request request, Exception e)
  {
    super.onFailed(request, e);
    if (this.mFragment.mGlobalSearchResults != null)
      ErrorHandler.showErrorToast(this.mFragment.getActivity(), e);

    this.mFragment.appendComplete(false);
    // 8 is View.GONE.
    this.mFragment.mFooter.setVisibility(8);
    if (this.mFragment.mAdapter.getTracks().isEmpty())
      this.mFragment.setState(2, true);
    this.mFragment.mActiveRequest = null;
  }
}
