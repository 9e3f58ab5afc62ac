/*
 * Turns media-player callbacks into updates on the shared progress of a PlayerController2:
 * duration, buffering and position changes, end of track, and errors mapped to user-visible
 * messages. Two per-track markers make the unregistered play counter and the listening statistic
 * fire at most once per track, and both are reset whenever a new duration arrives.
 */
package ru.pelraro.mymusic.service.player;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.lanberen.hlplib.utils.AndroidUtils;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.service.stats.TrackStat;
import ru.pelraro.mymusic.utils.AppLog;
import ru.pelraro.mymusic.utils.Constants;

class PlaybackListener2 implements PlaybackListener {
    final PlayerController2 playerService;
    /**
     * mid of the last track counted toward the unregistered play limit, so later progress ticks
     * for it are not counted again.
     */
    private String lastNotifiedTrackUrl;
    /**
     * mid of the last track whose statistic was enqueued, used the same way for logged-in users.
     */
    private String lastStatsTrackUrl;

    PlaybackListener2(PlayerController2 playerService) {
        this.playerService = playerService;
    }

    @Override
    public void onDurationChanged(int duration) {
        // A duration change marks a newly prepared track, so both once-per-track markers are
        // cleared here.
        lastNotifiedTrackUrl = null;
        lastStatsTrackUrl = null;
        playerService.progress.setDuration(duration);
        // A stored position above zero is restored by seeking, so a track resumed at position
        // 42000 continues there once its duration is known; zero starts from the beginning.
        if (playerService.progress.getPosition() > 0) {
            playerService.seekTo(playerService.progress.getPosition());
        }
        playerService.notifyTrackChanged();
        playerService.notifyTrackRemoved();
    }

    @Override
    public boolean shouldRepeat() {
        return playerService.getRepeatMode() == LoopMode.TRACK;
    }

    @Override
    public void onTrackEnded() {
        // When playFromStart returns false, the first track is requested by its uuid if there is
        // one, and playback is then stopped.
        if (!playerService.playFromStart()) {
            PlayerTrack firstTrack = playerService.getFirstTrack();
            if (firstTrack != null) {
                playerService.playTrackById(firstTrack.uuid);
            }
            playerService.stop();
        }
    }

    @Override
    public void onPlaybackError(int what, int extra) {
        AppLog.error("PlayerService", "onError", "what", what, "extra", extra);
        // Only extra is inspected: unsupported and timed-out errors get their own messages, while
        // anything else is explained by network state as no connection, Wi-Fi-only mode or a
        // generic playback error.
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                playerService.errorHandler.handleError(R.string.player_error_unsupported_format);
                break;

            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                playerService.errorHandler.handleError(R.string.player_error_timeout);
                break;

            default:
                if (AndroidUtils.isNetworkConnected(playerService.service)) {
                    if (AppPreferences.isWifiOnly()) {
                        playerService.errorHandler.handleError(R.string.error_wifi_only);
                    } else {
                        playerService.errorHandler.handleError(R.string.player_error_during_playback);
                    }
                } else {
                    playerService.errorHandler.handleError(R.string.error_no_connection);
                }
                break;
        }
    }

    @Override
    public void onProgress(int playPos) {
        playerService.progress.setPosition(playPos);
        PlayerTrack playerTrack = playerService.progress.getTrack();

        AppPreferences.getCopyrightManager().onTrackProgress(playerTrack);

        // Example: at 80 percent or more, for a guest on a non-alpha server, track abc bumps the
        // counter once; later ticks for abc find it in lastNotifiedTrackUrl and skip. Tracks whose
        // mid contains phone_track_ never count.
        int progress = playerService.progress.getPercent();
        // a track played this far counts towards the limit for unregistered users
        if (progress >= 80 && !Constants.isAlphaServer() && !AppPreferences.isLoggedIn()) {
            String trackUrl = playerTrack.mid;
            if (!trackUrl.contains("phone_track_") && (!TextUtils.equals(lastNotifiedTrackUrl, trackUrl))) {
                PlayerPrefs.unregPlayCount.increment(1);
                lastNotifiedTrackUrl = trackUrl;
            }
        }
        // Logged-in users get one TrackStat entry per track once progress reaches 51 percent,
        // carrying the percent at that moment.
        if(progress >= 51 && AppPreferences.isLoggedIn() && (!TextUtils.equals(lastStatsTrackUrl, playerTrack.mid))) {
            TrackStat.enqueue(playerService.service, playerTrack, progress);
            lastStatsTrackUrl = playerTrack.mid;
        }
        playerService.notifyTrackChanged();
    }

    @Override
    public void onBuffering(int position) {
        playerService.progress.setBuffered(position);
        playerService.notifyTrackRemoved();
    }
}
