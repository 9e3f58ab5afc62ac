/*
 * Loads all saved tracks grouped by playlist in the background and notes which track files are
 * gone from disk. In the post-execute step it clears the player's missingFilesTask and copies the
 * result into the player's tracksByPlaylist, playlistTrackIds and lostTracks maps. The optional
 * completion callback then runs, and the sync tasks start after it: the saved-tracks sync only
 * while the linked preference is false, and the playlist sync every time.
 */
package ru.pelraro.mymusic.service.player;

import com.lanberen.hlplib.task.AsyncWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class MissingFilesLoadTask
extends AsyncWorker {
    private final CompletionCallback callback;
    final PlayerController3 player;

    MissingFilesLoadTask(PlayerController3 playerController3, CompletionCallback completionCallback) {
        this.player = playerController3;
        this.callback = completionCallback;
    }

    // Collects, per playlist, the ids of saved tracks whose files no longer exist
    protected MissingFilesResult collectMissingFiles(Void ... params) {
        HashMap<String, Set<String>> missingByPlaylist = new HashMap<String, Set<String>>();
        // Caches the exists() result per file, so a file shared by several playlist entries is
        // checked on disk only once.
        HashMap<File, Boolean> missingByFile = new HashMap<File, Boolean>();
        Map<String, ArrayList<SavedTrack>> map = SavedTrack.SCHEMA.groupByPlaylist();
        Iterator<ArrayList<SavedTrack>> iterator = map.values().iterator();
        while (iterator.hasNext()) {
            for (SavedTrack savedTrack : iterator.next()) {
                Boolean missing = missingByFile.get(savedTrack.file);
                if (missing == null) {
                    missing = !savedTrack.file.exists();
                    missingByFile.put(savedTrack.file, missing);
                }
                if (!missing) continue;
                // Missing ids are grouped by the track's paid value; a playlist with no missing
                // files gets no entry at all.
                Set<String> trackIds = missingByPlaylist.get(savedTrack.paid);
                if (trackIds == null) {
                    trackIds = new HashSet<String>();
                    missingByPlaylist.put(savedTrack.paid, trackIds);
                }
                trackIds.add(savedTrack.mid);
            }
        }
        // The whole grouped map is returned, not only the missing part, because the post-execute
        // step rebuilds the player's track maps from it.
        return new MissingFilesResult(map, missingByPlaylist);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.collectMissingFiles((Void[])params);
    }

    protected void applyLoadResult(MissingFilesResult missingFilesResult) {
        super.onPostExecute(missingFilesResult);
        this.player.missingFilesTask = null;
        for (Map.Entry<String, ArrayList<SavedTrack>> entry : missingFilesResult.playlists.entrySet()) {
            String playlistId = entry.getKey();
            ArrayList<SavedTrack> tracks = entry.getValue();
            this.player.tracksByPlaylist.put(playlistId, tracks);
            // Each playlist's id set is rebuilt from its track list and sized to it; duplicate
            // mids collapse into one entry.
            HashSet<String> trackIds = new HashSet<String>(tracks.size());
            for (SavedTrack savedTrack : tracks) {
                trackIds.add(savedTrack.mid);
            }
            this.player.playlistTrackIds.put(playlistId, trackIds);
        }
        // putAll replaces the entries for playlists with missing files but leaves any older
        // lostTracks entry for a playlist that now has none.
        this.player.lostTracks.putAll(missingFilesResult.missingByPlaylist);
        if (this.callback != null) {
            this.callback.onComplete();
        }
        if (!PlayerPrefs.isSavedTracksLinked.getBoolean()) {
            this.player.savedTracksSync = new SavedTracksSyncTask(this.player);
            this.player.savedTracksSync.executeFixed(new Void[0]);
        }
        this.player.playlistSync = new PlaylistSyncTask(this.player);
        this.player.playlistSync.executeFixed(new Void[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.applyLoadResult((MissingFilesResult)result);
    }
}
