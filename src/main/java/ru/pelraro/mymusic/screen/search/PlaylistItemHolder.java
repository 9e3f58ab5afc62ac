/*
 * Binds one playlist card in the local results row of SearchPlaylistsFragment and routes its
 * clicks back to that fragment. Play on the playlist that is already playing toggles play/pause
 * and rebinds the card; otherwise the fragment opens the playlist.
 */
package ru.pelraro.mymusic.screen.search;

import android.view.View;

import ru.pelraro.mymusic.screen.music.BasePlaylistViewHolder;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;

public class PlaylistItemHolder extends BasePlaylistViewHolder {
    final SearchPlaylistsFragment owner;

    PlaylistItemHolder(SearchPlaylistsFragment owner, View view, boolean grid) {
        super(view, grid);
        this.owner = owner;
    }

    @Override
    protected void onPlayClick() {
        PlayerServiceConnection connection = owner.getPlayer();
        if (isCurrentlyPlaying(owner, playlist.typeId)) {
            connection.getPlayer().togglePlayPause();
            refreshItem();
        } else {
            owner.showPlaylist(playlist);
        }
    }

    @Override
    protected void onUserInfoClick() {
        owner.showUser(playlist.owner);
    }

    @Override
    protected void onCardClick() {
        if (playlist != null) {
            owner.updatePlaylist(playlist);
        }
    }

    /**
     * Rebinds the same playlist so the card follows the player; the fragment calls this for every
     * local card on each player state change.
     */
    final void refreshItem() {
        bindPlaylist(owner, playlist, true);
    }
}
