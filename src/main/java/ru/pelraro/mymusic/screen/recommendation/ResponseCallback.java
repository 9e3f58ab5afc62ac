/*
 * Receives the hot-by-top-artist response. Success stores it as artistCluster. Both success and
 * failure set residentLoaded and refresh the list, so the flag is set whichever way the request
 * ends.
 */
package ru.pelraro.mymusic.screen.recommendation;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import ru.pelraro.mymusic.api.request.audio.RecommendationsHotByTopArtistRequest;

class ResponseCallback extends LoaderCallbacksAdapter<RecommendationsHotByTopArtistRequest.Response> {
	final RecommendationsFragment screen;

	ResponseCallback(RecommendationsFragment screen) {
		this.screen = screen;
	}

	@Override
	public void onLoadSucceeded(LoaderSource<RecommendationsHotByTopArtistRequest.Response> source, RecommendationsHotByTopArtistRequest.Response response) {
		screen.artistCluster = response;
		screen.residentLoaded = true;
		screen.refreshItems(true);
	}

	@Override
	public void onLoadFailed(LoaderSource source, Exception e) {
		super.onLoadFailed(source, e);
		// On failure artistCluster keeps its previous value.
		screen.residentLoaded = true;
		screen.refreshItems(true);
	}
}
