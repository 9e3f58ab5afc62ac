/*
 * Receives server track search pages for SearchTracksFragment, tagged with the query each request
 * was made for. On success it stores the paging offset from the response and passes the tracks to
 * onGlobalResults, which drops them if the query is stale. On failure it toasts only when server
 * results are already shown, stops loading, and switches to mode 2 when the adapter is empty. Both
 * paths clear the fragment's searchRequest.
 */
package ru.pelraro.mymusic.screen.search;

import com.lanberen.hlplib.loader.LoaderSource;
import ru.pelraro.mymusic.api.ErrorToaster;
import ru.pelraro.mymusic.api.ResultCallback;
import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.api.request.audio.RecommendationsResult;

class TracksRequestCallback extends ResultCallback<ResponseData<RecommendationsResult>> {
    final SearchTracksFragment owner;
    private final String query;

    public TracksRequestCallback(SearchTracksFragment owner, String query) {
        this.owner = owner;
        this.query = query;
    }

    public void onSuccess(final LoaderSource loader, final ResponseData<RecommendationsResult> data) {
        super.onSuccess(loader, data);
        owner.offset = data.code; //save paging offset
        owner.onGlobalResults(data.payload.getTracks(), query);
        owner.searchRequest = null;
    }

    @Override
    public void onLoadFailed(final LoaderSource loader, final Exception error) {
        super.onLoadFailed(loader, error);
        if (owner.globalTracks != null) {
            ErrorToaster.showError(owner.getActivity(), error);
        }
        owner.setLoading(false);
        if (owner.resultsAdapter.isEmpty()) {
            owner.setMode(2, true);
        }
        // Cleared so onRefresh does not cancel a request that has already finished.
        owner.searchRequest = null;
    }
}
