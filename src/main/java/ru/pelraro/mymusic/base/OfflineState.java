package ru.pelraro.mymusic.base;

/**
 * Connection and playback state of OfflineLimitTracker. The ordinal is stored in prefs, so the
 * order of the constants must not change.
 */
enum OfflineState {
    online_idle(true, false),
    online_playing(true, true),
    offline_idle(false, false),
    offline_playing(false, true);

    private final boolean online;
    private final boolean playing;

    OfflineState(boolean online, boolean playing) {
        this.online = online;
        this.playing = playing;
    }

    private static OfflineState of(boolean online, boolean playing) {
        if (online) {
            return playing ? online_playing : online_idle;
        }
        return playing ? offline_playing : offline_idle;
    }

    OfflineState withConnection(boolean connected) {
        return of(connected, playing);
    }

    OfflineState onTrackStarted() {
        return of(online, true);
    }

    OfflineState onResumed() {
        return of(online, true);
    }

    OfflineState onPaused() {
        return of(online, false);
    }

    boolean isOnline() {
        return online;
    }
}
