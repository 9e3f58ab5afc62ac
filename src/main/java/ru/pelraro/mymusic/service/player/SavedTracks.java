/*
 * Keeps the app's index of downloaded tracks in memory, grouped by paid, and drives the tasks that
 * fill it, persist it and check it. Construction starts LoadTracksTask, which reads the database
 * and marks tracks whose files are missing. When it finishes, it fills the maps, calls the
 * OnLoadedListener and starts the link and downloaded-playlist checks. Each mutating method edits
 * mPaidTracksMap, mPaidMidsMap and mLostPaidMidsMap together, then calls saveTracks(), which
 * snapshots the maps into a SaveTracksTask that rewrites the database and deletes unreferenced
 * files, and then tells the SavedTracksListener instances. Download tasks are kept by key in
 * mDownloadTasks, run on a single-thread executor, take a wake lock when started and report back
 * through MyDownloadTaskListener.
 */
package ru.pelraro.mymusic.service.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Pair;

import com.lanberen.hlplib.api.ApiManager;
import com.lanberen.hlplib.threading.AsyncTaskCompat;
import com.lanberen.hlplib.utils.Utils;

import java.io.File;
import java.io.FilenameFilter;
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

import ru.pelraro.mymusic.api.model.GenericMusicTrack;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.request.PaginationResponse;
import ru.pelraro.mymusic.api.request.mw.MusicAddRequest;
import ru.pelraro.mymusic.api.request.mw.PlaylistTracksRequest;
import ru.pelraro.mymusic.api.request.mw.TracksResponse;
import ru.pelraro.mymusic.api.request.mw.UsersGetInfoRequest;
import ru.pelraro.mymusic.base.Database;
import ru.pelraro.mymusic.base.Preferences;
import ru.pelraro.mymusic.utils.MwUtils;
import ru.pelraro.mymusic.utils.WakeLockEx;

public final class SavedTracks {

    static final String LOG_PREFIX = "SavedTracks";

    /**
     * One core thread, one maximum thread and an unbounded queue, so download tasks passed to
     * executeOnExecutor run strictly one after another in submission order; the zero keep-alive
     * has no effect because core threads do not time out by default.
     */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(1, 1, 0,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    final Context mContext;
    final WakeLockEx mWakeLockEx;

    private final Set<SavedTracksListener> mListeners;
    /**
     * Per paid, the ordered list of saved tracks; list order is what SaveTracksTask writes as each
     * track's position.
     */
    final Map<String, ArrayList<SavedTrack>> mPaidTracksMap;
    /**
     * Per paid, the mids of the matching list in mPaidTracksMap, kept in step with it for quick
     * membership checks; removeTrackInternal drops an entry once its set empties.
     */
    final Map<String, Set<String>> mPaidMidsMap;
    /**
     * Per paid, the mids whose file was last found missing on disk; these give the DOWNLOADED_LOST
     * state, and checkFileLost and removeTrackInternal drop a set once it empties.
     */
    final Map<String, Set<String>> mLostPaidMidsMap;
    /**
     * Active download tasks by key; LinkedHashMap keeps insertion order, so the first value is the
     * oldest task, which getCurrentDownloadTask treats as current.
     */
    final Map<String, PlayerLoadTask> mDownloadTasks;
    /**
     * Paids whose whole playlist download completed; written back to Prefs.DOWNLOADED_PLAYLISTS on
     * every change so the flags survive restarts.
     */
    final Set<String> mDownloadedPlaylists;

    /**
     * True only while notifyTracksChanged runs; checkTracksLock then makes the remove and clear
     * methods throw, so a listener callback cannot change the index while others are still being
     * told.
     */
    private boolean mTracksLocked;

    /**
     * Each task field is null when no such task is running; the tasks reset their own field on
     * completion, and release() cancels the load, link and check tasks.
     */
    LoadTracksTask mLoadTracksTask;
    LinkTracksTask mLinkTracksTask;
    SaveTracksTask mSaveTracksTask;
    CheckDownloadedPlaylistsTask mCheckDownloadedPlaylistsTask;

    /**
     * Copies the persisted downloaded-playlist set into a new HashSet and starts the database
     * load. The maps stay empty until LoadTracksTask.onPostExecute fills them, so queries made
     * before then see no tracks.
     */
    SavedTracks(final Context context, final OnLoadedListener listener) {
        mContext = context;
        mListeners = new HashSet<SavedTracksListener>();
        mPaidTracksMap = new HashMap<String, ArrayList<SavedTrack>>();
        mPaidMidsMap = new HashMap<String, Set<String>>();
        mLostPaidMidsMap = new HashMap<String, Set<String>>();
        mDownloadTasks = new LinkedHashMap<String, PlayerLoadTask>();
        mDownloadedPlaylists = Prefs.DOWNLOADED_PLAYLISTS.has() ?
                new HashSet<String>(Prefs.DOWNLOADED_PLAYLISTS.get()) : new HashSet<String>();
        mWakeLockEx = new WakeLockEx(context, SavedTracks.class.getName());
        mLoadTracksTask = new LoadTracksTask(listener);
        mLoadTracksTask.executeQuick();
    }

    /**
     * Lists the app-specific music folder on each external storage volume; ContextCompat can
     * return null entries for volumes that are unavailable, and these are skipped, so the result
     * may be empty but is never null.
     */
    public static List<File> getDownloadDirectories(final Context context) {
        final File[] appDirs = ContextCompat.getExternalFilesDirs(context, Environment.DIRECTORY_MUSIC);
        final List<File> dirs;
        if (appDirs == null) {
            dirs = new ArrayList<File>();
        } else {
            dirs = new ArrayList<File>(appDirs.length);
            for (File dir: appDirs) {
                if (dir != null) {
                    dirs.add(dir);
                }
            }
        }
        return dirs;
    }

    /**
     * Sums the byte sizes of the files returned by getFiles, checking the interrupt flag between
     * files so that an interrupted background caller stops early with a partial total.
     */
    public static long calcUsedDiskSpace(final Context context) {
        long total = 0;
        for (File file: getFiles(context)) {
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
            total += file.length();
        }
        return total;
    }

    /**
     * Collects only the direct children of each existing download folder, leaving out names ending
     * in .tmp, so calcUsedDiskSpace does not count those files and SaveTracksTask never deletes
     * them as orphans.
     */
    static HashSet<File> getFiles(final Context context) {
        final FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(final File dir, final String filename) {
                return !filename.endsWith(".tmp");
            }
        };
        final HashSet<File> files = new HashSet<File>();
        for (File dir: getDownloadDirectories(context)) {
            if (dir.exists()) {
                final File[] result = dir.listFiles(filter);
                if (result != null) {
                    Collections.addAll(files, result);
                }
            }
        }
        return files;
    }

