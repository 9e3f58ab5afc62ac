/*
 * Holds the player's persisted settings as static preference wrappers over one private
 * SharedPreferences file named PlayerService. Call init before reading any field, because every
 * field is null until then and again after release. saveAll clears the stored values of loop mode,
 * shuffle, stopped track info and playlists owner, and leaves the play count, the linked flag and
 * the downloaded set in place.
 */
package ru.pelraro.mymusic.service.player;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanberen.hlplib.prefs.BooleanPref;
import com.lanberen.hlplib.prefs.EnumPref;
import com.lanberen.hlplib.prefs.IntPref;
import com.lanberen.hlplib.prefs.StringPref;
import com.lanberen.hlplib.prefs.StringSetPref;

class PlayerPrefs {

    private PlayerPrefs() {
        // no instance
    }

    public static EnumPref loopMode;
    public static BooleanPref shuffle;
    public static StringPref stoppedTrackInfo;
    public static IntPref unregPlayCount;
    public static BooleanPref isSavedTracksLinked;
    public static StringPref savedPlaylistsOwner;
    public static StringSetPref downloadedPlaylists;

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("PlayerService", Context.MODE_PRIVATE);
        // SharedPreferences stores values under these key strings, so renaming a key loses the
        // value saved under the old one. LIST is the loop mode used when nothing is stored.
        loopMode = new EnumPref(prefs, "LOOP_MODE", LoopMode.LIST, LoopMode.class);
        shuffle = new BooleanPref(prefs, "SHUFFLE", false);
        stoppedTrackInfo = new StringPref(prefs, "STOPPED_TRACK_INFO", null);
        unregPlayCount = new IntPref(prefs, "UNREG_PLAY_COUNT", 0);
        isSavedTracksLinked = new BooleanPref(prefs, "IS_SAVED_TRACKS_LINKED", false);
        savedPlaylistsOwner = new StringPref(prefs, "SAVED_PLAYLISTS_OWNER", "");
        downloadedPlaylists = new StringSetPref(prefs, "DOWNLOADED_PLAYLISTS", null);
    }

    public static void release() {
        loopMode = null;
        shuffle = null;
        stoppedTrackInfo = null;
        unregPlayCount = null;
        isSavedTracksLinked = null;
        savedPlaylistsOwner = null;
        downloadedPlaylists = null;
    }

    public static void saveAll() {
        loopMode.removeValue();
        shuffle.removeValue();
        stoppedTrackInfo.removeValue();
        savedPlaylistsOwner.removeValue();
    }

}
