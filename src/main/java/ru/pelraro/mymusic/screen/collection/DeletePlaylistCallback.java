/*
 * Closes the playlist screen once a delete request succeeds, after asking the player service to
 * refresh saved tracks. On failure it only shows the error, and the screen stays open.
 */
package ru.pelraro.mymusic.screen.collection;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import ru.pelraro.mymusic.api.ErrorToaster;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.service.player.PlayerIntents;

class DeletePlaylistCallback extends LoaderCallbacksAdapter {
    final NuevoPlaylistActivity activity;

    DeletePlaylistCallback(final NuevoPlaylistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadSucceeded(final LoaderSource loader, final Object data) {
        this.onPlaylistDeleted(loader, (Void)data);
    }

    public void onPlaylistDeleted(final LoaderSource source, final Void nil) {
        PlayerIntents.startRefreshSavedTracks(this.activity);
        // Passing null tells the activity that the playlist no longer exists, and this happens
        // before the activity closes.
        this.activity.updatePlaylist((Playlist)null);
        this.activity.finish();
    }

    @Override
    public void onLoadFailed(final LoaderSource loader, final Exception error) {
        ErrorToaster.showError(this.activity, error);
    }
}
