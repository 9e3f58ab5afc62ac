package ru.pelraro.mymusic.base.adapter;

import android.text.TextUtils;
import android.view.View;

import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.service.player.Player;
import ru.pelraro.mymusic.service.player.PlayerConnection;
import ru.pelraro.mymusic.service.player.PlayerState;
import ru.pelraro.mymusic.service.player.TrackInfo;
import ru.pelraro.mymusic.service.stats.FlurryHelper;

/**
 * Row tap. Tapping the track the player is on toggles pause and resume, and any other track starts
 * playback of the whole list at that row.
 */
class BaseTrackAdapter$OnPlayClickListener implements View.OnClickListener {
    final BaseTrackAdapter adapter;
    private final BaseTrackAdapter$Holder mViewHolder;

    public BaseTrackAdapter$OnPlayClickListener(BaseTrackAdapter adapter, BaseTrackAdapter$Holder viewHolder) {
        this.adapter = adapter;
        mViewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        // A null play strategy disables tapping to play, as does a disconnected player.
        if (adapter.mTrackPlayStrategy != null) {
            PlayerConnection playerConnection = adapter.mListener.getPlayerConnection();
            if (playerConnection != null && playerConnection.isConnected()) {
                Player player = playerConnection.getPlayer();
                MusicTrack track = mViewHolder.track;
                if (shouldPause(player, track)) {
                    player.pause();
                    FlurryHelper.logEvent("Проигрыватель.Играть трек",
                            new String[]{"Экран", adapter.getFlurryScreenName(),
                            "Причина", "Pause"});
                } else if (shouldResume(player, track)) {
                    player.resume();
                    FlurryHelper.logEvent("Проигрыватель.Играть трек",
                            new String[]{"Экран", adapter.getFlurryScreenName(),
                            "Причина", "Resume"});
                } else {
                    // The full list and the row position go to the strategy, which decides what
                    // gets queued.
                    adapter.mTrackPlayStrategy.playTrack(player, mViewHolder.position, adapter.mTracks);
                    FlurryHelper.logEvent("Проигрыватель.Играть трек",
                            new String[]{"Экран", adapter.getFlurryScreenName(),
                            "Причина", "Play"});
                }
            }
        }
    }

    private boolean shouldResume(Player player, MusicTrack track) {
        return player.getState() == PlayerState.PAUSED && isCurrentTrack(player, track);
    }

    private boolean shouldPause(Player player, MusicTrack track) {
        return player.getState() == PlayerState.PLAYING && isCurrentTrack(player, track);
    }

    /**
     * Tracks are matched by unique id, not by reference. With no track loaded, nothing counts as
     * current.
     */
    private boolean isCurrentTrack(Player player, MusicTrack track) {
        TrackInfo trackInfo = player.getTrackInfo();
        return trackInfo.hasTrack() && TextUtils.equals(track.getUniqueId(), trackInfo.getTrack().getUniqueId());
    }
}
