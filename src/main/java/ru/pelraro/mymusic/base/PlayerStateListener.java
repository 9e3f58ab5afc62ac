/*
 * Player event listener for AddTrackToPlaylistDialog that reloads the playlist rows on refresh
 * events and once the service connects, since refreshPlaylists does nothing before connection.
 */
package ru.pelraro.mymusic.base;

import ru.pelraro.mymusic.service.player.PlayerEventAdapter;
import ru.pelraro.mymusic.service.player.RefreshEvent;

class PlayerStateListener extends PlayerEventAdapter {
    final AddTrackToPlaylistDialog dialog;

    PlayerStateListener(AddTrackToPlaylistDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRefreshEvent(RefreshEvent event) {
        dialog.refreshPlaylists();
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        dialog.refreshPlaylists();
    }
}
