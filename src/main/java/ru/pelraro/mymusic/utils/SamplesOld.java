/*
 * Plays short preview clips for a list of tracks and keeps the downloaded clips in a cache
 * subdirectory. setTracks cancels earlier work and starts a LoadTask. The task first reports clips
 * already on disk, then downloads missing ones outward from the start index, and finally trims the
 * cache. Each reported mid passes through onTracksDownloaded into mDownloadedMids. A mid requested
 * before its clip arrives waits in mPlayMid and starts once that mid is reported. Playback uses
 * one MediaPlayer, rebuilt for every clip, prepared asynchronously and started by
 * MyPlayerListener.
 */
package ru.pelraro.mymusic.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.lanberen.hlplib.http.downloadfile.DownloadFile;
import com.lanberen.hlplib.http.downloadfile.DownloadFileListener;
import com.lanberen.hlplib.threading.AsyncTaskCompat;
import com.lanberen.hlplib.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import ru.pelraro.mymusic.api.model.MusicTrack;

@Deprecated
public class SamplesOld {
    private static final String LOG_TAG = "Samples";

    /**
     * Size budget for the cache directory: deleteFiles keeps the newest files until their total
     * passes this value, then removes older files that do not belong to the current list.
     */
    private static final long MAX_FILES_SIZE = 10 * 1024 * 1024; // 10 MiB

    final Context mContext;
    final File mDir;

    /**
     * Mids whose clip file is known to exist; filled only by onTracksDownloaded and cleared by
     * release.
     */
    private final Set mDownloadedMids;
    private List mTracks;
    /**
     * Mid waiting to be played once its clip is reported; null when nothing is pending.
     */
    private String mPlayMid;
    MediaPlayer mPlayer;
    private LoadTask mLoadTask;

    public SamplesOld(Context context) {
        mContext = context.getApplicationContext();
        mDir = new File(context.getCacheDir(), "Previews");
        mDownloadedMids = new HashSet();
    }

