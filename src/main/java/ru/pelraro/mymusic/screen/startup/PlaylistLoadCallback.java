/*
 * Loader callback that turns the result of a playlist request into navigation on UrlOpenFragment.
 * The first playlist is opened, and any other outcome reports an error.
 */
package ru.pelraro.mymusic.screen.startup;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;

class PlaylistLoadCallback extends LoaderCallbacksAdapter {
    final UrlOpenFragment fragment;

    PlaylistLoadCallback(UrlOpenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadSucceeded(LoaderSource source, Object result) {
        // The loader must deliver a List whose elements are Playlist, because handlePlaylist casts
        // the first element.
        handlePlaylist(source, (List) result);
    }

    /**
     * Opens the first playlist of the result. An empty result or a failed load
     * shows the general share error.
     */
    public void handlePlaylist(LoaderSource source, List albums) {
        if (albums.size() > 0) {
            fragment.openPlaylist((Playlist)albums.get(0));
        } else {
            fragment.showError(R.string.share_error_general);
        }
    }

    @Override
    public void onLoadFailed(LoaderSource source, Exception error) {
        // Unlike the song and link paths, a failure here uses the general share message rather
        // than the URL message.
        fragment.showError(R.string.share_error_general);
    }
}
