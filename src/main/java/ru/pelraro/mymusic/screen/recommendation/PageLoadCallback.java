/*
 * Handles one page of top hits. On success, page 0 clears the items and starts a new topHits list,
 * and later pages append to it. The loading flags are then set, a further load may start, and the
 * list is refreshed. On failure the fragment stops loading and refreshing and switches to state 2.
 */
package ru.pelraro.mymusic.screen.recommendation;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import java.util.ArrayList;

import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.api.request.audio.RecommendationsResult;

class PageLoadCallback extends LoaderCallbacksAdapter<ResponseData> {
	final RecommendationsFragment screen;
	final int page;

	PageLoadCallback(RecommendationsFragment screen, int page) {
		this.screen = screen;
		this.page = page;
	}

	@Override
	public void onLoadSucceeded(LoaderSource<ResponseData> source, ResponseData response) {
		if (page == 0) {
			screen.items.clear();
			// The initial capacity equals this page's track count.
			screen.topHits = new ArrayList<>(((RecommendationsResult) response.payload).getTracks().size());
		}

		screen.topHits.addAll(((RecommendationsResult) response.payload).getTracks());
		screen.topHitsLoaded = true;
		screen.pendingLoad = false;
		// When extra exceeds code, loadHits is started with code before the list refresh.
		if (response.extra > response.code)
			screen.loadHits(response.code);
		screen.refreshItems(true);
	}

	@Override
	public void onLoadFailed(LoaderSource source, Exception e) {
		super.onLoadFailed(source, e);
		screen.pendingLoad = false;
		screen.topHitsLoaded = true;
		// On failure the items are cleared but topHits is kept.
		screen.items.clear();
		screen.setStatefulLoading(false);
		screen.stopRefresh();
		screen.switchState(2, true);
	}
}
