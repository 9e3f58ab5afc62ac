package ru.pelraro.mymusic.screen.music;

import android.view.View;

import ru.pelraro.mymusic.service.player.PlayerServiceConnection;

public class TrackRowHolder extends BasePlaylistViewHolder {
    final PlaylistAdapter adapter;

    TrackRowHolder(PlaylistAdapter adapter, View itemView, boolean addHeader) {
        super(itemView, addHeader);
        this.adapter = adapter;
    }

    @Override
    protected void onPlayClick() {
        PlayerServiceConnection player = adapter.itemCallback.getPlayer();
        // Tapping play on the player's playlist pauses or resumes it. Any other playlist is handed
        // to the host to play.
        if (isCurrentlyPlaying(adapter.itemCallback, playlist.typeId)) {
            player.getPlayer().togglePlayPause();
            // Redraws all rows so every play/pause indicator reflects the new state.
            adapter.notifyDataSetChanged();
        } else {
            adapter.itemCallback.showPlaylist(playlist);
        }
    }

    @Override
    protected void onUserInfoClick() {
        // Owner clicks do nothing in list mode. The owner is prepared before being passed on.
        if (adapter.gridMode) {
            playlist.owner.prepare();
            adapter.itemCallback.showUser(playlist.owner);
        }
    }

    @Override
    protected void onCardClick() {
        // A row not yet bound to a playlist ignores card clicks.
        if (playlist != null) {
            adapter.itemCallback.updatePlaylist(playlist);
        }
    }

}
