/*
 * Receives the first page started by BasePlaylistsFragment.onRefresh and writes the result
 * straight into that fragment. It clears the fragment's refreshing flag and indicator on both
 * success and failure.
 */
package ru.pelraro.mymusic.screen.music;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import ru.pelraro.mymusic.api.request.audio.AudioPlaylistListResult;

class PlaylistsLoadCallback extends LoaderCallbacksAdapter {
    final BasePlaylistsFragment fragment;

    PlaylistsLoadCallback(BasePlaylistsFragment basePlaylistsFragment) {
        this.fragment = basePlaylistsFragment;
    }

    @Override
    public void onLoadSucceeded(LoaderSource source, Object result) {
        onPlaylistsLoaded(source, (AudioPlaylistListResult) result);
    }

    public void onPlaylistsLoaded(LoaderSource source, AudioPlaylistListResult result) {
        super.onLoadSucceeded(source, result);
        applyPage(result);
    }

    @Override
    public void onLoadFailed(LoaderSource source, Exception e) {
        super.onLoadFailed(source, e);
        this.fragment.refreshing = false;
        this.fragment.setRefreshing(false);
        this.fragment.setAppendingEnabled(false);
        // With append false, any shown items are cleared and the error state is shown.
        this.fragment.onLoadError(e, false);
    }

    private void applyPage(AudioPlaylistListResult data) {
        this.fragment.refreshing = false;
        this.fragment.setRefreshing(false);
        // hasMore is nextOffset < total: nextOffset 100 of total 250 keeps appending enabled. The
        // total is stored only after onPageLoaded has run.
        this.fragment.onPageLoaded(data, data.nextOffset < data.total);
        this.fragment.totalCount = data.total;
        this.fragment.updateCountText(data.total);
    }
}
