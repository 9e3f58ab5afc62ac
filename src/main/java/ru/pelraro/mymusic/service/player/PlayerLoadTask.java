/*
 * Runs track downloads in the background for PlayerController3. Subclasses supply the background
 * work and containsTrack. downloadTracks writes each track to a temporary file, renames it into
 * the download folder and posts a SavedTrack to the listener on the main thread. Progress goes
 * through publishProgress into onProgressUpdate, which rebuilds one shared notification when the
 * task is visible. pause and stop set the paused flag that checkCancelled waits on before each
 * track, and abort cancels with an interrupt. The listener learns the outcome from onPostExecute,
 * where a null result is success, or from onCancelled as a failure.
 */
package ru.pelraro.mymusic.service.player;

import android.app.PendingIntent;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.lanberen.hlplib.utils.AndroidUtils;
import com.lanberen.hlplib.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.CancellationException;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.base.AppPreferences;

/**
 * A download task of PlayerController3: fetches tracks into the download folder (obfuscated by
 * ProgressStreamCopier), hands each saved track to the listener on the main thread and reports
 * progress in a notification when visible. The result is null on success or a PlayerErrorInfo.
 */
abstract class PlayerLoadTask extends AsyncTask<Object, Object, Object> {
    private static final int NOTIFICATION_ID = 2;

    final Context context;
    private PlaybackListener3 listener;
    private final boolean visible;
    /**
     * Random for each task, so two tasks with the same tracks still have different keys.
     */
    private final String key = UUID.randomUUID().toString();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the background result once onPostExecute runs. It stays null before that and after a
     * cancel, so null alone does not mean success.
     */
    private Object outcome;
    private boolean paused;
    /**
     * The last progress values drawn. It is null until the first visible update, is used to redraw
     * on pause or resume, and decides whether the notification must be cleared at the end.
     */
    private Object[] shown;

