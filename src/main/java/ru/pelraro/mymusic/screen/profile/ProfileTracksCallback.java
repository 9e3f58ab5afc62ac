/*
 * Handles the result of a track load for FriendTracksFragment. An empty result marks the fragment
 * empty. Any other result replaces its data with a holder built from the tracks, this callback's
 * page and the response's extra value. A failed load marks the fragment failed.
 */
package ru.pelraro.mymusic.screen.profile;

import android.os.Parcelable;

import java.util.ArrayList;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.api.request.audio.RecommendationsResult;
import ru.pelraro.mymusic.base.GenericTracksFragmentNew;

class ProfileTracksCallback extends LoaderCallbacksAdapter {
    final FriendTracksFragment owner;
    final int page;

    ProfileTracksCallback(FriendTracksFragment fragment, int i) {
        this.owner = fragment;
        this.page = i;
    }

    @Override
    public void onLoadSucceeded(LoaderSource loaderSource, Object obj) {
        onTracksLoaded(loaderSource, (ResponseData) obj);
    }

    public void onTracksLoaded(LoaderSource loaderSource, ResponseData responseData) {
        super.onLoadSucceeded(loaderSource, responseData);
        ArrayList tracks = ((RecommendationsResult) responseData.payload).getTracks();
        // An empty list goes to the empty state rather than to a holder with no items.
        if (tracks.isEmpty()) {
            this.owner.setEmpty();
        } else {
            this.owner.updateData((Parcelable) new GenericTracksFragmentNew.DataHolder(tracks, this.page, responseData.extra));
        }
    }

    @Override
    public void onLoadFailed(LoaderSource loaderSource, Exception exception) {
        super.onLoadFailed(loaderSource, exception);
        this.owner.setFailed();
    }
}
