/*
 * Player callback that rebuilds the service notification on pause and when buffering starts;
 * playlist changes, stops, track starts and the end of buffering do nothing here.
 */
package ru.pelraro.mymusic.service.player;

class PlayerControlListener implements PlayerCallbacks {
    final PlayerService service;

    PlayerControlListener(PlayerService service) {
        this.service = service;
    }

    @Override
    public void onPlaylistChanged() {
    }

    @Override
    public void onPlaybackPaused() {
        this.service.updateNotification();
    }

    @Override
    public void onPlaybackStopped() {
    }

    @Override
    public void onBufferingChanged(boolean isBuffering) {
        // Only the switch into buffering triggers an update; a false value is ignored.
        if (isBuffering) {
            this.service.updateNotification();
        }
    }

    @Override
    public void onTrackStarted() {
    }

}