    PlayerLoadTask(Context context, PlaybackListener3 listener, boolean visible) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.visible = visible;
    }

    public abstract boolean containsTrack(String playlistId, String trackId);

    public String getKey() {
        return key;
    }

    public Object getOutcome() {
        return outcome;
    }

    /** No callbacks reach the listener afterwards. */
    void release() {
        listener = null;
    }

    void abort() {
        // The interrupt also breaks a wait in checkCancelled, which then throws
        // CancellationException.
        cancel(true);
    }

    synchronized void pause() {
        paused = true;
        // Redraws the notification at once, so its action switches to resume without waiting for
        // the next progress value.
        if (shown != null) {
            onProgressUpdate(shown);
        }
    }

    /** Ends a pause, so the download goes on. */
    synchronized void stop() {
        paused = false;
        // Wakes the worker thread blocked in checkCancelled.
        notifyAll();
        if (shown != null) {
            onProgressUpdate(shown);
        }
    }

    /** Waits while paused; throws once the task is cancelled. */
    final void checkCancelled() {
        synchronized (this) {
            try {
                // The loop checks again after each wakeup, so the thread goes on only once paused
                // is cleared or the task is cancelled.
                while (paused && !isCancelled()) {
                    wait();
                }
            } catch (InterruptedException e) {
                throw new CancellationException();
            }
        }
        // Checked after the wait as well, so a task cancelled while not paused still stops here.
        if (isCancelled()) {
            throw new CancellationException();
        }
    }

    final void publishTrackProgress(MusicTrack track, int progress, int index, int count) {
        publishProgress(track, progress, index, count);
    }

    final void updateProgress(int textRes, int progress, int index, int count) {
        publishProgress(textRes, progress, index, count);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // The values are a MusicTrack or a string resource id, then a percent, a zero-based index
        // and a total count. A negative percent shows an indeterminate bar.
        if (visible && !isCancelled()) {
            shown = values;
            String text = values[0] instanceof MusicTrack ? String.valueOf(((MusicTrack) values[0]).title) : context.getString((Integer) values[0]);
            int progress = (Integer) values[1];
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle(text)
                    .setOngoing(true)
                    .setProgress(100, Math.max(progress, 0), progress < 0)
                    // The user pauses and resumes the download from here.
                    .addAction(0, context.getString(paused ? R.string.download_resume : R.string.download_pause),
                            PendingIntent.getService(context, 0, paused ? PlayerIntents.resumeDownloadIntent(context) : PlayerIntents.pauseDownloadIntent(context), PendingIntent.FLAG_IMMUTABLE));
            int count = (Integer) values[3];
            // For example, index 2 of a count of 5 shows 3/5. A single track shows no counter.
            if (count > 1) {
                builder.setContentInfo(((Integer) values[2] + 1) + "/" + count);
            }
            // Because the id is fixed, every visible task replaces the same notification instead
            // of adding its own.
            AndroidUtils.getNotificationManager(context).notify(NOTIFICATION_ID, builder.build());
        }
    }

    /**
     * Downloads every track that has no file yet. A failed track is skipped and the last error is
     * returned; cancelling throws out of the loop.
     */
    final PlayerErrorInfo downloadTracks(Collection<PlaylistTracks> lists) {
        // Falls back to the first music directory when no download directory is set. If there is
        // neither, or the folder cannot be created, the whole call fails with an empty
        // PlayerErrorInfo before any track is fetched.
        File dir = AppPreferences.getDownloadDirectory();
        if (dir == null && !PlayerController3.getMusicDirs(context).isEmpty()) {
            dir = (File) PlayerController3.getMusicDirs(context).get(0);
        }
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return new PlayerErrorInfo();
        }
        // The total spans all playlists, so the counter runs over the whole batch. For example,
        // lists of 2 and 3 tracks show 1/5 through 5/5.
        int count = 0;
        for (PlaylistTracks list : lists) {
            count += list.tracks.size();
        }
        int index = 0;
        PlayerErrorInfo error = null;
        for (PlaylistTracks list : lists) {
            for (MusicTrack track : list.tracks) {
                checkCancelled();
                // The index goes up even for tracks that later fail or already exist, which keeps
                // the counter in step with the loop.
                publishTrackProgress(track, 0, index++, count);
                // The file name comes from the track mid alone. The same track in two playlists
                // therefore shares one file, and the second copy is not fetched.
                File file = new File(dir, Utils.stringToFileName(track.mid));
                try {
                    if (!file.exists()) {
                        // Each download gets its own ProgressListener that covers only this track
                        // and its playlist; the second argument is the opposite of visible.
                        downloadFile(track, file, new ProgressListener(this, !visible,
                                Collections.singletonList(new PlaylistTracks(list.key, Collections.singletonList(track)))));
                    }
                } catch (IOException e) {
                    // Only the last failure is kept, so earlier ones are overwritten. A failed
                    // track never reaches the listener.
                    error = new PlayerErrorInfo(e);
                    continue;
                }
                // Also built for files already on disk, so those tracks are still handed to the
                // listener.
                final SavedTrack saved = new SavedTrack(track, list.key, file);
                // The listener is read when the post runs on the main thread, so tracks that
                // finish after release are dropped.
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.saveTracks(saved);
                    }
                });
            }
        }
        return error;
    }

    private void downloadFile(MusicTrack track, File file, ProgressListener progress) throws IOException {
        // Thrown as an IOException, so downloadTracks treats it as a failure of this track and
        // moves on to the next one.
        if (AppPreferences.isWifiOnly() && !AndroidUtils.isWifiConnected(context)) {
            throw new IOException("Wi-Fi only");
        }
        File tmp = new File(file.getPath() + ".tmp");
        // Every way out but the rename deletes the part fetched, a cancel or a failure within the copy too.
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(track.getPlayableLink()).openConnection();
            try {
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(tmp);
                try {
                    ProgressStreamCopier copier = new ProgressStreamCopier(this);
                    // getContentLength returns -1 when the server sends no length.
                    copier.total = connection.getContentLength();
                    copier.process(in, out, progress);
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
            // Stops a cancel that let the copy return from renaming a partial temporary file into
            // place.
            if (isCancelled()) {
                throw new CancellationException();
            }
            // After a successful rename, the delete in the finally block finds no temporary file
            // and does nothing.
            if (!tmp.renameTo(file)) {
                throw new IOException("Cannot rename " + tmp);
            }
        } finally {
            tmp.delete();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        outcome = result;
        if (shown != null) {
            AndroidUtils.getNotificationManager(context).cancel(NOTIFICATION_ID);
        }
        if (listener != null) {
            // Success here means the background work returned null, that is, no error was
            // reported.
            listener.onTaskFinished(this, result == null);
        }
    }

    @Override
    protected void onCancelled() {
        // Only the task that shows the notification takes it away: a waiting one leaves the paused one's.
        if (shown != null) {
            AndroidUtils.getNotificationManager(context).cancel(NOTIFICATION_ID);
        }
        if (listener != null) {
            listener.onTaskFinished(this, false);
        }
    }

    static void appendTracks(StringBuilder builder, SavedTrack[] tracks) {
        for (SavedTrack track : tracks) {
            // Writes a paid/mid pair for each track, each followed by a space. Two tracks give
            // "p1/a p2/b " with a trailing space.
            builder.append(track.paid).append('/').append(track.mid).append(' ');
        }
    }
}
