/*
 * Ends the playlist edit screen with the loaded playlist on success. On failure it shows the error
 * and then ends the screen with null.
 */
package ru.pelraro.mymusic.screen.collection;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import ru.pelraro.mymusic.api.ErrorToaster;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.service.player.PlayerIntents;

class PlaylistLoadCallback extends LoaderCallbacksAdapter {
    final PlaylistEditFragment owner;

    PlaylistLoadCallback(final PlaylistEditFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onLoadSucceeded(LoaderSource source, Object loader) {
        this.onPlaylistLoaded(source, (Playlist)loader);
    }

    public void onPlaylistLoaded(LoaderSource source, Playlist data) {
        this.owner.finishWithResult(data);
        // The saved-tracks refresh is skipped only when the screen was opened for adding a track.
        // An absent flag counts as false, so the refresh runs by default.
        if(!this.owner.getArguments().getBoolean("for_adding_track", false)) {
            PlayerIntents.startRefreshSavedTracks(this.owner.getActivity());
        }

    }

    @Override
    public void onLoadFailed(LoaderSource source, Exception loader) {
        ErrorToaster.showError(this.owner.getActivity(), loader);
        this.owner.finishWithResult((Playlist)null);
    }
}
