/*
 * Forwards the result of one page load to FriendTracksFragment.appendPage, tagged with the page
 * number the callback was created for. A failed load passes null tracks for that page, so the
 * owner still hears about every requested page.
 */
package ru.pelraro.mymusic.screen.profile;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.api.request.audio.RecommendationsResult;

class ProfilePageCallback extends LoaderCallbacksAdapter {
    final FriendTracksFragment owner;
    final int page;

    ProfilePageCallback(FriendTracksFragment fragment, int i) {
        this.owner = fragment;
        this.page = i;
    }

    @Override
    public void onLoadSucceeded(LoaderSource loaderSource, Object obj) {
        onPageLoaded(loaderSource, (ResponseData) obj);
    }

    public void onPageLoaded(LoaderSource loaderSource, ResponseData responseData) {
        super.onLoadSucceeded(loaderSource, responseData);
        // The payload must be a RecommendationsResult; its tracks are appended under this
        // callback's page.
        this.owner.appendPage(((RecommendationsResult) responseData.payload).getTracks(), this.page);
    }

    @Override
    public void onLoadFailed(LoaderSource loaderSource, Exception exception) {
        super.onLoadFailed(loaderSource, exception);
        this.owner.appendPage(null, this.page);
    }
}
