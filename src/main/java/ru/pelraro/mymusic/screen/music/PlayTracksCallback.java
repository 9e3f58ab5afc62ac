/*
 * Plays a track list once the player service connects, hides the activity's panel, then drops the
 * connection so it is used only once.
 */
package ru.pelraro.mymusic.screen.music;

import java.util.List;

import ru.pelraro.mymusic.service.player.PlayerEventAdapter;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;

class PlayTracksCallback extends PlayerEventAdapter {

    final MusicActivity activity;
    private final List tracks;
    /**
     * Must be set through setPlayer before the connection is bound; cleared after its single use.
     */
    private PlayerServiceConnection player;

    public PlayTracksCallback(MusicActivity activity, List tracks) {
        this.activity = activity;
        this.tracks = tracks;
    }

    public void setPlayer(PlayerServiceConnection player) {
        this.player = player;
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        if (tracks != null) {
            // Playback starts at the first track.
            player.getPlayer().playTracksAt(tracks, 0);
            activity.hidePanel();
        }
        player.unbind();
        player = null;
    }

}
