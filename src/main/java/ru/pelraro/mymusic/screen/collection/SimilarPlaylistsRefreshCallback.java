package ru.pelraro.mymusic.screen.collection;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import ru.pelraro.mymusic.api.request.audio.AudioPlaylistListResult;

/**
 * Handles a later page; the list, or null on failure, goes to a() with the page size.
 */
class SimilarPlaylistsRefreshCallback extends LoaderCallbacksAdapter<AudioPlaylistListResult> {
    final SimilarPlaylistsFragment fragment;

    SimilarPlaylistsRefreshCallback(SimilarPlaylistsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadSucceeded(LoaderSource i, AudioPlaylistListResult result) {
        super.onLoadSucceeded(i, result);
        fragment.appendPage(result.playlists, fragment.pageSize);
    }

    @Override
    public void onLoadFailed(LoaderSource i, Exception ex) {
        super.onLoadFailed(i, ex);
        // Failure passes null rather than an empty list, so appendPage() receives it as distinct from an
        // empty page.
        fragment.appendPage(null, fragment.pageSize);
    }
}