    /**
     * Clears the listeners first, so nothing that follows reaches them. Then it releases and
     * cancels every download task, stops the load, link and check tasks and releases the wake
     * lock; a pending SaveTracksTask is not cancelled.
     */
    void release() {
        mListeners.clear();
        for (PlayerLoadTask downloadTask: mDownloadTasks.values()) {
            downloadTask.release();
            downloadTask.cancel(true);
        }
        mDownloadTasks.clear();
        if (mLoadTracksTask != null) {
            mLoadTracksTask.cancel(true);
            mLoadTracksTask = null;
        }
        if (mLinkTracksTask != null) {
            mLinkTracksTask.stop();
            mLinkTracksTask = null;
        }
        if (mCheckDownloadedPlaylistsTask != null) {
            mCheckDownloadedPlaylistsTask.cancel(true);
            mCheckDownloadedPlaylistsTask = null;
        }
        mWakeLockEx.release(0);
    }

    /**
     * Linear scan of the paid's list; returns null when the paid is unknown or holds no track with
     * that mid.
     */
    public SavedTrack getTrack(final String paid, final String mid) {
        final ArrayList<SavedTrack> tracks = mPaidTracksMap.get(paid);
        if (tracks != null) {
            for (SavedTrack track: tracks) {
                if (TextUtils.equals(track.mid, mid)) {
                    return track;
                }
            }
        }
        return null;
    }

    /**
     * Takes the first paid, in HashMap iteration order, whose mid set contains the mid; when the
     * mid is saved under several paids, which one is returned is not fixed.
     */
    public SavedTrack getTrack(final String mid) {
        for (Map.Entry<String, Set<String>> entry: mPaidMidsMap.entrySet()) {
            if (entry.getValue().contains(mid)) {
                return getTrack(entry.getKey(), mid);
            }
        }
        return null;
    }

    /**
     * A read-only view over the live list, so later changes show through; null rather than an
     * empty list for an unknown paid.
     */
    public List<SavedTrack> getTracks(final String paid) {
        final ArrayList<SavedTrack> tracks = mPaidTracksMap.get(paid);
        return tracks == null ? null : Collections.unmodifiableList(tracks);
    }

