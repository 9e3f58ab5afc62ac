/*
 * Stores the cluster list from the hot by-tag recommendations load into the fragment's
 * hotByTagsClusters and sets byTagsLoaded, then asks the fragment to rebuild its items.
 */
package ru.pelraro.mymusic.screen.recommendation;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import java.util.ArrayList;

class TagClusterCallback extends LoaderCallbacksAdapter {
	final RecommendationsFragment owner;

	TagClusterCallback(RecommendationsFragment recommendationsFragment) {
		this.owner = recommendationsFragment;
	}

	@Override
	public void onLoadSucceeded(LoaderSource loader, Object data) {
		onTagClusters(loader, (ArrayList) data);
	}

	public void onTagClusters(LoaderSource loader, ArrayList data) {
		this.owner.hotByTagsClusters = data;
		this.owner.byTagsLoaded = true;
		this.owner.refreshItems(true);
	}

	@Override
	public void onLoadFailed(LoaderSource loader, Exception ex) {
		super.onLoadFailed(loader, ex);
		// A failure still sets byTagsLoaded, so the resident list is not left waiting on this
		// load.
		this.owner.byTagsLoaded = true;
		this.owner.refreshItems(true);
	}
}
