/*
 * Reacts to player state changes by managing the foreground notification; the other callbacks are
 * left empty.
 */
package ru.pelraro.mymusic.service.player;

import java.util.List;

import ru.pelraro.mymusic.utils.AppLog;

class StateChangeListener implements PlayerStateListener {
    final PlayerService service;

    StateChangeListener(PlayerService service) {
        this.service = service;
    }

    @Override
    public void onTrackFinished(PlaybackState state) {
    }

    @Override
    public void onTracksChanged(List<PlayerTrack> tracks) {
    }

    @Override
    public void onPlaylistUpdated() {
    }

    @Override
    public void onStateChanged(PlayerState newState, PlaybackState playbackState) {
        AppLog.debug("PlayerService", "PlayerService", "onStateChanged", "state", newState);
        // Any pending art load is cancelled first, so a load started for an earlier state cannot
        // finish afterwards.
        NotificationArtLoader.cancel(this.service);
        // On stop, foreground mode ends and its notification is removed before the notification is
        // rebuilt; any other state loads the current track's cover, which then rebuilds the
        // foreground notification.
        if (newState == PlayerState.STOPPED) {
            this.service.stopForeground(true);
            this.service.updateNotification();
            return;
        }
        // playbackState must carry a track here, since the loader's constructor reads its cover
        // URL.
        NotificationArtLoader.execute(this.service, new NotificationArtLoader(this.service, this.service, playbackState.getTrack()));
    }

    @Override
    public void onTrackStarted(PlaybackState state) {
    }
}
