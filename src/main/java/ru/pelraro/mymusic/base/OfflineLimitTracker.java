/*
 * Tracks how many licensed tracks were played offline and whether that allowance is used up. The
 * player reports progress through onTrackProgress and stops through stopTracking. A track counts
 * once its timed playback passes half its duration, provided it started in the offline_playing
 * state; it is then added to OfflineListenStore. getRemainingSeconds compares that store's count
 * with limitMs and, on sampled calls, clears the store once limitEnd has passed. The OfflineState
 * ordinal is persisted, and listeners are notified through one static dispatcher.
 */
package ru.pelraro.mymusic.base;

import android.os.SystemClock;

import com.lanberen.hlplib.prefs.IntPref;
import com.lanberen.hlplib.prefs.StringPref;
import com.lanberen.hlplib.utils.AndroidUtils;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.service.player.LicensedTrack;
import ru.pelraro.mymusic.service.player.OfflineListenStore;
import ru.pelraro.mymusic.service.stats.FlurryStats;
import ru.pelraro.mymusic.utils.AppLog;
import ru.pelraro.mymusic.utils.observer.ValueDispatcher;

public final class OfflineLimitTracker {
    private static final ValueDispatcher listeners = new ListenerNotifier();
    /**
     * Milliseconds of playback timed for the current track before its last stop.
     */
    private int accumulated;
    private boolean licensed;
    /**
     * Wall-clock time in epoch milliseconds, compared with System.currentTimeMillis(), after which
     * the stored listens are cleared.
     */
    private final long limitEnd;
    private final int limitMs;
    private boolean paused;
    private boolean pending;
    private boolean reported;
    /**
     * -1 means no timing run is active; stopTracking sets it back to -1.
     */
    private long startTime;
    private final IntPref stateStore;
    private OfflineState state;
    private final StringPref trackIdStore;
    /**
     * Counts calls to getRemainingSeconds so that the wall clock is checked only on every
     * hundredth call.
     */
    private int counter = 0;

    public OfflineLimitTracker(IntPref prefs, StringPref trackIdPref, long limitEnd, int limitMs) {
        this.stateStore = prefs;
        // The stored int must be a valid OfflineState ordinal because it indexes values()
        // directly; the current connection state is then applied on top of it.
        this.state = OfflineState.values()[this.stateStore.getInt().intValue()].withConnection(AndroidUtils.isNetworkConnected(MusicApp.getInstance()));
        this.trackIdStore = trackIdPref;
        this.limitEnd = limitEnd;
        this.limitMs = limitMs;
        this.startTime = -1L;
    }

    public void setNetworkAvailable(boolean connected) {
        setState(this.state.withConnection(connected));
        if (connected) {
            // When the connection returns, a track still pending is taken out of the listened
            // store and is no longer pending.
            if (this.pending) {
                AppLog.debug("PMM-13708", "remove 1 ");
                OfflineListenStore.removeTrack(this.trackIdStore.getString());
            }
            this.pending = false;
        }
        // Runs whether or not the connection returned: listeners are notified whenever the
        // listened count has reached limitMs.
        if (OfflineListenStore.getListenedCount() >= this.limitMs) {
            listeners.dispatch(this, null);
        }
        onStateChanged();
    }

    private void setState(OfflineState newState) {
        // Writes the preference only on a real change; because the ordinal is stored, reordering
        // the OfflineState constants would change what stored values mean.
        if (this.state != newState) {
            this.state = newState;
            this.stateStore.setInt(Integer.valueOf(newState.ordinal()));
        }
    }

    public void onTrackProgress(MusicTrack track) {
        // A new track id starts fresh timing. The same id with startTime -1 resumes after
        // stopTracking. Otherwise the call only checks whether the track has now counted.
        if (!track.mid.equals(this.trackIdStore.getString())) {
            setState(this.state.onTrackStarted());
            this.licensed = track.isCopyrighted;
            this.startTime = SystemClock.elapsedRealtime();
            this.paused = false;
            this.accumulated = 0;
            this.trackIdStore.setString(track.mid);
            this.reported = false;
            // Only a licensed track heard in the offline_playing state and not already in the
            // store can count.
            this.pending = this.licensed && this.state == OfflineState.offline_playing && !OfflineListenStore.contains(track.mid);
            onStateChanged();
        } else if (this.startTime == -1) {
            setState(this.state.onResumed());
            this.licensed = track.isCopyrighted;
            this.startTime = SystemClock.elapsedRealtime();
            // Here paused marks a timing run that was resumed, and stopTracking sends that flag
            // with its event.
            this.paused = true;
            onStateChanged();
        } else if (this.pending && !this.reported && isHalfPlayed(track)) {
            OfflineListenStore.addTrack(track);
            this.reported = true;
            onStateChanged();
        }
    }

