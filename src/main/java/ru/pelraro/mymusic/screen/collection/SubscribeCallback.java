/*
 * Applies the result of a subscribe or unsubscribe request to the playlist screen. On success it
 * records the requested state, updates the player if it holds this playlist, and refreshes the
 * button, the activity's playlist and the saved tracks. On failure it restores the button and
 * hides the progress view.
 */
package ru.pelraro.mymusic.screen.collection;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.service.player.PlayerController2;
import ru.pelraro.mymusic.service.player.PlayerIntents;

class SubscribeCallback extends LoaderCallbacksAdapter {
    final NuevoPlaylistActivity activity;
    final boolean subscribed;

    SubscribeCallback(final NuevoPlaylistActivity activity, final boolean subscribed) {
        this.activity = activity;
        this.subscribed = subscribed;
    }

    @Override
    public void onLoadSucceeded(LoaderSource loader, Object data) {
        this.onSubscriptionChanged(loader, (Boolean)data);
    }

    public void onSubscriptionChanged(LoaderSource loader, Boolean data) {
        // The stored state comes from the subscribed flag given at construction, not from the
        // returned value.
        this.activity.playlist.isAdded = this.subscribed;
        updatePlayerPlaylist();
        this.activity.updateSubscribeButton();
        this.activity.updatePlaylist(this.activity.playlist);
        this.activity.subscribeProgress.setVisibility(8);
        PlayerIntents.startRefreshSavedTracks(this.activity);
    }

    private void updatePlayerPlaylist() {
        // downloadSession must be non-null here, and the player is only touched while the session
        // is connected.
        if(this.activity.downloadSession.isConnected()) {
            PlayerController2 player = this.activity.downloadSession.getPlayer();
            Playlist playlist = player.getPlaylistSource().getPlaylist();
            // Playlists are matched by typeId, so the player receives the updated copy with the
            // changed isAdded.
            if(playlist != null && playlist.typeId.equals(this.activity.playlist.typeId)) {
                player.setPlaylist(this.activity.playlist, this.activity.fromMyMusic);
            }
        }
    }

    @Override
    public void onLoadFailed(LoaderSource loader, Exception e) {
        super.onLoadFailed(loader, e);
        this.activity.updateSubscribeButton();
        this.activity.subscribeProgress.setVisibility(8);
    }
}
