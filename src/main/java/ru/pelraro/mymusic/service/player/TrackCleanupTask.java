/*
 * Reconciles saved tracks with the player's current playlists in the background. A copy of the
 * playlist lists, taken at construction, decides which database rows survive and which position
 * each gets, all within one transaction. Afterwards, unless tasks were running at construction,
 * every track file that no saved row points to is deleted. On completion the player's cleanupTask
 * is cleared and onTracksCleaned runs.
 */
package ru.pelraro.mymusic.service.player;

import android.database.sqlite.SQLiteDatabase;

import com.lanberen.hlplib.task.AsyncWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import ru.pelraro.mymusic.base.MusicDbHelper;

class TrackCleanupTask
extends AsyncWorker {
    final PlayerController3 player;
    private final Collection<ArrayList<SavedTrack>> snapshotLists;
    /** A running download renames its files before they are saved: they must not pass for orphans. */
    private final boolean downloading;

    public TrackCleanupTask(PlayerController3 playerController3) {
        this.player = playerController3;
        this.downloading = playerController3.hasTasks();
        // The lists are copied on the constructing thread, so later changes to the player's lists
        // don't affect this run.
        this.snapshotLists = new ArrayList<ArrayList<SavedTrack>>(playerController3.tracksByPlaylist.size());
        for (ArrayList<SavedTrack> tracks : (Collection<ArrayList<SavedTrack>>)playerController3.tracksByPlaylist.values()) {
            this.snapshotLists.add(new ArrayList<SavedTrack>(tracks));
        }
    }

    // Drops saved tracks that are no longer referenced, stores positions, then deletes orphaned files
    protected Void cleanUnusedTracks(Void ... params) {
        SQLiteDatabase database = MusicDbHelper.getDatabase();
        database.beginTransaction();
        try {
            HashSet<Long> keptIds = new HashSet<Long>();
            for (ArrayList<SavedTrack> tracks : this.snapshotLists) {
                for (SavedTrack savedTrack : tracks) {
                    keptIds.add(savedTrack.getId());
                }
            }
            for (SavedTrack savedTrack : (Collection<SavedTrack>)SavedTrack.SCHEMA.findAll()) {
                // Rows whose id is in no snapshot list are deleted. A cancel returns at once, and
                // the transaction then ends without being marked successful, so the deletions are
                // rolled back.
                if (keptIds.contains(savedTrack.getId())) continue;
                savedTrack.delete();
                if (!this.isCancelled()) continue;
                return null;
            }
            for (ArrayList<SavedTrack> tracks : this.snapshotLists) {
                for (int index = 0; index < tracks.size(); ++index) {
                    SavedTrack savedTrack = tracks.get(index);
                    // The position is the index within the snapshot list; for example, the third
                    // track of a playlist gets 2. A cancel here also rolls back everything written
                    // so far.
                    savedTrack.position = index;
                    savedTrack.save();
                    if (!this.isCancelled()) continue;
                    return null;
                }
            }
            database.setTransactionSuccessful();
        }
        finally {
            database.endTransaction();
        }
        // The database work has already committed; only the file deletion is skipped.
        if (downloading) {
            return null;
        }
        // Starts from every track file on disk and removes each one still named by a saved row,
        // read after the commit, so only unreferenced files remain to delete.
        HashSet<File> files = PlayerController3.listTrackFiles(this.player.context);
        for (SavedTrack savedTrack : (Collection<SavedTrack>)SavedTrack.SCHEMA.findAll()) {
            files.remove(savedTrack.file);
        }
        for (File file : files) {
            file.delete();
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.cleanUnusedTracks((Void[])params);
    }

    protected void applyCleanupResult(Void result) {
        super.onPostExecute(result);
        this.player.cleanupTask = null;
        this.player.onTracksCleaned();
    }

    @Override
    protected void onPostExecute(Object result) {
        this.applyCleanupResult((Void)result);
    }
}