    /**
     * Creates the player lazily; the listener holds this object so onPrepared can start playback
     * and onError can drop the player.
     */
    private void initPlayer() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            MyPlayerListener listener = new MyPlayerListener(this);
            mPlayer.setOnPreparedListener(listener);
            mPlayer.setOnErrorListener(listener);
        }
    }

    final void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Resets all state so a new list can start. Cancelling with true is seen by the download
     * listener through LoadTask.isCancelled. Because mDownloadedMids is cleared, files already on
     * disk count again only after the next task reports them.
     */
    public void release() {
        releasePlayer();
        mPlayMid = null;
        if (mLoadTask != null) {
            mLoadTask.cancel(true);
            mLoadTask = null;
        }

        mTracks = null;
        mDownloadedMids.clear();
    }

    /**
     * startIndex must be a valid index into tracks. Its mid becomes pending, so it starts as soon
     * as the task reports it, usually right after the on-disk check. A null list only clears the
     * current state.
     */
    public void setTracks(List tracks, int startIndex) {
        MwLog.d(LOG_TAG, "setTracks", "tracks", tracks, "playIndex", startIndex);
        release();
        if (tracks != null) {
            mTracks = tracks;
            final MusicTrack track = (MusicTrack) tracks.get(startIndex);
            mPlayMid = track.mid;
            mLoadTask = new LoadTask(this, mTracks, startIndex);
            mLoadTask.executeSlow();
        }
    }

    /**
     * Relies on an earlier setTracks; if the clip is already downloaded the player is restarted
     * with it, otherwise the mid is remembered and played when it arrives.
     */
    public void play(int index) {
        MwLog.d(LOG_TAG, "play", "index", index);
        final MusicTrack track = (MusicTrack) mTracks.get(index);
        final String mid = track.mid;
        if (!play(mid)) // not yet downloaded
            mPlayMid = mid;
    }

    public void stop() {
        releasePlayer();
    }

    /**
     * Returns false only when the clip is not known to be downloaded. Any existing player is
     * released first so each clip gets a fresh MediaPlayer. A failure to set the file releases the
     * player but still returns true.
     */
    private boolean play(String mid) {
        MwLog.d(LOG_TAG, "play", "mid", mid);
        if (mDownloadedMids.contains(mid)) {
            releasePlayer();
            initPlayer();
            try {
                MwUtils.setMediaPlayerFile(mPlayer, getFile(mid));
                mPlayer.prepareAsync();
                return true;
            } catch (IOException e) {
                MwUtils.handleException(e);
                releasePlayer();
            }
            return true;
        }
        return false;
    }

    /**
     * Receives mids from the load task's progress and retries the pending mid after each batch,
     * clearing it once play accepts it.
     */
    final void onTracksDownloaded(String... mids) {
        MwLog.d(LOG_TAG, "onTracksDownloaded", "mids", mids);
        Collections.addAll(mDownloadedMids, mids);
        if (mPlayMid != null && play(mPlayMid)) {
            mPlayMid = null;
        }
    }

    /**
     * Drops the reference to the finished task so release does not cancel it.
     */
    final void onLoadFinished() {
        MwLog.d(LOG_TAG, "onLoadFinished");
        mLoadTask = null;
    }

    private File getFile(String mid) {
        return new File(mDir, MusicTrack.toCacheKey(mid));
    }

    private File getFile(MusicTrack track) {
        return getFile(track.mid);
    }

    /**
     * Background worker for one list; mFileList is built so that index i matches track i, and
     * mFileSet protects those files from trimming.
     */
    class LoadTask extends AsyncTaskCompat<Void, String, Void> {
        final SamplesOld samples;

        private final List mTracks;
        private final int mStartIndex;
        private final List mFileList;
        private final Set mFileSet;

        public LoadTask(SamplesOld samples, List tracks, int startIndex) {
            this.samples = samples;
            mTracks = tracks;
            mStartIndex = startIndex;

            mFileList = new ArrayList(mTracks.size());
            for (Iterator iterator = mTracks.iterator(); iterator.hasNext();) {
                final MusicTrack track = (MusicTrack) iterator.next();
                mFileList.add(samples.getFile(track));
            }

            mFileSet = new HashSet(mFileList);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Nothing is done if the cache directory cannot be created; otherwise trimming runs
            // even when the check or the downloads throw.
            if (samples.mDir.exists() || samples.mDir.mkdirs()) {
                try {
                    checkDownloadedFiles();
                    downloadFiles();
                } finally {
                    deleteFiles();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            samples.onLoadFinished();
        }

        @Override
        protected void onProgressUpdate(String... valuesIn) {
            super.onProgressUpdate(valuesIn);
            samples.onTracksDownloaded(valuesIn);
        }

        /**
         * Touching each existing file's modification time makes current clips sort as newest in
         * deleteFiles; the mids found are published in one batch.
         */
        private void checkDownloadedFiles() {
            final Set mids = new HashSet();
            for (int i = 0; i < mTracks.size(); i++) {
                File file = (File) mFileList.get(i);
                if (file.exists()) {
                    file.setLastModified(System.currentTimeMillis());
                    mids.add(((MusicTrack) mTracks.get(i)).mid);
                }
            }
            if (!mids.isEmpty())
                publishProgress((String[]) mids.toArray(new String[mids.size()]));
        }

        private void downloadFiles() {
            DownloadFileListener listener = new DownloadFileListener() {
                @Override
                public void onProgress(long totalRead, long contentLength, int percent) {}

                @Override
                public boolean isCancelled() {
                    return LoadTask.this.isCancelled();
                }
            };

            // Alternate between tracks before and after the start index
            int backward = mStartIndex;
            int forward = mStartIndex + 1;
            final int size = mTracks.size();
            // Example with size 3 and start index 1: indices are visited as 1, 2, 0, after which
            // backward is -1 and forward is 3, ending the loop. When one side runs out, the
            // ternaries pick the other side's index.
            boolean forwrd = false;
            while (backward >= 0 || forward < size) {
                int index;
                if (forwrd) {
                    index = (forward < size) ? forward : backward;
                } else {
                    index = (backward >= 0) ? backward : forward;
                }

                MwLog.d(LOG_TAG, "downloadFiles", "index", index);

                MusicTrack track = (MusicTrack) mTracks.get(index);
                File file = (File) mFileList.get(index);
                // Files already cached are skipped. A successful download is stamped as new and
                // reported on its own, and any exception only skips this track.
                if (!file.exists()) {
                    try {
                        final String url = track.getPlayableLinkSample();
                        MwLog.d(LOG_TAG, "downloadFile", "url", url);
                        if (DownloadFile.downloadFile(samples.mContext, url, file, false, listener)) {
                            file.setLastModified(System.currentTimeMillis());
                            publishProgress(new String[] {track.mid});
                        }
                    } catch (Exception e) {
                        MwUtils.handleException(e);
                    }
                }

                if (forwrd) {
                    forward++;
                } else {
                    backward--;
                }
                forwrd = !forwrd;
            }
        }

        /**
         * Example with the 10 MiB budget and files of 6, 5 and 3 MiB from newest to oldest: the
         * first keeps the sum at 6. The second raises it to 11 and is deleted unless it belongs to
         * the current list. The third, with the sum no longer growing, is deleted under the same
         * condition.
         */
        private void deleteFiles() {
            final File[] files = samples.mDir.listFiles();
            if (files != null) {
                // Sorted newest first, so the most recently used clips fill the budget.
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        return Utils.compareLongs(rhs.lastModified(), lhs.lastModified());
                    }
                });

                long sum = 0;
                for (File file : files) {
                    if (sum <= MAX_FILES_SIZE)
                        sum += file.length();
                    if (sum > MAX_FILES_SIZE && !mFileSet.contains(file))
                        file.delete();
                }
            }
        }
    }

    class MyPlayerListener implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
        final SamplesOld samples;

        MyPlayerListener(SamplesOld samples) {
            this.samples = samples;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // The player may have been released and nulled while preparing, so start only if one
            // is still held.
            if (samples.mPlayer != null)
                samples.mPlayer.start();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning true tells MediaPlayer the error was handled; the player is released and
            // the next play builds a new one.
            samples.releasePlayer();
            return true;
        }
    }

}