    private boolean isHalfPlayed(MusicTrack track) {
        // Example: a duration of 200 s gives 200000 ms. Then 60000 ms accumulated plus 45000 ms
        // since startTime is 105000, a ratio of 0.525, so the track counts.
        float mill = (float) (this.accumulated + (SystemClock.elapsedRealtime() - this.startTime));
        return mill / ((float) (track.duration * 1000)) > 0.5f;
    }

    private void onStateChanged() {
    }

    public void stopTracking() {
        if (this.startTime != -1) {
            // Logged before the elapsed time is folded in; the event carries the state name and
            // the licensed and paused flags.
            FlurryStats.logEvent("Офлайн Лимит. Трек прослушан", new String[]{"Состояние", this.state.name(), "Лицензия", String.valueOf(this.licensed), "Возобновлен", String.valueOf(this.paused)});
            this.accumulated = (int) (this.accumulated + (SystemClock.elapsedRealtime() - this.startTime));
            setState(this.state.onPaused());
            // Marks timing as stopped, so the next progress call for the same track takes the
            // resume branch.
            this.startTime = -1L;
            this.paused = false;
            onStateChanged();
        }
    }

    public static void reset() {
        listeners.dispatch(null, null);
    }

    public int getRemainingSeconds() {
        int i = this.counter;
        this.counter = i + 1;
        // Because i is taken before the increment, calls 0, 100, 200 and so on check whether
        // limitEnd has passed; the clearing is posted to the main handler rather than run inline.
        if (i % 100 == 0 && System.currentTimeMillis() >= this.limitEnd) {
            MusicApp.getInstance().mainHandler.post(ClearOfflineLimitTask.getInstance());
        }
        // Goes negative once the store holds more tracks than limitMs. Example: limitMs 5 with 7
        // stored listens gives -2, and callers treat any value <= 0 as used up.
        return this.limitMs - OfflineListenStore.getListenedCount();
    }

    static void clearLimit() {
        OfflineListenStore.clear();
        AppLog.debug("PMM-13708", "clear ");
        AppPreferences.resetOfflinePeriodStart();
        FlurryStats.logEvent("Офлайн Лимит. Новый период");
    }

    public boolean isRestricted(MusicTrack track) {
        // A track already in the store stays playable. Calling this also advances the counter
        // inside getRemainingSeconds.
        return track.isCopyrighted && !this.state.isOnline() && getRemainingSeconds() <= 0 && OfflineListenStore.findTrack(track.mid) == null;
    }

    /**
     * The limit is enabled once the server has sent a positive one.
     */
    public boolean isEnabled() {
        return this.limitMs > 0;
    }

    public boolean checkLimit() {
        // The flag is sticky: it is set only when nothing remains and cleared only once the store
        // is empty, for example after clearLimit. Example: limitMs 5 with 5 listens leaves 0, so
        // the flag is set and true is returned.
        if (AppPreferences.isShowLicensedMusic()) {
            if (OfflineListenStore.getTrackCount() == 0) {
                AppPreferences.setShowLicensedMusic(false);
                return false;
            }
            return true;
        } else if (getRemainingSeconds() > 0) {
            return false;
        } else {
            AppPreferences.setShowLicensedMusic(true);
            return true;
        }
    }

    /**
     * PlayerBindingFragment registers here in onStart and removes itself in onStop.
     */
    public static void addListener(PlayerEventListener listener) {
        listeners.addListener(listener);
    }

    public static void removeListener(PlayerEventListener listener) {
        listeners.removeListener(listener);
    }

    private static String getTrackId(LicensedTrack track) {
        return track.mid;
    }
}
