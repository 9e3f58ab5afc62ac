package ru.pelraro.mymusic.screen.collection;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;
import com.lanberen.hlplib.utils.AndroidUtils;

import java.util.ArrayList;

import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.api.request.audio.RecommendationsResult;

/**
 * Handles a follow-up load of playlist tracks, whose outcome depends on whether the fragment
 * already holds data.
 */
class PlaylistTracksRefreshCallback extends LoaderCallbacksAdapter<ResponseData> {
    final PlaylistTracksFragment fragment;
    final int pageType;

    PlaylistTracksRefreshCallback(PlaylistTracksFragment fragment, int pageType) {
        this.fragment = fragment;
        this.pageType = pageType;
    }

    @Override
    public void onLoadSucceeded(LoaderSource i, ResponseData responseData) {
        super.onLoadSucceeded(i, responseData);
        ArrayList tracks = (ArrayList) AndroidUtils.identity(((RecommendationsResult) responseData
                .payload).getTracks());
        // If getData() is null the fetched tracks are dropped and setEmpty() runs; otherwise they go to appendPage()
        // with the page type.
        if (fragment.getData() == null) {
            fragment.setEmpty();
        } else {
            fragment.appendPage(tracks, pageType);
        }
    }

    @Override
    public void onLoadFailed(LoaderSource i, Exception e) {
        super.onLoadFailed(i, e);
        // Failure passes true to handleLoadError, where the first load passes false, then hands
        // appendPage() a null list.
        fragment.handleLoadError(true);
        fragment.appendPage(null, pageType);
    }
}
