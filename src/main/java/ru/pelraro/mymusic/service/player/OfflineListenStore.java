/*
 * Keeps a static, process-wide record of licensed tracks played offline. Each added track is saved
 * to LicensedTrack.TABLE with the current listened count as its position, and the count kept in
 * the OfflineListenStore preferences then goes up by one. Every read scans the whole table, so
 * lookups take time linear in its size. Store methods synchronize on the class, while the listener
 * list has its own lock, so listeners can be added or removed while a notification is running.
 */
package ru.pelraro.mymusic.service.player;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;

import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.base.MusicApp;

/**
 * The licensed tracks listened to offline in the current offline period, kept in the
 * LicensedTracks table in listening order. The listened count only grows until clear() starts a
 * new period: taking a track off the list does not give its listen back.
 */
public final class OfflineListenStore {
    private static final String LISTENED_COUNT = "LISTENED_COUNT";
    private static final ArrayList<ReloadListener> listeners = new ArrayList<ReloadListener>();

    private OfflineListenStore() {
    }

    private static SharedPreferences prefs() {
        return MusicApp.getInstance().getSharedPreferences("OfflineListenStore", Context.MODE_PRIVATE);
    }

    public static synchronized int getListenedCount() {
        return prefs().getInt(LISTENED_COUNT, 0);
    }

    public static synchronized int getTrackCount() {
        return LicensedTrack.TABLE.findAll().size();
    }

    public static synchronized LicensedTrack findTrack(String mid) {
        // Linear scan over every saved row. The first row whose mid matches is returned, and null
        // means the track was not listened to in this period.
        for (Object track : LicensedTrack.TABLE.findAll()) {
            if (((LicensedTrack) track).mid.equals(mid)) {
                return (LicensedTrack) track;
            }
        }
        return null;
    }

    public static boolean contains(String mid) {
        return findTrack(mid) != null;
    }

    /** Sorted by listening order. */
    public static synchronized ArrayList getTracks() {
        ArrayList tracks = new ArrayList(LicensedTrack.TABLE.findAll());
        Collections.sort(tracks);
        return tracks;
    }

    public static synchronized void addTrack(MusicTrack track) {
        // A track already in the table is ignored, so replaying it neither adds a row nor raises
        // the count. For example, with a count of 3 a new track is saved at position 3 and the
        // count becomes 4.
        if (findTrack(track.mid) == null) {
            new LicensedTrack(track, getListenedCount()).save();
            prefs().edit().putInt(LISTENED_COUNT, getListenedCount() + 1).apply();
            notifyListeners();
        }
    }

    public static synchronized void removeTrack(String mid) {
        LicensedTrack track = findTrack(mid);
        if (track != null) {
            track.delete();
            notifyListeners();
        }
    }

    public static synchronized void clear() {
        LicensedTrack.TABLE.deleteAll();
        // Removing the key makes getListenedCount read 0 again, so the next period numbers from 0.
        prefs().edit().remove(LISTENED_COUNT).apply();
        notifyListeners();
    }

    public static void addListener(ReloadListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public static void removeListener(ReloadListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private static void notifyListeners() {
        ArrayList<ReloadListener> copy;
        synchronized (listeners) {
            // Listeners are called on a snapshot taken outside the list lock, so one that removes
            // itself in onReload does not disturb the loop. They still run on the caller's thread
            // while the store method holds the class lock.
            copy = new ArrayList<ReloadListener>(listeners);
        }
        for (ReloadListener listener : copy) {
            listener.onReload();
        }
    }
}
