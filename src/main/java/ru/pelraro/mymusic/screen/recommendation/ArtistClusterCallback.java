/*
 * Stores the cluster list from the by-tag recommendations load, started in
 * RecommendationsFragment.refreshResident, into the fragment's byTagsClusters and sets
 * artistLoaded, then asks the fragment to rebuild its items.
 */
package ru.pelraro.mymusic.screen.recommendation;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import java.util.ArrayList;

class ArtistClusterCallback extends LoaderCallbacksAdapter {
	final RecommendationsFragment owner;

	ArtistClusterCallback(RecommendationsFragment recommendationsFragment) {
		owner = recommendationsFragment;
	}

	@Override
	public void onLoadSucceeded(LoaderSource loader, Object data) {
		onArtistClusters(loader, (ArrayList) data);
	}

	public void onArtistClusters(LoaderSource loader, ArrayList data) {
		this.owner.byTagsClusters = data;
		this.owner.artistLoaded = true;
		this.owner.refreshItems(true);
	}

	@Override
	public void onLoadFailed(LoaderSource loader, Exception ex) {
		super.onLoadFailed(loader, ex);
		// A failure still sets artistLoaded, because the resident list is built only once all
		// three loaded flags are true.
		this.owner.artistLoaded = true;
		this.owner.refreshItems(true);
	}
}