    /**
     * The outer map is new, so adding or removing keys in it leaves the index alone, but each
     * value is a read-only view over a live list.
     */
    public Map<String, List<SavedTrack>> getTracks() {
        final Map<String, List<SavedTrack>> result = new HashMap<String, List<SavedTrack>>(mPaidTracksMap.size());
        for (Map.Entry<String, ArrayList<SavedTrack>> entry: mPaidTracksMap.entrySet()) {
            result.put(entry.getKey(), Collections.unmodifiableList(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns a copy of the keys, so callers can change it without touching the index.
     */
    public Set<String> getPlaylists() {
        return new HashSet<String>(mPaidTracksMap.keySet());
    }

    public int getTrackCount(final String paid) {
        final ArrayList<SavedTrack> tracks = mPaidTracksMap.get(paid);
        return tracks == null ? 0 : tracks.size();
    }

    /**
     * Calls back once per track per paid, so a mid saved under two paids is visited twice; the
     * callback must not add or remove tracks while the lists are being iterated.
     */
    public void iterateTracks(final IterateTracksCallback callback) {
        for (Map.Entry<String, ArrayList<SavedTrack>> entry: mPaidTracksMap.entrySet()) {
            final String paid = entry.getKey();
            for (SavedTrack track: entry.getValue()) {
                callback.onTrack(paid, track);
            }
        }
    }

    /**
     * Skips tracks that are already downloaded or already queued and starts a single task for the
     * rest. A track whose file went missing is queued again: its mid leaves the lost set first, so
     * it reports plain DOWNLOADED until the new download lands.
     */
    public void downloadTracks(final String paid, final Collection<MusicTrack> tracks) {
        final Collection<MusicTrack> list = new ArrayList<MusicTrack>(tracks.size());
        for (MusicTrack track: tracks) {
            // NONE breaks out of the switch to list.add; DOWNLOADED and DOWNLOADING reach default
            // and continue past the add.
            switch (getDownloadState(paid, track.mid)) {
                case NONE: {
                    break;
                }
                case DOWNLOADED_LOST: {
                    // Not null here, because DOWNLOADED_LOST is only returned when isFileLost
                    // found this mid in this paid's set.
                    final Set<String> lostMids = mLostPaidMidsMap.get(paid);
                    lostMids.remove(track.mid);
                    break;
                }
                default: {
                    continue;
                }
            }
            list.add(track);
        }
        // When every track was filtered out, nothing starts, so no sync is cancelled and no wake
        // lock is taken.
        if (!list.isEmpty()) {
            startDownloadTask(new DownloadTaskTracks(mContext, new MyDownloadTaskListener(), paid, list));
        }
    }

    public void downloadTrack(final String paid, final MusicTrack track) {
        downloadTracks(paid, Collections.singletonList(track));
    }

    /**
     * At most one playlist task per paid; a second call while one is queued does nothing.
     */
    public void downloadPlaylist(final String paid) {
        if (!isDownloadingPlaylist(paid)) {
            startDownloadTask(new DownloadTaskPlaylist(mContext, new MyDownloadTaskListener(), paid));
        }
    }

    /**
     * Aborts every task and empties the map at once, so hasTasks and isDownloading report false
     * straight away rather than after each task finishes.
     */
    public void cancelDownloads() {
        for (PlayerLoadTask downloadTask : mDownloadTasks.values()) {
            downloadTask.abort();
        }
        mDownloadTasks.clear();
    }

    /**
     * Removes each track through removeTrackFromPlaylistInternal and collects the paids where
     * something changed. Those paids lose their downloaded flag, then one save and one change
     * notice cover the whole batch. Throws if called from inside onSavedTracksChanged.
     */
    public void removeTracks(final SavedTrack... tracks) {
        checkTracksLock();
        final Set<String> paids = new HashSet<String>();
        for (SavedTrack track: tracks) {
            if (removeTrackFromPlaylistInternal(track.paid, track.mid)) {
                paids.add(track.paid);
            }
        }
        if (!paids.isEmpty()) {
            setPlaylistsDownloaded(paids, false);
            saveTracks();
            notifyTracksChanged();
        }
    }

    /**
     * For a paid of the saved-tracks type, this wipes the whole index, because
     * saveTracks(SavedTrack...) copies every new track into the constant paid; for any other paid,
     * each mid is removed in turn.
     */
    public void removeTracks(final String paid) {
        checkTracksLock();
        if (Playlist.typeOfId(paid) == PlaylistType.SAVED_TRACKS) {
            clearTracks();
        } else {
            boolean changed = false;
            final Set<String> mids = mPaidMidsMap.get(paid);
            if (mids != null) {
                // Loops over an array copy because removeTrackInternal edits the very set being
                // looped over, and may drop it.
                for (final String mid: mids.toArray(new String[mids.size()])) {
                    if (removeTrackFromPlaylistInternal(paid, mid)) {
                        changed = true;
                    }
                }
            }
            if (changed) {
                setPlaylistDownloaded(paid, false);
                saveTracks();
                notifyTracksChanged();
            }
        }
    }

    /**
     * Gathers every entry in any paid that points at this file, because saveTracks(SavedTrack...)
     * gives the copy under the constant paid the same file, and removes them as one batch through
     * the SavedTrack overload.
     */
    public void removeTracks(final File file) {
        checkTracksLock();
        ArrayList<SavedTrack> tracksToRemove = null;
        for (ArrayList<SavedTrack> tracks: mPaidTracksMap.values()) {
            for (SavedTrack track: tracks) {
                if (track.file.equals(file)) {
                    if (tracksToRemove == null) {
                        tracksToRemove = new ArrayList<SavedTrack>();
                    }
                    tracksToRemove.add(track);
                }
            }
        }
        if (tracksToRemove != null) {
            removeTracks(tracksToRemove.toArray(new SavedTrack[tracksToRemove.size()]));
        }
    }

    /**
     * The same batch flow as the SavedTrack overload, limited to one paid, so paids ends up
     * holding at most that paid.
     */
    public void removeTracks(final String paid, final String... mids) {
        checkTracksLock();
        final Set<String> paids = new HashSet<String>();
        for (String mid: mids) {
            if (removeTrackFromPlaylistInternal(paid, mid)) {
                paids.add(paid);
            }
        }
        if (!paids.isEmpty()) {
            setPlaylistsDownloaded(paids, false);
            saveTracks();
            notifyTracksChanged();
        }
    }

    /**
     * Empties all three maps and the downloaded-playlist set. The save that follows deletes every
     * database row, and, since no rows then remain, every non-.tmp file in the download folders.
     */
    public void clearTracks() {
        checkTracksLock();
        mPaidTracksMap.clear();
        mPaidMidsMap.clear();
        mLostPaidMidsMap.clear();
        clearDownloadedPlaylists();
        saveTracks();
        notifyTracksChanged();
    }

    /**
     * Asks each queued task in turn; false when no task is queued.
     */
    public boolean isDownloading(final String paid, final String mid) {
        for (PlayerLoadTask downloadTask : mDownloadTasks.values()) {
            if (downloadTask.containsTrack(paid, mid)) {
                return true;
            }
        }
        return false;
    }

    public boolean isDownloaded(final String paid, final String mid) {
        final Set<String> mids = mPaidMidsMap.get(paid);
        return mids != null && mids.contains(mid);
    }

    public boolean isDownloaded(final String mid) {
        for (Set<String> mids: mPaidMidsMap.values()) {
            if (mids.contains(mid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A completed flag takes priority, so a flagged playlist being downloaded again still reports
     * DOWNLOADED.
     */
    public DownloadState getDownloadState(final String paid) {
        return isDownloadedPlaylist(paid) ? DownloadState.DOWNLOADED :
                isDownloadingPlaylist(paid) ? DownloadState.DOWNLOADING : DownloadState.NONE;
    }

    /**
     * Checked in order: saved with its file missing gives DOWNLOADED_LOST, saved gives DOWNLOADED,
     * queued in a task gives DOWNLOADING, and anything else gives NONE.
     */
    public DownloadState getDownloadState(final String paid, final String mid) {
        return isDownloaded(paid, mid) ? isFileLost(paid, mid) ?
                DownloadState.DOWNLOADED_LOST : DownloadState.DOWNLOADED :
                isDownloading(paid, mid) ? DownloadState.DOWNLOADING : DownloadState.NONE;
    }

    /**
     * The key of this paid's playlist task, which can be passed to cancelDownload; null when none
     * is queued.
     */
    public String getDownloadTaskUuid(final String paid) {
        final DownloadTaskPlaylist downloadTask = getDownloadTaskPlaylist(paid);
        return downloadTask == null ? null : downloadTask.getKey();
    }

    public boolean isDownloadingPlaylist(final String paid) {
        return getDownloadTaskPlaylist(paid) != null;
    }

    public boolean isDownloadedPlaylist(final String paid) {
        return mDownloadedPlaylists.contains(paid);
    }

    public boolean isFileLost(final String paid, final String mid) {
        final Set<String> mids = mLostPaidMidsMap.get(paid);
        return mids != null && mids.contains(mid);
    }

    public boolean isFileLost(final String mid) {
        for (Set<String> mids: mLostPaidMidsMap.values()) {
            if (mids.contains(mid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks one file on disk again and updates the lost flag of every track using it, in any
     * paid. Example: file f backs mid m in paid A and in the constant paid, and f is deleted; m is
     * added to both lost sets, with one save and one notice. When f reappears, a later call
     * removes both entries and drops the sets that become empty. Returns whether the file is
     * missing, even when nothing changed.
     */
    public boolean checkFileLost(final File file) {
        final boolean fileLost = !file.exists();
        boolean changed = false;
        for (ArrayList<SavedTrack> tracks: mPaidTracksMap.values()) {
            for (SavedTrack track: tracks) {
                if (!track.file.equals(file)) {
                    continue;
                }
                Set<String> lostMids = mLostPaidMidsMap.get(track.paid);
                if (fileLost) {
                    if (lostMids == null) {
                        lostMids = new HashSet<String>();
                        mLostPaidMidsMap.put(track.paid, lostMids);
                    }
                    // add returns false when the mid is already marked, so repeated calls on a
                    // missing file do not save again.
                    if (lostMids.add(track.mid)) {
                        changed = true;
                    }
                } else if (lostMids != null && lostMids.remove(track.mid)) {
                    if (lostMids.isEmpty()) {
                        mLostPaidMidsMap.remove(track.paid);
                    }
                    changed = true;
                }
            }
        }
        if (changed) {
            saveTracks();
            notifyTracksChanged();
        }
        return fileLost;
    }

    /**
     * For each pair in turn, calls moveItemInList from the index of the track with mid first to
     * the index found for mid second, or to 0 when second is null, working on the list as earlier
     * pairs left it. Pairs whose mids are not found are skipped, and lists with fewer than two
     * tracks are left unsaved.
     */
    public void sortTracks(final String paid, final Collection<Pair<String, String>> pairs) {
        final ArrayList<SavedTrack> tracks = mPaidTracksMap.get(paid);
        if (tracks != null && tracks.size() >= 2) {
            for (Pair<String, String> pair: pairs) {
                int from = -1;
                for (int i = 0; i < tracks.size(); i++) {
                    if (TextUtils.equals(tracks.get(i).mid, pair.first)) {
                        from = i;
                        break;
                    }
                }
                if (from >= 0) {
                    // A null second means index 0; otherwise to stays -1 until second is found, so
                    // an unknown second skips the pair.
                    int to = pair.second == null ? 0 : -1;
                    if (pair.second != null) {
                        for (int i = 0; i < tracks.size(); i++) {
                            if (TextUtils.equals(tracks.get(i).mid, pair.second)) {
                                to = i;
                                break;
                            }
                        }
                    }
                    if (to >= 0) {
                        Utils.moveItemInList(tracks, from, to);
                    }
                }
            }
            saveTracks();
            notifyTracksChanged();
        }
    }

    /**
     * Null is ignored; because the listeners are held in a HashSet, registering the same listener
     * twice has no further effect.
     */
    void registerListener(final SavedTracksListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    void unregisterListener(final SavedTracksListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    /**
     * Takes the task out of the map before aborting it; returns true only if a task with that key
     * was queued.
     */
    boolean cancelDownload(final String uuid) {
        final PlayerLoadTask downloadTask = removeTask(uuid);
        if (downloadTask != null) {
            downloadTask.abort();
        }
        return downloadTask != null;
    }

    /**
     * Acts on the oldest queued task, which getCurrentDownloadTask takes as the first value in
     * insertion order.
     */
    void pauseDownload() {
        final PlayerLoadTask downloadTask = getCurrentDownloadTask();
        if (downloadTask != null) {
            downloadTask.pause();
        }
    }

    void resumeDownload() {
        final PlayerLoadTask downloadTask = getCurrentDownloadTask();
        if (downloadTask != null) {
            downloadTask.stop();
        }
    }

    /**
     * Runs only when auto-download is enabled in Preferences; the sync task is handed both index
     * maps.
     */
    void startSync() {
        if (Preferences.isAutoDownloadEnabled()) {
            startDownloadTask(new DownloadTaskSync(mContext, new MyDownloadTaskListener(),
                    mPaidMidsMap, mPaidTracksMap));
        }
    }

    /**
     * True only when a sync task was queued and was then removed and aborted.
     */
    boolean cancelSync() {
        final DownloadTaskSync downloadTask = getDownloadTaskSync();
        return downloadTask != null && cancelDownload(downloadTask.getKey());
    }

    /**
     * For each given track, replaces the stored entry with the same paid and mid, in place, so its
     * position is kept. Tracks with no match are ignored, but a save and a change notice still
     * follow.
     */
    void updateTracks(final Collection<SavedTrack> tracks) {
        for (SavedTrack track: tracks) {
            final ArrayList<SavedTrack> localTracks = mPaidTracksMap.get(track.paid);
            if (localTracks != null) {
                for (int i = 0; i < localTracks.size(); i++) {
                    final SavedTrack t = localTracks.get(i);
                    if (TextUtils.equals(track.mid, t.mid)) {
                        localTracks.set(i, track);
                        break;
                    }
                }
            }
        }
        saveTracks();
        notifyTracksChanged();
    }

    boolean hasTasks() {
        return !mDownloadTasks.isEmpty();
    }

    /**
     * Prefers the exact paid, then falls back to any paid holding the mid, so a null or unmatched
     * paid still finds the file.
     */
    File getTrackFile(final String paid, final String mid) {
        SavedTrack track = paid != null ? getTrack(paid, mid) : null;
        if (track == null) {
            track = getTrack(mid);
        }
        return track != null ? track.file : null;
    }

    /**
     * Cancels a running sync before queuing the new task; for a non-sync task, the sync is started
     * again so it queues behind that task on the single-thread executor. In that case the nested
     * startDownloadTask call sends the download-started notice, so it goes out only once.
     */
    private void startDownloadTask(final PlayerLoadTask downloadTask) {
        final boolean isSyncCancelled = cancelSync();
        mDownloadTasks.put(downloadTask.getKey(), downloadTask);
        downloadTask.executeOnExecutor(EXECUTOR);
        mWakeLockEx.acquire();
        if (isSyncCancelled && !(downloadTask instanceof DownloadTaskSync)) {
            startSync();
        } else {
            notifyDownloadStarted();
        }
    }

    final PlayerLoadTask removeTask(final String uuid) {
        return mDownloadTasks.remove(uuid);
    }

    /**
     * Locks the index for the length of the callbacks; finally clears the lock even when a
     * listener throws.
     */
    private void notifyTracksChanged() {
        mTracksLocked = true;
        try {
            for (SavedTracksListener listener : mListeners) {
                listener.onSavedTracksChanged();
            }
        } finally {
            mTracksLocked = false;
        }
    }

    final void notifySaveFinished() {
        for (SavedTracksListener listener : mListeners) {
            listener.onSavedTracksSaved();
        }
    }

    private void notifyDownloadStarted() {
        for (SavedTracksListener listener : mListeners) {
            listener.onDownloadStarted();
        }
    }

    /**
     * Read before the loop; onTaskFinished removes the task before calling this, so an empty map
     * means the finished task was the last one.
     */
    final void notifyDownloadFinished() {
        final boolean isLastTask = mDownloadTasks.isEmpty();
        for (SavedTracksListener listener : mListeners) {
            listener.onDownloadFinished(isLastTask);
        }
    }

    private void notifyPlaylistDownloadedStateChanged() {
        for (SavedTracksListener listener : mListeners) {
            listener.onPlaylistDownloadedStateChanged();
        }
    }

    private DownloadTaskPlaylist getDownloadTaskPlaylist(final String paid) {
        for (PlayerLoadTask task: mDownloadTasks.values()) {
            if (task instanceof DownloadTaskPlaylist &&
                    TextUtils.equals(paid, ((DownloadTaskPlaylist)task).getPaid())) {
                return (DownloadTaskPlaylist)task;
            }
        }
        return null;
    }

    /**
     * The oldest task still in the map, in insertion order; null when none is queued.
     */
    private PlayerLoadTask getCurrentDownloadTask() {
        return mDownloadTasks.isEmpty() ? null : mDownloadTasks.values().iterator().next();
    }

    private DownloadTaskSync getDownloadTaskSync() {
        for (PlayerLoadTask task: mDownloadTasks.values()) {
            if (task instanceof DownloadTaskSync) {
                return (DownloadTaskSync)task;
            }
        }
        return null;
    }

    /**
     * Cancels any earlier save still pending and starts a new one built from the maps as they are
     * now, so the latest state is what gets written; the new task's constructor takes its snapshot
     * on this thread before execute.
     */
    private void saveTracks() {
        if (mSaveTracksTask != null) {
            mSaveTracksTask.cancel(true);
        }
        mSaveTracksTask = new SaveTracksTask();
        mSaveTracksTask.execute();
    }

    /**
     * The Set add or remove result tells whether the flag really changed, so the preference write
     * and the listener notice happen only then.
     */
    final void setPlaylistDownloaded(final String paid, final boolean downloaded) {
        if (downloaded ? mDownloadedPlaylists.add(paid) : mDownloadedPlaylists.remove(paid)) {
            Prefs.DOWNLOADED_PLAYLISTS.set(mDownloadedPlaylists);
            notifyPlaylistDownloadedStateChanged();
        }
    }

    /**
     * Batch form: one preference write and one notice, however many paids changed.
     */
    public void setPlaylistsDownloaded(final Collection<String> paids, final boolean downloaded) {
        boolean changed = false;
        for (String paid: paids) {
            if (downloaded ? mDownloadedPlaylists.add(paid) : mDownloadedPlaylists.remove(paid)) {
                changed = true;
            }
        }
        if (changed) {
            Prefs.DOWNLOADED_PLAYLISTS.set(mDownloadedPlaylists);
            notifyPlaylistDownloadedStateChanged();
        }
    }

    private void clearDownloadedPlaylists() {
        if (!mDownloadedPlaylists.isEmpty()) {
            mDownloadedPlaylists.clear();
            Prefs.DOWNLOADED_PLAYLISTS.remove();
            notifyPlaylistDownloadedStateChanged();
        }
    }

    private void checkTracksLock() {
        if (mTracksLocked) {
            throw new RuntimeException("Cannot change saved tracks list");
        }
    }

    /**
     * Removes the mid from all three maps for one paid and drops any list or set that becomes
     * empty, so no empty entry is left. Returns true only if a SavedTrack was taken out of the
     * list; the set cleanup runs either way.
     */
    private boolean removeTrackInternal(final String paid, final String mid) {
        boolean changed = false;
        final ArrayList<SavedTrack> tracks = mPaidTracksMap.get(paid);
        if (tracks != null) {
            for (Iterator<SavedTrack> iterator = tracks.iterator(); iterator.hasNext();) {
                final SavedTrack track = iterator.next();
                if (TextUtils.equals(track.mid, mid)) {
                    iterator.remove();
                    changed = true;
                    break;
                }
            }
            if (tracks.isEmpty()) {
                mPaidTracksMap.remove(paid);
            }
        }
        final Set<String> mids = mPaidMidsMap.get(paid);
        if (mids != null) {
            mids.remove(mid);
            if (mids.isEmpty()) {
                mPaidMidsMap.remove(paid);
            }
        }
        final Set<String> lostMids = mLostPaidMidsMap.get(paid);
        if (lostMids != null) {
            lostMids.remove(mid);
            if (lostMids.isEmpty()) {
                mLostPaidMidsMap.remove(paid);
            }
        }
        return changed;
    }

    /**
     * Removes the mid from the constant paid. With removeFromOtherPlaylists, it also removes the
     * mid from every other paid, looping over a copy of the keys because removeTrackInternal may
     * delete keys. The result reflects only the constant paid.
     */
    private boolean removeTrackFromSavedTracksInternal(final String mid, final boolean removeFromOtherPlaylists) {
        // The constant paid into which saveTracks(SavedTrack...) copies every new track.
        final boolean removed = removeTrackInternal("7BB96D0C-764D-45EA-BD48-C7591DA8DA35", mid);
        if (removeFromOtherPlaylists) {
            for (String paid: new HashSet<String>(mPaidTracksMap.keySet())) {
                removeTrackInternal(paid, mid);
            }
        }
        return removed;
    }

    /**
     * Removing from a saved-tracks-type paid removes the mid everywhere. Removing from any other
     * paid also drops it from the constant paid, but only once no other non-saved-tracks paid
     * holds it. Example: mid m is in A, B and the constant paid; removing it from A keeps it in
     * the constant paid because B still holds it, and removing it from B then drops it there too.
     */
    private boolean removeTrackFromPlaylistInternal(final String paid, final String mid) {
        if (Playlist.typeOfId(paid) == PlaylistType.SAVED_TRACKS) {
            return removeTrackFromSavedTracksInternal(mid, true);
        } else {
            final boolean removed = removeTrackInternal(paid, mid);
            // Check if track is still in another playlist
            for(Map.Entry<String, Set<String>> entry: mPaidMidsMap.entrySet()) {
                if (Playlist.typeOfId(entry.getKey()) != PlaylistType.SAVED_TRACKS) {
                    if (entry.getValue().contains(mid)) {
                        return removed;
                    }
                }
            }
            removeTrackFromSavedTracksInternal(mid, false);
            return removed;
        }
    }

    /**
     * Adds each new track to its own paid and, when the mid is not there yet, a copy under the
     * constant paid, so that list holds each mid once. Tracks already indexed under their paid are
     * skipped to avoid duplicates. One save and one notice cover the batch, even when every track
     * was skipped.
     */
    private void saveTracks(final SavedTrack... tracks) {
        for (SavedTrack track: tracks) {
            if (isDownloaded(track.paid, track.mid)) {
                continue;
            }

            // Update items in current playlist
            ArrayList<SavedTrack> savedTracks = mPaidTracksMap.get(track.paid);
            if (savedTracks == null) {
                savedTracks = new ArrayList<SavedTrack>(1);
                mPaidTracksMap.put(track.paid, savedTracks);
            }
            savedTracks.add(track);

            Set<String> mids = mPaidMidsMap.get(track.paid);
            if (mids == null) {
                mids = new HashSet<String>();
                mPaidMidsMap.put(track.paid, mids);
            }
            mids.add(track.mid);

            // Update items in "Saved tracks" playlist if it's not already there
            mids = mPaidMidsMap.get("7BB96D0C-764D-45EA-BD48-C7591DA8DA35");
            if (mids == null || !mids.contains(track.mid)) {
                // A separate object with a different paid, because the original stays in its own
                // paid's list and its paid field must keep its value.
                final SavedTrack savedTrack = new SavedTrack();
                savedTrack.copyFrom(track);
                savedTrack.paid = "7BB96D0C-764D-45EA-BD48-C7591DA8DA35";

                savedTracks = mPaidTracksMap.get(savedTrack.paid);
                if (savedTracks == null) {
                    savedTracks = new ArrayList<SavedTrack>(1);
                    mPaidTracksMap.put(savedTrack.paid, savedTracks);
                }
                savedTracks.add(savedTrack);

                if (mids == null) {
                    mids = new HashSet<String>();
                    mPaidMidsMap.put(savedTrack.paid, mids);
                }
                mids.add(savedTrack.mid);
            }
        }
        saveTracks();
        notifyTracksChanged();
    }

    /**
     * Result of the background load: paidMidsMap holds each paid's track list, and lostPaidMidsMap
     * holds the mids whose files were missing.
     */
    static class LoadedTracks {
        public final Map<String, ArrayList<SavedTrack>> paidMidsMap;
        public final Map<String, Set<String>> lostPaidMidsMap;

        public LoadedTracks(final Map<String, ArrayList<SavedTrack>> paidMidsMap,
                            final Map<String, Set<String>> lostPaidMidsMap) {
            this.paidMidsMap = paidMidsMap;
            this.lostPaidMidsMap = lostPaidMidsMap;
        }
    }

    /**
     * NONE: neither saved nor queued; DOWNLOADING: queued in a task; DOWNLOADED: saved, with the
     * file present at the last check; DOWNLOADED_LOST: saved, with the file found missing.
     */
    public enum DownloadState {
        NONE, DOWNLOADING, DOWNLOADED, DOWNLOADED_LOST
    }

    interface OnLoadedListener {
        void onSavedTracksLoaded();
    }

    /**
     * onSavedTracksChanged runs while the index is locked, so implementations must not call the
     * remove or clear methods from it.
     */
    public interface SavedTracksListener {
        void onSavedTracksChanged();
        void onSavedTracksSaved();
        void onDownloadStarted();
        void onDownloadFinished(final boolean isAllTasksFinished);
        void onPlaylistDownloadedStateChanged();
    }

    /**
     * Reads every saved track grouped by paid on a background thread and checks whether each
     * distinct file exists only once, since one file can back tracks in several paids; the results
     * are merged on completion.
     */
    class LoadTracksTask extends AsyncTaskCompat<Void, Void, LoadedTracks> {

        private final OnLoadedListener mListener;

        LoadTracksTask(final OnLoadedListener listener) {
            mListener = listener;
        }

        @Override
        protected LoadedTracks doInBackground(final Void... params) {
            final Map<String, Set<String>> lostPaidMidsMap = new HashMap<String, Set<String>>();
            final Map<File, Boolean> fileLostMap = new HashMap<File, Boolean>(); // Cache files to reduce file i/o
            final Map<String, ArrayList<SavedTrack>> paidTracksMap = SavedTrack.SCHEMA.groupByPlaylist();
            for (ArrayList<SavedTrack> tracks: paidTracksMap.values()) {
                for (SavedTrack track: tracks) {
                    Boolean fileLost = fileLostMap.get(track.file);
                    if (fileLost == null) {
                        fileLost = !track.file.exists();
                        fileLostMap.put(track.file, fileLost);
                    }
                    if (fileLost) {
                        Set<String> mids = lostPaidMidsMap.get(track.paid);
                        if (mids == null) {
                            mids = new HashSet<String>();
                            lostPaidMidsMap.put(track.paid, mids);
                        }
                        mids.add(track.mid);
                    }
                }
            }
            return new LoadedTracks(paidTracksMap, lostPaidMidsMap);
        }

        /**
         * Builds each paid's mid set from its list so both maps agree, then tells the load
         * listener before starting the follow-up tasks. Linking runs until
         * Prefs.IS_SAVED_TRACKS_LINKED is set; the downloaded-playlist check runs after every
         * load.
         */
        @Override
        protected void onPostExecute(final LoadedTracks loadedTracks) {
            super.onPostExecute(loadedTracks);
            mLoadTracksTask = null;
            for (Map.Entry<String, ArrayList<SavedTrack>> entry: loadedTracks.paidMidsMap.entrySet()) {
                final String paid = entry.getKey();
                final ArrayList<SavedTrack> tracks = entry.getValue();
                mPaidTracksMap.put(paid, tracks);
                final Set<String> mids = new HashSet<String>(tracks.size());
                for (SavedTrack track: tracks) {
                    mids.add(track.mid);
                }
                mPaidMidsMap.put(paid, mids);
            }
            mLostPaidMidsMap.putAll(loadedTracks.lostPaidMidsMap);
            if (mListener != null) {
                mListener.onSavedTracksLoaded();
            }
            if (!Prefs.IS_SAVED_TRACKS_LINKED.get()) {
                mLinkTracksTask = new LinkTracksTask();
                mLinkTracksTask.executeSlow();
            }
            mCheckDownloadedPlaylistsTask = new CheckDownloadedPlaylistsTask();
            mCheckDownloadedPlaylistsTask.executeSlow();
        }
    }

    /**
     * Checks flagged playlists against the server. The constructor runs on the calling thread and
     * copies each flagged paid's mids; a flagged paid with no saved tracks goes straight into
     * mPaidsToRemove.
     */
    class CheckDownloadedPlaylistsTask extends AsyncTaskCompat<Void, Void, Void> {

        private final Map<String, Set<String>> mPaids;
        private final Set<String> mPaidsToRemove;

        public CheckDownloadedPlaylistsTask() {
            mPaids = new HashMap<String, Set<String>>(mDownloadedPlaylists.size());
            mPaidsToRemove = new HashSet<String>();
            for (String paid: mDownloadedPlaylists) {
                final Set<String> mids = mPaidMidsMap.get(paid);
                if (mids == null) {
                    mPaidsToRemove.add(paid);
                } else {
                    mPaids.put(paid, new HashSet<String>(mids));
                }
            }
        }

        /**
         * Pages through each playlist 100 tracks at a time; the first server track missing from
         * the local copy marks the playlist for unflagging and stops its paging. A failed request
         * only ends the check for that playlist and leaves its flag as it is.
         */
        @Override
        protected Void doInBackground(final Void... params) {
            for (Map.Entry<String, Set<String>> entry: mPaids.entrySet()) {
                final String paid = entry.getKey();
                final Set<String> mids = entry.getValue();
                final PaginationResponse.LoadMoreHelper loadMoreHelper = new PaginationResponse.LoadMoreHelper();
                while (loadMoreHelper.canLoadMore()) {
                    final PaginationResponse<TracksResponse> resp;
                    try {
                        resp = ApiManager.execute(mContext, new PlaylistTracksRequest(mContext,
                                paid, 100, loadMoreHelper.getOffset()), null);
                        loadMoreHelper.check(resp.data.getTracks());
                    } catch (final Exception e) {
                        MwUtils.handleException(e);
                        break;
                    }
                    for (GenericMusicTrack track: (ArrayList<GenericMusicTrack>) resp.data.getTracks()) {
                        if (!mids.contains(track.mid)) {
                            mPaidsToRemove.add(paid);
                            loadMoreHelper.setCanLoadMore(false);
                            break;
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Applies all the unflags as one batch, with a single preference write and notice.
         */
        @Override
        protected void onPostExecute(final Void aVoid) {
            super.onPostExecute(aVoid);
            mCheckDownloadedPlaylistsTask = null;
            setPlaylistsDownloaded(mPaidsToRemove, false);
        }
    }

    /**
     * Gives a paid to tracks stored without one: it fetches the user's defaultPaid, sends the mids
     * to the server in batches and returns the updated tracks for indexing. A null result, when
     * there is no network or an exception occurs, makes it wait for a connectivity broadcast and
     * run again.
     */
    class LinkTracksTask extends AsyncTaskCompat<Void, Void, SavedTrack[]> {

        private BroadcastReceiver mReceiver;

        @Override
        protected SavedTrack[] doInBackground(final Void... params) {
            if (Utils.isNetworkAvailable(mContext)) {
                try {
                    return linkSavedTracks();
                } catch (Exception e) {
                    MwUtils.handleException(e);
                }
            }
            return null;
        }

        /**
         * An empty array still counts as success and sets the linked flag; only a null result
         * leads to another try.
         */
        @Override
        protected void onPostExecute(final SavedTrack[] savedTracks) {
            super.onPostExecute(savedTracks);
            if (savedTracks == null) {
                registerReceiver();
            } else {
                if (savedTracks.length > 0) {
                    saveTracks(savedTracks);
                }
                Prefs.IS_SAVED_TRACKS_LINKED.set(true);
                mLinkTracksTask = null;
            }
        }

        public void stop() {
            cancel(true);
            unregisterReceiver();
        }

        /**
         * One receiver per task instance; when a connectivity broadcast arrives with the network
         * up, the receiver unregisters itself and replaces mLinkTracksTask with a fresh task.
         */
        private void registerReceiver() {
            if (mReceiver == null) {
                mReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(final Context context, final Intent intent) {
                        if (Utils.isNetworkAvailable(context)) {
                            LinkTracksTask.this.unregisterReceiver();
                            mLinkTracksTask = new LinkTracksTask();
                            mLinkTracksTask.executeSlow();
                        }
                    }
                };
                mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }

        final void unregisterReceiver() {
            if (mReceiver != null) {
                mContext.unregisterReceiver(mReceiver);
                mReceiver = null;
            }
        }

        /**
         * SneakyThrows lets checked exceptions from ApiManager.execute propagate without a throws
         * clause; doInBackground catches them.
         */
        @lombok.SneakyThrows
        private SavedTrack[] linkSavedTracks() {
            final Collection<SavedTrack> tracksToUpdate = SavedTrack.SCHEMA.findWithoutPlaylist();
            if (tracksToUpdate.isEmpty()) {
                return new SavedTrack[0];
            } else {
                final String defaultPaid = ((ArrayList<UserInfo>)ApiManager.execute(mContext,
                        new UsersGetInfoRequest(), null)).get(0).defaultPaid;
                if (TextUtils.isEmpty(defaultPaid)) {
                    return new SavedTrack[0];
                } else {
                    // Example: 120 tracks send two batches of 50 from the loop, and the remaining
                    // 20 after it.
                    final int BATCH_SIZE = 50;
                    ArrayList<String> mids = new ArrayList<String>(BATCH_SIZE);
                    for (SavedTrack track: tracksToUpdate) {
                        // The paid is set on the loaded objects before any request is made; if a
                        // later batch throws, these objects are dropped along with the null
                        // result.
                        track.paid = defaultPaid;
                        mids.add(track.mid);
                        if (mids.size() == BATCH_SIZE) {
                            ApiManager.execute(mContext, new MusicAddRequest(mids), null);
                            mids.clear();
                        }
                    }
                    if (mids.size() > 0) {
                        ApiManager.execute(mContext, new MusicAddRequest(mids), null);
                    }
                    return tracksToUpdate.toArray(new SavedTrack[tracksToUpdate.size()]);
                }
            }
        }
    }

    /**
     * Writes a snapshot of the index to the database. The constructor copies each list on the
     * calling thread, so edits made after that do not affect this save; the background part
     * rewrites the rows and then deletes files that no row refers to.
     */
    class SaveTracksTask extends AsyncTaskCompat<Void, Void, Void> {

        private final Collection<ArrayList<SavedTrack>> mTracks;

        public SaveTracksTask() {
            mTracks = new ArrayList<ArrayList<SavedTrack>>(mPaidTracksMap.size());
            for (ArrayList<SavedTrack> tracks : mPaidTracksMap.values()) {
                mTracks.add(new ArrayList<SavedTrack>(tracks));
            }
        }

        @Override
        protected Void doInBackground(final Void... params) {
            final SQLiteDatabase db = Database.get();
            db.beginTransaction();
            try {
                // Delete items that are not in active playlists
                final Set<Long> ids = new HashSet<Long>();
                for (ArrayList<SavedTrack> tracks : mTracks) {
                    for (SavedTrack track: tracks) {
                        ids.add(track.getId());
                    }
                }
                for (SavedTrack track: (Collection<SavedTrack>) SavedTrack.SCHEMA.findAll()) {
                    if (!ids.contains(track.getId())) {
                        track.delete();
                        // A cancelled save returns inside the transaction without marking it
                        // successful, so endTransaction rolls back every change made so far and
                        // the file cleanup below is skipped.
                        if (isCancelled()) {
                            return null;
                        }
                    }
                }

                // Save active playlists
                for (ArrayList<SavedTrack> tracks : mTracks) {
                    for (int i = 0; i < tracks.size(); i++) {
                        final SavedTrack track = tracks.get(i);
                        // Position is rewritten from list order on every save, so the order in
                        // mPaidTracksMap is the order stored.
                        track.position = i;
                        track.save();
                        if (isCancelled()) {
                            return null;
                        }
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            // Delete orphan files
            final HashSet<File> files = getFiles(mContext);
            // Reads the rows again after the commit; each listed file that no row refers to is
            // deleted, and .tmp files are never in the set.
            for(SavedTrack track: (Collection<SavedTrack>) SavedTrack.SCHEMA.findAll()) {
                files.remove(track.file);
            }
            for(File file: files) {
                file.delete();
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Void aVoid) {
            // Clears the field and tells listeners the write finished.
            super.onPostExecute(aVoid);
            mSaveTracksTask = null;
            notifySaveFinished();
        }
    }

    /**
     * Routes download tasks back into the index: downloaded tracks go through
     * saveTracks(SavedTrack...), and removed ones go through removeTracks, which throws while the
     * index is locked.
     */
    class MyDownloadTaskListener implements PlaybackListener3 {

        @Override
        public void saveTracks(final SavedTrack... tracks) {
            SavedTracks.this.saveTracks(tracks);
        }

        @Override
        public void onTracksRemoved(final SavedTrack... tracks) {
            SavedTracks.this.removeTracks(tracks);
        }

        /**
         * Removes the task first, so hasTasks, isQueueEmpty and notifyDownloadFinished see it
         * gone; for an already cancelled task, this does nothing. A finished sync schedules the
         * next daily refresh. A playlist task sets its flag to whether it completed, so an
         * incomplete run clears the flag. The wake lock is released once no tasks remain.
         */
        @Override
        public void onTaskFinished(final PlayerLoadTask task, final boolean completed) {
            removeTask(task.getKey());
            if (task instanceof DownloadTaskSync) {
                PlayerIntents.scheduleDailyRefresh(mContext);
            } else if (task instanceof DownloadTaskPlaylist) {
                setPlaylistDownloaded(((DownloadTaskPlaylist)task).getPaid(), completed);
            }
            if (mDownloadTasks.isEmpty()) {
                mWakeLockEx.release(0);
            }
            notifyDownloadFinished();
        }

        @Override
        public boolean isQueueEmpty() {
            return mDownloadTasks.isEmpty();
        }
    }

    public interface IterateTracksCallback {
        void onTrack(final String paid, final SavedTrack track);
    }
}
