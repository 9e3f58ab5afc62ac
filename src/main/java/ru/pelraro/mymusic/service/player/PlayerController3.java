/*
 * Holds saved tracks per playlist in memory, keeps the playlists' downloaded flags and the tracks'
 * missing-file marks, and queues the tasks that download tracks. Three maps keyed by playlist id
 * work together: tracksByPlaylist holds the ordered SavedTrack lists, playlistTrackIds the
 * matching id sets for fast membership checks, and lostTracks the ids whose files are missing.
 * addTracks and removeTrackFromList keep the three maps in step. Each track-list change ends with
 * startCleanup and a listener notification, and the remove and clear methods refuse to run while
 * listeners are being notified. Download tasks are registered in runningTasks and run one at a
 * time on a single-thread executor, with the wake lock taken on each start.
 */
package ru.pelraro.mymusic.service.player;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Pair;

import com.lanberen.hlplib.utils.AndroidUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.utils.WakeLockEx;

// Keeps the saved tracks grouped by playlist and the tasks that download them.
public final class PlayerController3 {

    static final String SAVED_TRACKS_NAME = "SavedTracks";

    /**
     * One core thread, one maximum thread and an unbounded queue, so the tasks started here run
     * strictly one after another in submission order.
     */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,  new LinkedBlockingQueue());

    /**
     * PlayerCallbacks registered through addListener; as a HashSet, adding the same listener twice
     * keeps one entry.
     */
    private final Set listeners;
    final Context context;
    /**
     * Playlist id to an ArrayList of SavedTrack in display order; reorderTracks and updateTracks
     * change these lists in place, and removeTrackFromList drops a key once its list is empty.
     */
    final Map tracksByPlaylist;
    /**
     * Playlist id to the ids in that playlist's list, kept in step with tracksByPlaylist so
     * membership checks need no scan of the lists.
     */
    final Map playlistTrackIds;
    /**
     * Playlist id to the ids of saved tracks whose file checkFile found missing; getTrackStatus
     * reports these as DOWNLOADED_LOST.
     */
    final Map lostTracks;
    /**
     * Task key to registered task; insertion order is kept, so currentTask returns the earliest
     * added task still registered.
     */
    final Map runningTasks;
    /**
     * Ids of playlists flagged as fully downloaded; written to PlayerPrefs whenever the set
     * changes and reloaded in the constructor.
     */
    final Set downloadedPlaylists;
    /**
     * Acquired once on each startTask and released with a zero argument in reset.
     */
    final WakeLockEx throttle;
    PlaylistSyncTask playlistSync;
    SavedTracksSyncTask savedTracksSync;
    TrackCleanupTask cleanupTask;
    MissingFilesLoadTask missingFilesTask;
    /**
     * True only while notifyTracksChanged is calling listeners; checkNotInCallback reads it to
     * reject list changes made from inside a callback.
     */
    private boolean dispatching;

    PlayerController3(Context context, CompletionCallback completionCallback) {
        this.context = context;
        this.listeners = new HashSet();
        this.tracksByPlaylist = new HashMap();
        this.playlistTrackIds = new HashMap();
        this.lostTracks = new HashMap();
        this.runningTasks = new LinkedHashMap();
        // new HashSet copies the stored set, so later edits here go to a separate set and reach
        // the preference only through setStringSet.
        this.downloadedPlaylists = PlayerPrefs.downloadedPlaylists.contains() ? new HashSet(PlayerPrefs.downloadedPlaylists.getStringSet()) : new HashSet();
        this.throttle = new WakeLockEx(context, PlayerController3.class.getName());
        // The missing-file load starts at once; reset cancels it if it is still held.
        this.missingFilesTask = new MissingFilesLoadTask(this, completionCallback);
        this.missingFilesTask.executeFixed(new Void[0]);
    }

    public static List getMusicDirs(Context context) {
        // getExternalFilesDirs returns one entry per storage volume and a null entry for a volume
        // that is unavailable, so nulls are skipped; a null array yields an empty list.
        File[] dirs = ContextCompat.getExternalFilesDirs(context, Environment.DIRECTORY_MUSIC);
        if(dirs == null) {
            return new ArrayList();
        }
        List result = new ArrayList(dirs.length);
        File[] files = dirs;
        int length = dirs.length;
        int i = 0;

        while(i < length) {
            File f = files[i];
            if(f != null) {
                result.add(f);
            }

            ++i;
        }

        return result;
    }

    /**
     * Sums the byte sizes of all non-temporary files in the music directories; an interrupt of the
     * calling thread stops the loop and returns the partial sum, e.g. interrupted after two files
     * of 2 and 3 MB it returns 5 MB.
     */
    public static long getTotalSize(Context context) {
        long total = 0L;
        Set files = listTrackFiles(context);
        Iterator iterator = files.iterator();

        while(iterator.hasNext()) {
            File file = (File)iterator.next();
            if(Thread.currentThread().isInterrupted()) {
                break;
            }

            total += file.length();
        }

        return total;
    }

    /**
     * Gathers files from every existing music directory, skipping names ending in .tmp; listFiles
     * returns null on an I/O error, which counts as no files.
     */
    static HashSet listTrackFiles(Context context) {
        TempFileFilter filter = new TempFileFilter();
        HashSet allFiles = new HashSet();
        Iterator iterator = getMusicDirs(context).iterator();

        while(iterator.hasNext()) {
            File dir = (File)iterator.next();
            boolean exists = dir.exists();
            if(exists) {
                File[] files = dir.listFiles(filter);
                if(files != null) {
                    Collections.addAll(allFiles, files);
                }
            }
        }

        return allFiles;
    }

    /**
     * Detaches all listeners and stops what the controller owns: each registered task gets
     * release() then cancel(true) before the map is emptied, and the missing-file, saved-tracks
     * and playlist sync tasks are stopped and their fields nulled.
     */
    void reset() {
        listeners.clear();
        Iterator iterator = runningTasks.values().iterator();

        while(iterator.hasNext()) {
            PlayerLoadTask task = (PlayerLoadTask)iterator.next();
            task.release();
            task.cancel(true);
        }

        runningTasks.clear();
        if(missingFilesTask != null) {
            missingFilesTask.cancel(true);
            missingFilesTask = null;
        }

        if(savedTracksSync != null) {
            savedTracksSync.stop();
            savedTracksSync = null;
        }

        if(playlistSync != null) {
            playlistSync.cancel(true);
            playlistSync = null;
        }

        throttle.release(0L);
    }

    /**
     * Linear scan of one playlist's list by track id; null when the playlist has no saved tracks
     * or lacks the id.
     */
    public SavedTrack findTrack(String playlistId, String trackId) {
        List tracks = (List)tracksByPlaylist.get(playlistId);
        if(tracks != null) {
            Iterator iterator = tracks.iterator();

            while(iterator.hasNext()) {
                SavedTrack track = (SavedTrack)iterator.next();
                boolean exists = TextUtils.equals(track.mid, trackId);
                if(exists) {
                    return track;
                }
            }
        }

        return null;
    }

    /**
     * Takes the first playlist, in HashMap order, whose id set has the track and returns that
     * playlist's lookup result; other playlists are not tried afterwards.
     */
    public SavedTrack findTrack(String trackId) {
        Iterator iterator = playlistTrackIds.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            boolean contains = ((Set)entry.getValue()).contains(trackId);
            if(contains) {
                SavedTrack track = findTrack((String)entry.getKey(), trackId);
                return track;
            }
        }

        return null;
    }

    public List getPlaylistTracks(String playlistId) {
        List tracks = (List)tracksByPlaylist.get(playlistId);
        // The wrapper is a read-only view of the live list, so later changes to the playlist show
        // through it.
        return tracks == null?null:Collections.unmodifiableList(tracks);
    }

    public Map getTracksByPlaylist() {
        // The map itself is new, but each value is a read-only view of a live list, so callers
        // cannot change the lists yet see later changes.
        HashMap map = new HashMap(tracksByPlaylist.size());
        Iterator iterator = tracksByPlaylist.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry tuple = (Map.Entry)iterator.next();
            map.put(tuple.getKey(), Collections.unmodifiableList((List)tuple.getValue()));
        }

        return map;
    }

    public Set getPlaylistIds() {
        // A copy, so callers may iterate it while playlists are removed here.
        return new HashSet(tracksByPlaylist.keySet());
    }

    public int getTrackCount(String playlistId) {
        List tracks = (List)tracksByPlaylist.get(playlistId);
        return tracks == null?0:tracks.size();
    }

    /**
     * Visits playlists in HashMap order and tracks in list order over the live collections, so
     * changing the saved lists from visit makes the iterators throw
     * ConcurrentModificationException.
     */
    public void forEachTrack(SavedTrackVisitor visitor) {
        Iterator iterator = tracksByPlaylist.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            String playlistId = (String)entry.getKey();
            Iterator trackIterator = ((List)entry.getValue()).iterator();

            while(trackIterator.hasNext()) {
                SavedTrack track = (SavedTrack)trackIterator.next();
                visitor.visit(playlistId, track);
            }
        }

    }

    /**
     * Queues one SelectedTracksLoadTask for the tracks not already saved in this playlist.
     * Example: DOWNLOADED_LOST clears the lost mark, then falls through to NONE and is queued;
     * DOWNLOADED and DOWNLOADING reach default and are skipped, so a track a task already holds is
     * not queued twice. Nothing starts when every track is skipped.
     */
    public void downloadTracks(String playlistId, Collection tracks) {
        ArrayList toDownload = new ArrayList(tracks.size());
        Iterator iterator = tracks.iterator();

        while(iterator.hasNext()) {
            MusicTrack track = (MusicTrack)iterator.next();
            switch(getTrackStatus(playlistId, track.mid)) {
            case DOWNLOADED_LOST:
                ((Set)lostTracks.get(playlistId)).remove(track.mid);
            case NONE:
                toDownload.add(track);
            default:
            }
        }

        if(!toDownload.isEmpty()) {
            PlayerLoadTask task = new SelectedTracksLoadTask(context, new QueuePlaybackListener(this), playlistId, toDownload);
            startTask(task);
        }
    }

    public void downloadTrack(String playlistId, MusicTrack track) {
        downloadTracks(playlistId, Collections.singletonList(track));
    }

    /**
     * A second call while a PlaylistLoadTask2 for this playlist is registered starts nothing.
     */
    public void downloadPlaylist(String playlistId) {
        boolean downloading = isDownloadingPlaylist(playlistId);
        if(!downloading) {
            PlaylistLoadTask2 task = new PlaylistLoadTask2(context, new QueuePlaybackListener(this), playlistId);
            startTask(task);
        }
    }

    /**
     * Aborts every registered task and empties the map; unlike reset, listeners stay registered
     * and the sync tasks keep running.
     */
    public void stopAllTasks() {
        Iterator iterator = runningTasks.values().iterator();

        while(iterator.hasNext()) {
            PlayerLoadTask task = (PlayerLoadTask)iterator.next();
            task.abort();
        }

        runningTasks.clear();
    }

    /**
     * Each track leaves its own playlist (track.paid) through removeFromPlaylist; only playlists
     * that actually changed lose their downloaded flag, and cleanup and notification run once for
     * the whole batch.
     */
    public void removeTracks(SavedTrack ... tracks) {
        // Throws when reached from a listener during notifyTracksChanged.
        checkNotInCallback();
        HashSet playlists = new HashSet();
        SavedTrack[] trackArray = tracks;
        int count = tracks.length;

        for(int index = 0; index < count; ++index) {
            SavedTrack track = trackArray[index];
            boolean anyChanges = removeFromPlaylist(track.paid, track.mid);
            if(anyChanges) {
                playlists.add(track.paid);
            }
        }

        if(!playlists.isEmpty()) {
            setDownloadedPlaylists(playlists, false);
            startCleanup();
            notifyTracksChanged();
        }

    }

    /**
     * An id whose type is SAVED_TRACKS wipes all saved state through clearAll.
     */
    public void removePlaylist(String playlistId) {
        checkNotInCallback();
        PlaylistType pt = Playlist.typeOfId(playlistId);
        if(pt == PlaylistType.SAVED_TRACKS) {
            clearAll();
        } else {
            Set trackIds = (Set)playlistTrackIds.get(playlistId);
            boolean anyChanges = false;
            if(trackIds != null) {
                // Copied to an array first, because removeFromPlaylist removes ids from this same
                // set and may drop it from the map, which would make an iterator over the set
                // throw.
                String[] ids = (String[])trackIds.toArray(new String[trackIds.size()]);
                String[] idArray = ids;
                int count = ids.length;

                for(int index = 0; index < count; ++index) {
                    String trackId = idArray[index];
                    boolean removed = removeFromPlaylist(playlistId, trackId);
                    if(removed) {
                        anyChanges = true;
                    }
                }
            }

            if(anyChanges) {
                setPlaylistDownloaded(playlistId, false);
                startCleanup();
                notifyTracksChanged();
            }

        }
    }

    /**
     * Collects matches first and removes them afterwards, since removeTracks edits the very lists
     * being iterated; a file shared by tracks in several playlists yields one entry per playlist.
     */
    public void removeTracksByFile(File file) {
        checkNotInCallback();
        ArrayList changedTracks = null;
        Iterator iterator = tracksByPlaylist.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();

            for(Iterator trackIterator = ((List)entry.getValue()).iterator(); trackIterator.hasNext();) {
                SavedTrack track = (SavedTrack)trackIterator.next();
                if(track.file.equals(file)) {
                    if(changedTracks == null) {
                        changedTracks = new ArrayList();
                    }
                    changedTracks.add(track);
                }
            }
        }

        if(changedTracks != null) {
            removeTracks((SavedTrack[])changedTracks.toArray(new SavedTrack[changedTracks.size()]));
        }

    }

    /**
     * ids only ever holds playlistId; it records whether any of the given track ids was actually
     * removed.
     */
    public void removeTracksFromPlaylist(String playlistId, String ... trackIds) {
        checkNotInCallback();
        HashSet ids = new HashSet();
        String[] idArray = trackIds;
        int count = trackIds.length;

        for(int i = 0; i < count; ++i) {
            String id = idArray[i];
            boolean anyChanges = removeFromPlaylist(playlistId, id);
            if(anyChanges) {
                ids.add(playlistId);
            }
        }

        if(!ids.isEmpty()) {
            setDownloadedPlaylists(ids, false);
            startCleanup();
            notifyTracksChanged();
        }

    }

    /**
     * Drops every saved track, lost mark and persisted downloaded flag, then schedules cleanup;
     * registered download tasks are left running.
     */
    public void clearAll() {
        checkNotInCallback();
        tracksByPlaylist.clear();
        playlistTrackIds.clear();
        lostTracks.clear();
        clearDownloaded();
        startCleanup();
        notifyTracksChanged();
    }

    /**
     * True when any registered task reports holding this track in this playlist.
     */
    public boolean isLoadingTrack(String playlistId, String trackId) {
        Iterator iterator = runningTasks.values().iterator();

        boolean contains;
        do {
            if(!iterator.hasNext()) {
                return false;
            }

            PlayerLoadTask task = (PlayerLoadTask)iterator.next();
            contains = task.containsTrack(playlistId, trackId);
        } while(!contains);

        return true;
    }

    public boolean isInPlaylist(String playlistId, String trackId) {
        Set ids = (Set)playlistTrackIds.get(playlistId);
        return ids != null && ids.contains(trackId);
    }

    public boolean isInAnyPlaylist(String trackId) {
        Iterator iterator = playlistTrackIds.values().iterator();

        boolean contains;
        do {
            if(!iterator.hasNext()) {
                return false;
            }

            Set ids = (Set)iterator.next();
            contains = ids.contains(trackId);
        } while(!contains);

        return true;
    }

    /**
     * The downloaded flag wins over a running task: a playlist both flagged and being loaded
     * reports DOWNLOADED.
     */
    public DownloadStatus getPlaylistStatus(String playlistId) {
        return isDownloaded(playlistId)?DownloadStatus.DOWNLOADED:(isDownloadingPlaylist(playlistId)?DownloadStatus.DOWNLOADING:DownloadStatus.NONE);
    }

    /**
     * Saved membership is checked first: a saved track reports DOWNLOADED, or DOWNLOADED_LOST when
     * its file was marked missing, even while a task also holds it; only unsaved tracks can report
     * DOWNLOADING or NONE.
     */
    public DownloadStatus getTrackStatus(String playlistId, String trackId) {
        return isInPlaylist(playlistId, trackId)?(isLost(playlistId, trackId)? DownloadStatus.DOWNLOADED_LOST: DownloadStatus.DOWNLOADED):(isLoadingTrack(playlistId, trackId)?DownloadStatus.DOWNLOADING:DownloadStatus.NONE);
    }

    /**
     * Null when no PlaylistLoadTask2 for this playlist is registered.
     */
    public String getPlaylistTaskKey(String playlistId) {
        PlaylistLoadTask2 task = this.findPlaylistTask(playlistId);
        return task == null?null:task.getKey();
    }

    public boolean isDownloadingPlaylist(String playlistId) {
        return this.findPlaylistTask(playlistId) != null;
    }

    public boolean isDownloaded(String playlistId) {
        return downloadedPlaylists.contains(playlistId);
    }

    public boolean isLost(String playlistId, String trackId) {
        Set lost = (Set)lostTracks.get(playlistId);
        return lost != null && lost.contains(trackId);
    }

    public boolean isLostInAnyPlaylist(String trackId) {
        Iterator iterator = lostTracks.values().iterator();

        boolean contains;
        do {
            if(!iterator.hasNext()) {
                return false;
            }

            Set lost = (Set)iterator.next();
            contains = lost.contains(trackId);
        } while(!contains);

        return true;
    }

    /**
     * Marks or unmarks as lost every saved track, in every playlist, whose file equals the given
     * one. Example: a missing file shared by tracks in two playlists adds the id to both
     * playlists' lost sets; once the file exists again both ids are removed and emptied sets
     * dropped. Cleanup and notification run only if a set changed, and the return value is whether
     * the file is missing.
     */
    public boolean checkFile(File file) {
        boolean lost = !file.exists();
        boolean changes = false;
        Iterator playlistIterator = tracksByPlaylist.values().iterator();

        label63:
        while(playlistIterator.hasNext()) {
            List tracks = (List)playlistIterator.next();
            Iterator trackIterator = tracks.iterator();

            while(true) {
                while(true) {
                    if(!trackIterator.hasNext()) {
                        // The labelled continue moves to the next playlist once this list is
                        // exhausted.
                        continue label63;
                    }

                    SavedTrack track = (SavedTrack)trackIterator.next();
                    if(track.file.equals(file)) {
                        boolean v = false;
                        Set lostIds = (Set)lostTracks.get(track.paid);
                        if(lost) {
                            if(lostIds == null) {
                                lostIds = new HashSet();
                                lostTracks.put(track.paid, lostIds);
                            }

                            // add returns false for an id already marked, so checking the same
                            // missing file again reports no change.
                            v = lostIds.add(track.mid);
                        } else if(lostIds != null && lostIds.remove(track.mid)) {
                            v = true;
                            if(lostIds.isEmpty()) {
                                lostTracks.remove(track.paid);
                            }
                        }

                        if(v) {
                            changes = true;
                        }
                    }
                }
            }
        }

        if(changes) {
            this.startCleanup();
            this.notifyTracksChanged();
        }

        return lost;
    }

    /**
     * Treats each op as a Pair of (moved track id, target track id) and applies the ops in order
     * to the current list, so earlier moves shift the indices later ops find; an op whose moved
     * id, or non-null target, is not found is skipped. Lists with fewer than two tracks are left
     * alone with no notification; otherwise cleanup and notification run even if no op matched.
     */
    public void reorderTracks(String playlistId, Collection ops) {
        List tracks = (List)tracksByPlaylist.get(playlistId);
        if(tracks != null && tracks.size() >= 2) {
            Iterator opIterator = ops.iterator();

            while(true) {
                while(opIterator.hasNext()) {
                    Pair op = (Pair)opIterator.next();
                    int srcIndex = -1;

                    int index;
                    for(index = 0; index < tracks.size(); ++index) {
                        if(TextUtils.equals(((SavedTrack)tracks.get(index)).mid, (CharSequence)op.first)) {
                            srcIndex = index;
                            break;
                        }
                    }

                    if(srcIndex >= 0) {
                        // A missing target moves the track to the top
                        boolean moveToStart = op.second == null;
                        int dstIndex = moveToStart?0:-1;
                        if(op.second != null) {
                            for(index = 0; index < tracks.size(); ++index) {
                                if(TextUtils.equals(((SavedTrack)tracks.get(index)).mid, (CharSequence)op.second)) {
                                    dstIndex = index;
                                    break;
                                }
                            }
                        }

                        if(dstIndex >= 0) {
                            AndroidUtils.moveItem(tracks, srcIndex, dstIndex);
                        }
                    }
                }

                this.startCleanup();
                this.notifyTracksChanged();
                return;
            }
        }
    }

    /**
     * A failed download shows a notification with the error; tapping it starts the download
     * again.
     */
    void handleOutcome(Object outcome) {
        // Any other outcome type is ignored.
        if (outcome instanceof PlayerErrorInfo) {
            PlayerErrorInfo error = (PlayerErrorInfo) outcome;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(android.R.drawable.stat_sys_warning)
                    .setContentTitle(context.getString(error.errorResId))
                    .setAutoCancel(true);
            if (error.intent != null) {
                // FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take this intent's
                // extras, and FLAG_IMMUTABLE states the mutability the platform asks for.
                builder.setContentIntent(PendingIntent.getService(context, 0, error.intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            // The notification id is fixed, so a newer error replaces the previous error
            // notification instead of adding another.
            AndroidUtils.getNotificationManager(context).notify(3, builder.build());
        }
    }

    void addListener(PlayerCallbacks listener) {
        if(listener != null) {
            listeners.add(listener);
        }

    }

    void removeListener(PlayerCallbacks listener) {
        if(listener != null) {
            listeners.remove(listener);
        }

    }

    /**
     * The task leaves the map before it is aborted; the result tells whether a task with this key
     * was registered.
     */
    boolean cancelTask(String key) {
        PlayerLoadTask task = removeTask(key);
        if(task != null) {
            task.abort();
        }

        return task != null;
    }

    /**
     * Acts on currentTask, the earliest task still registered; nothing happens when none is.
     */
    void pauseCurrent() {
        PlayerLoadTask task = currentTask();
        if(task != null) {
            task.pause();
        }

    }

    void stopCurrent() {
        PlayerLoadTask task = currentTask();
        if(task != null) {
            task.stop();
        }

    }

    /**
     * Starts nothing unless auto-download is enabled; the task receives this controller's live id
     * and track maps, not copies.
     */
    void startPlaylistsLoad() {
        if(AppPreferences.isAutoDownload()) {
            PlaylistsLoadTask task = new PlaylistsLoadTask(context, new QueuePlaybackListener(this), playlistTrackIds, tracksByPlaylist);
            startTask(task);
        }
    }

    /**
     * Returns whether a registered PlaylistsLoadTask was found and cancelled.
     */
    boolean cancelPlaylistsLoad() {
        PlaylistsLoadTask task = currentPlaylistsLoad();
        return task == null?false:this.cancelTask(task.getKey());
    }

    /**
     * Replaces, by track id, the matching entry in the list of the track's own playlist; tracks
     * whose playlist or id is not already saved are ignored, not added.
     */
    void updateTracks(Collection tracks) {
        Iterator iterator = tracks.iterator();

        while(true) {
            while(iterator.hasNext()) {
                SavedTrack track = (SavedTrack)iterator.next();
                ArrayList l = (ArrayList)tracksByPlaylist.get(track.paid);
                if(l != null) {
                    for(int i = 0; i < l.size(); ++i) {
                        if(TextUtils.equals(track.mid, ((SavedTrack)l.get(i)).mid)) {
                            l.set(i, track);
                            break;
                        }
                    }
                }
            }

            this.startCleanup();
            this.notifyTracksChanged();
            return;
        }
    }

    /** The files on disk changed: listeners refresh what they show of downloads. */
    void onTracksCleaned() {
        notifyPlaylistChanged();
    }

    boolean hasTasks() {
        return !runningTasks.isEmpty();
    }

    /**
     * Prefers the track saved under the given playlist, then the same id in any playlist; null
     * when neither is found.
     */
    File getTrackFile(String playlistId, String trackId) {
        SavedTrack track = null;
        if(playlistId != null) {
            track = findTrack(playlistId, trackId);
        }

        if(track == null) {
            track = findTrack(trackId);
        }

        return track != null?track.file:null;
    }

    /**
     * Any registered PlaylistsLoadTask is cancelled first. When one was cancelled and the new task
     * is a different kind, startPlaylistsLoad starts a fresh one, which registers after the new
     * task and notifies listeners through its own nested startTask call. If auto-download was
     * turned off meanwhile, no playlists load restarts and no stop notification is sent; a new
     * PlaylistsLoadTask simply replaces the old one.
     */
    private void startTask(PlayerLoadTask task) {
        boolean pausePlaylistLoad = this.cancelPlaylistsLoad();
        // Registered before execution so status queries already see the task; a task stored under
        // the same key is replaced.
        this.runningTasks.put(task.getKey(), task);
        task.executeOnExecutor(EXECUTOR, new Void[0]);
        this.throttle.acquire();
        if(pausePlaylistLoad && !(task instanceof PlaylistsLoadTask)) {
            this.startPlaylistsLoad();
        } else {
            this.notifyPlaybackStopped();
        }

    }

    /**
     * Null when no task has this key; the removed task is not stopped here.
     */
    final PlayerLoadTask removeTask(String key) {
        PlayerLoadTask pt = (PlayerLoadTask)runningTasks.remove(key);
        return pt;
    }

    private void notifyTracksChanged() {
        // The flag stays set for the whole loop and is reset in finally, so an exception thrown by
        // a listener does not leave list changes blocked.
        dispatching = true;

        try {
            Iterator iterator = listeners.iterator();

            while(iterator.hasNext()) {
                PlayerCallbacks cb = (PlayerCallbacks)iterator.next();
                cb.onTrackStarted();
            }
        } finally {
            dispatching = false;
        }

    }

    final void notifyPlaybackPaused() {
        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            PlayerCallbacks cb = (PlayerCallbacks)iterator.next();
            cb.onPlaybackPaused();
        }

    }

    private void notifyPlaybackStopped() {
        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            PlayerCallbacks cb = (PlayerCallbacks)iterator.next();
            cb.onPlaybackStopped();
        }

    }

    final void notifyBufferingChanged() {
        // complete is true once no task remains registered.
        boolean complete = runningTasks.isEmpty();
        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            PlayerCallbacks cb = (PlayerCallbacks)iterator.next();
            cb.onBufferingChanged(complete);
        }

    }

    private void notifyPlaylistChanged() {
        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            PlayerCallbacks cb = (PlayerCallbacks)iterator.next();
            cb.onPlaylistChanged();
        }

    }

    /**
     * Matches by the task's source id and returns the first match in registration order.
     */
    private PlaylistLoadTask2 findPlaylistTask(String playlistId) {
        Iterator iterator = runningTasks.values().iterator();

        while(iterator.hasNext()) {
            PlayerLoadTask t = (PlayerLoadTask)iterator.next();
            if(t instanceof PlaylistLoadTask2 && TextUtils.equals(playlistId, ((PlaylistLoadTask2)t).getSourceId())) {
                return (PlaylistLoadTask2)t;
            }
        }

        return null;
    }

    private PlayerLoadTask currentTask() {
        return runningTasks.isEmpty()?null:(PlayerLoadTask)runningTasks.values().iterator().next();
    }

    private PlaylistsLoadTask currentPlaylistsLoad() {
        Iterator iterator = runningTasks.values().iterator();

        PlaylistsLoadTask task;
        do {
            if(!iterator.hasNext()) {
                return null;
            }

            PlayerLoadTask t = (PlayerLoadTask)iterator.next();
            boolean canreturn = t instanceof PlaylistsLoadTask;
            if(canreturn) {
                task = (PlaylistsLoadTask)t;
                return task;
            }
        } while(true);
    }

    /**
     * A previous cleanup is cancelled before a fresh TrackCleanupTask starts, so each change
     * restarts cleanup against the latest state.
     */
    private void startCleanup() {
        if(cleanupTask != null) {
            cleanupTask.cancel(true);
        }

        cleanupTask = new TrackCleanupTask(this);
        cleanupTask.execute(new Void[0]);
    }

    /**
     * Writes the preference and notifies only when the flag really changed; flagging an already
     * flagged playlist does nothing.
     */
    void setPlaylistDownloaded(String playlistId, boolean downloaded) {
        boolean changed = downloaded?downloadedPlaylists.add(playlistId):downloadedPlaylists.remove(playlistId);
        if(changed) {
            PlayerPrefs.downloadedPlaylists.setStringSet(downloadedPlaylists);
            notifyPlaylistChanged();
        }

    }

    /**
     * Applies the flag to each id but saves and notifies at most once for the batch; changed turns
     * true on the first id whose membership actually changed.
     */
    public void setDownloadedPlaylists(Collection ids, boolean downloaded) {
        boolean changed = false;
        Iterator iterator = ids.iterator();

        while(true) {
            while(iterator.hasNext()) {
                String playlistId = (String)iterator.next();
                boolean v = downloaded?downloadedPlaylists.add(playlistId):downloadedPlaylists.remove(playlistId);
                if(v || changed) {
                    changed = true;
                }
            }

            if(changed) {
                PlayerPrefs.downloadedPlaylists.setStringSet(downloadedPlaylists);
                notifyPlaylistChanged();
            }

            return;
        }
    }

    /**
     * Removes the stored value instead of saving an empty set; nothing is written or notified when
     * no playlist was flagged.
     */
    private void clearDownloaded() {
        if(!downloadedPlaylists.isEmpty()) {
            downloadedPlaylists.clear();
            PlayerPrefs.downloadedPlaylists.removeValue();
            notifyPlaylistChanged();
        }

    }

    /**
     * Blocks list changes from listener callbacks that run while notifyTracksChanged iterates the
     * listeners.
     */
    private void checkNotInCallback() {
        if(dispatching) {
            throw new RuntimeException("Cannot change saved tracks list");
        }
    }

    /**
     * Removes the first entry with this id from the playlist's list and the id from its id set and
     * lost set, dropping whichever of the three becomes empty. Returns whether the list held the
     * track; the two sets are cleaned either way.
     */
    private boolean removeTrackFromList(String playlistId, String trackId) {
        boolean found = false;
        ArrayList tracks = (ArrayList)tracksByPlaylist.get(playlistId);
        if(tracks != null) {
            Iterator trackIds = tracks.iterator();

            while(trackIds.hasNext()) {
                SavedTrack lost = (SavedTrack)trackIds.next();
                if(TextUtils.equals(lost.mid, trackId)) {
                    trackIds.remove();
                    found = true;
                    break;
                }
            }

            if(tracks.isEmpty()) {
                tracksByPlaylist.remove(playlistId);
            }
        }

        Set set = (Set)playlistTrackIds.get(playlistId);
        if(set != null) {
            set.remove(trackId);
            if(set.isEmpty()) {
                playlistTrackIds.remove(playlistId);
            }
        }

        Set lostIds = (Set)lostTracks.get(playlistId);
        if(lostIds != null) {
            lostIds.remove(trackId);
            if(lostIds.isEmpty()) {
                lostTracks.remove(playlistId);
            }
        }

        return found;
    }

    /**
     * Always removes the track from the constant-id playlist; with the flag set it also removes it
     * from every playlist, iterating a copy of the keys because removeTrackFromList can delete map
     * entries. The result reflects only the constant-id playlist.
     */
    private boolean removeTrackEverywhere(String trackId, boolean fallbackToAllPlaylists) {
        boolean anyChanges = removeTrackFromList("7BB96D0C-764D-45EA-BD48-C7591DA8DA35", trackId);
        if(fallbackToAllPlaylists) {
            Set playlistIds = new HashSet(tracksByPlaylist.keySet());
            Iterator iterator = playlistIds.iterator();

            while(iterator.hasNext()) {
                String playlistId = (String)iterator.next();
                removeTrackFromList(playlistId, trackId);
            }
        }

        return anyChanges;
    }

    /**
     * For an id whose type is not SAVED_TRACKS, the track leaves that playlist and then, only if
     * no other playlist of a non-SAVED_TRACKS type still holds it, also the constant-id playlist;
     * e.g. removing it from A while B still holds it returns right after A's removal. A
     * SAVED_TRACKS-type id removes the track from every playlist.
     */
    private boolean removeFromPlaylist(String playlistId, String trackId) {
        boolean anyChanges = false;
        if(Playlist.typeOfId(playlistId) != PlaylistType.SAVED_TRACKS) {
            anyChanges = removeTrackFromList(playlistId, trackId);
            Iterator iterator = playlistTrackIds.entrySet().iterator();

            // The track stays saved while another regular playlist still holds it
            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                boolean contains = Playlist.typeOfId((String)entry.getKey()) != PlaylistType.SAVED_TRACKS && ((Set)entry.getValue()).contains(trackId);
                if(contains) {
                    return anyChanges;
                }
            }

            // Its result is ignored; the return value reports only the change to this playlist.
            this.removeTrackEverywhere(trackId, false);
        } else {
            anyChanges = this.removeTrackEverywhere(trackId, true);
        }

        return anyChanges;
    }

    /**
     * Skips tracks already saved under their own playlist; each new one is appended to its list
     * and id set, both created on first use, and a copy filed under the constant id is added
     * unless that id set already holds the track. Cleanup and notification run even when nothing
     * was added.
     */
    void addTracks(SavedTrack... tracks) {
        SavedTrack[] trackArray = tracks;
        int count = tracks.length;

        for(int index = 0; index < count; ++index) {
            SavedTrack track = trackArray[index];
            if(!isInPlaylist(track.paid, track.mid)) {
                ArrayList playlistTracks = (ArrayList)tracksByPlaylist.get(track.paid);
                if(playlistTracks == null) {
                    playlistTracks = new ArrayList(1);
                    tracksByPlaylist.put(track.paid, playlistTracks);
                }

                playlistTracks.add(track);
                Set set = (Set)playlistTrackIds.get(track.paid);
                if(set == null) {
                    set = new HashSet();
                    playlistTrackIds.put(track.paid, set);
                }

                set.add(track.mid);
                // Every saved track is also listed in the common saved tracks playlist
                Set allTracks = (Set)playlistTrackIds.get("7BB96D0C-764D-45EA-BD48-C7591DA8DA35");
                if(allTracks == null || !allTracks.contains(track.mid)) {
                    // A copy, so setting its paid leaves the caller's track under its own
                    // playlist.
                    SavedTrack copy = new SavedTrack();
                    copy.copyFrom(track);
                    copy.paid = "7BB96D0C-764D-45EA-BD48-C7591DA8DA35";
                    ArrayList dst = (ArrayList)tracksByPlaylist.get(copy.paid);
                    if(dst == null) {
                        dst = new ArrayList(1);
                        tracksByPlaylist.put(copy.paid, dst);
                    }

                    dst.add(copy);
                    if(allTracks == null) {
                        allTracks = new HashSet();
                        playlistTrackIds.put(copy.paid, allTracks);
                    }

                    allTracks.add(copy.mid);
                }
            }
        }

        startCleanup();
        notifyTracksChanged();
    }

}
