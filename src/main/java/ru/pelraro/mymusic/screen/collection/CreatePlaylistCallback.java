/*
 * Receives the result of the create-playlist request started by NewPlaylistConfirmListener and
 * reaches the dialog through that listener's fragment field. On success it closes the dialog with
 * the new playlist and starts a saved-tracks refresh for the activity. On failure it shows the
 * error and closes the dialog with no playlist, which the target fragment receives as
 * RESULT_CANCELED.
 */
package ru.pelraro.mymusic.screen.collection;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import ru.pelraro.mymusic.api.ErrorToaster;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.service.player.PlayerIntents;

class CreatePlaylistCallback extends LoaderCallbacksAdapter {
    final NewPlaylistConfirmListener listener;

    CreatePlaylistCallback(NewPlaylistConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLoadSucceeded(LoaderSource loader, Object result) {
        onPlaylistCreated(loader, (Playlist) result);
    }

    public void onPlaylistCreated(LoaderSource loader, Playlist result) {
        listener.fragment.finishWithPlaylist(result);
        PlayerIntents.startRefreshSavedTracks(listener.fragment.getActivity());
    }

    @Override
    public void onLoadFailed(LoaderSource loader, Exception e) {
        ErrorToaster.showError(listener.fragment.getActivity(), e);
        listener.fragment.finishWithPlaylist(null);
    }
}
