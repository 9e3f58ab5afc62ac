package ru.pelraro.mymusic.screen.collection;

import android.os.Parcelable;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;
import com.lanberen.hlplib.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.Collections;

import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.api.request.audio.RecommendationsResult;

/**
 * Applies the first load of a playlist's tracks: stores the returned playlist, then routes the
 * track list by whether it is empty.
 */
class PlaylistTracksLoadCallback extends LoaderCallbacksAdapter<ResponseData> {
    final PlaylistTracksFragment fragment;
    final int pageType;

    PlaylistTracksLoadCallback(PlaylistTracksFragment fragment, int pageType) {
        this.fragment = fragment;
        this.pageType = pageType;
    }

    @Override
    public void onLoadSucceeded(LoaderSource i, ResponseData responseData) {
        super.onLoadSucceeded(i, responseData);
        applyResult(responseData);
    }

    private void applyResult(ResponseData responseData) {
        ArrayList tracks = (ArrayList) AndroidUtils.identity(((RecommendationsResult) responseData.payload).getTracks());
        // The playlist is stored and announced before the tracks are handled, on both the empty
        // and the non-empty path.
        fragment.playlist = ((RecommendationsResult) responseData.payload).getPlaylist();
        fragment.notifyPlaylistChanged();
        // An empty list calls handleLoadError(false) before setEmpty(); a non-empty list is wrapped in a
        // DataHolder with savedOnly false.
        if (tracks.isEmpty()) {
            fragment.handleLoadError(false);
            fragment.setEmpty();
        } else {
            fragment.updateData((Parcelable)
                            new PlaylistTracksFragment.DataHolder(tracks, pageType, false, responseData.extra)
            );
        }
        // With savedOnly set, appendPage() also gets an empty list, after the holder above.
        if(((PlaylistTracksFragment)fragment).savedOnly){
            fragment.appendPage(Collections.emptyList(), pageType);
        }
        // Runs on every success; the failure path calls setCount(0) instead.
        fragment.setCount(responseData.extra);
    }

    @Override
    public void onLoadFailed(LoaderSource i, Exception e) {
        super.onLoadFailed(i, e);
        fragment.setFailed();
        fragment.setCount(0);
    }
}
