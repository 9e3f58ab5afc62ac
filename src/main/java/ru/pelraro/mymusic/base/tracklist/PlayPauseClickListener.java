/*
 * Handles a tap on a row's play button. Nothing happens unless the owner has a click listener and
 * its host reports a ready player, and restricted tracks are ignored. Otherwise it pauses the
 * row's track if it is playing, resumes it if it is paused, or starts the owner's list at the
 * row's position, logging the reason each time.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.view.View;

import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.service.player.PlayerState;
import ru.pelraro.mymusic.service.stats.FlurryStats;

class PlayPauseClickListener implements View.OnClickListener {

    final TrackListAdapter owner;

    private final TrackViewHolder holder;


    public PlayPauseClickListener(TrackListAdapter owner, TrackViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }


    @Override
    public void onClick(View v) {
        // Both a listener and a ready player are required; otherwise the tap is silently ignored.
        if (owner.trackClickListener != null && owner.host.isPlayerReady()) {
            MusicTrack track = holder.track;

            if (!AppPreferences.getCopyrightManager().isRestricted(track)) {

                if (isPlaying(track)) {
                    owner.host.getPlayerTrack().pause();

                    FlurryStats.logEvent("Проигрыватель.Играть трек", "Экран", owner.host.getScreenId(), "Причина", "Pause");

                } else if (isPaused(track)) {
                    owner.host.getPlayerTrack().resume();

                    FlurryStats.logEvent("Проигрыватель.Играть трек", "Экран", owner.host.getScreenId(), "Причина", "Resume");
                } else {
                    // The track is neither playing nor paused as the current one, so the whole
                    // list and the holder's position go to the listener; position 3, for example,
                    // starts playback at the fourth track.
                    owner.trackClickListener.playTracks(owner.host.getPlayerTrack(), holder.position, owner.tracks);

                    FlurryStats.logEvent("Проигрыватель.Играть трек", "Экран", owner.host.getScreenId(), "Причина", "Play");
                }
            }
        }
    }


    /**
     * True only when the player is paused and the owner reports this track as the one loaded.
     */
    private boolean isPaused(MusicTrack track) {
        return owner.host.getPlayerTrack().getPlayerStatus() == PlayerState.PAUSED &&
               owner.isPlayingTrack(track);
    }

    private boolean isPlaying(MusicTrack track) {
        return owner.host.getPlayerTrack().getPlayerStatus() == PlayerState.PLAYING &&
               owner.isPlayingTrack(track);
    }
}
