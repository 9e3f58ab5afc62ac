package ru.pelraro.mymusic.screen.collection;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import ru.pelraro.mymusic.api.request.audio.AudioPlaylistListResult;
import ru.pelraro.mymusic.screen.music.BasePlaylistListFragmentNew;

/**
 * Handles the first page of similar playlists.
 */
class SimilarPlaylistsLoadCallback extends LoaderCallbacksAdapter<AudioPlaylistListResult> {
    final SimilarPlaylistsFragment fragment;

    SimilarPlaylistsLoadCallback(SimilarPlaylistsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadSucceeded(LoaderSource i, AudioPlaylistListResult result) {
        super.onLoadSucceeded(i, result);
        // An empty list goes to setEmpty(); otherwise the holder keeps the list, the page size and the
        // result's total. Failures go to setFailed().
        if (result.playlists.isEmpty())
            fragment.setEmpty();
        else
            fragment.updateData(new BasePlaylistListFragmentNew.DataHolder(result.playlists, fragment.pageSize, result.total));
    }

    @Override
    public void onLoadFailed(LoaderSource i, Exception ex) {
        super.onLoadFailed(i, ex);
        fragment.setFailed();
    }
}
