/*
 * Builds and sends the intents that drive PlayerService: playback controls, logout, downloads,
 * saved-track maintenance, sync and its alarm scheduling. Each action is an explicit intent to
 * PlayerService carrying one of the ACTION constants, and each builder has a start twin that hands
 * the result to Context.startService. Extras carry the paid value, a track list, a mid or a
 * message resource, while the download-cancel intent puts paid in its data URI. Sync alarms use
 * request codes derived from the delay, which cancelRefresh must rebuild exactly to find them.
 */
package ru.pelraro.mymusic.service.player;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import com.lanberen.hlplib.utils.AndroidUtils;

import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.base.MusicApp;
import ru.pelraro.mymusic.utils.AppUtils;

public final class PlayerIntents {

    /**
     * Actions are built from PlayerService's class by getPrefKeyCompat; this is the only public
     * action, the others are package-private.
     */
    public static final String ACTION_LISTEN_LIMIT_REACHED = AppUtils.getPrefKeyCompat(PlayerService.class, "UNREG_LIMIT_REACHED");
    static final String ACTION_STOP = AppUtils.getPrefKeyCompat(PlayerService.class, "STOP");
    static final String ACTION_LOGOUT = AppUtils.getPrefKeyCompat(PlayerService.class, "LOGOUT");
    static final String ACTION_PAUSE = AppUtils.getPrefKeyCompat(PlayerService.class, "PAUSE");
    static final String ACTION_REWIND = AppUtils.getPrefKeyCompat(PlayerService.class, "REWIND");
    static final String ACTION_RESUME = AppUtils.getPrefKeyCompat(PlayerService.class, "RESUME");
    static final String ACTION_TOGGLE_RESUME_PAUSE = AppUtils.getPrefKeyCompat(PlayerService.class, "TOGGLE_RESUME_PAUSE");
    static final String ACTION_NEXT = AppUtils.getPrefKeyCompat(PlayerService.class, "NEXT");
    static final String ACTION_PREV = AppUtils.getPrefKeyCompat(PlayerService.class, "PREV");
    static final String ACTION_START_DOWNLOAD_TRACKS = AppUtils.getPrefKeyCompat(PlayerService.class, "START_DOWNLOAD_TRACKS");
    static final String ACTION_START_DOWNLOAD_PLAYLIST = AppUtils.getPrefKeyCompat(PlayerService.class, "START_DOWNLOAD_PLAYLIST");
    static final String ACTION_START_SYNC = AppUtils.getPrefKeyCompat(PlayerService.class, "START_SYNC");
    static final String ACTION_PAUSE_DOWNLOAD = AppUtils.getPrefKeyCompat(PlayerService.class, "PAUSE_DOWNLOAD");
    static final String ACTION_RESUME_DOWNLOAD = AppUtils.getPrefKeyCompat(PlayerService.class, "RESUME_DOWNLOAD");
    static final String ACTION_CANCEL_DOWNLOAD = AppUtils.getPrefKeyCompat(PlayerService.class, "CANCEL_DOWNLOAD");
    static final String ACTION_CANCEL_SYNC = AppUtils.getPrefKeyCompat(PlayerService.class, "CANCEL_SYNC");
    static final String ACTION_REMOVE_SAVED_TRACKS = AppUtils.getPrefKeyCompat(PlayerService.class, "REMOVE_SAVED_TRACKS");
    static final String ACTION_REFRESH_SAVED_TRACKS = AppUtils.getPrefKeyCompat(PlayerService.class, "REFRESH_SAVED_TRACKS");

    /**
     * Extra keys come from getPrefKey, unlike the actions; the service must read them with these
     * same constants for the values to match.
     */
    static final String EXTRA_TRACKS = AppUtils.getPrefKey(PlayerService.class, "TRACKS");
    static final String EXTRA_MID = AppUtils.getPrefKey(PlayerService.class, "MID");
    static final String EXTRA_PAID = AppUtils.getPrefKey(PlayerService.class, "PAID");
    static final String EXTRA_MESSAGE = AppUtils.getPrefKey(PlayerService.class, "MESSAGE");

    /**
     * Holds only static helpers and is never instantiated.
     */
    private PlayerIntents() {
    }

    /**
     * The component makes this an explicit intent, so it reaches PlayerService regardless of
     * intent filters; no data URI is set here.
     */
    private static Intent createIntent(Context context, String action) {
        return new Intent(action, null, context, PlayerService.class);
    }

    private static PendingIntent createPendingService(Context context, Intent intent, int flags) {
        return PendingIntent.getService(context, 0, intent, flags);
    }

    /**
     * Builders only create the intent; the matching start methods send it to the service through
     * startService.
     */
    public static Intent resumeIntent(Context context) {
        return createIntent(context, ACTION_RESUME);
    }

    public static void startResume(final Context context) {
        context.startService(resumeIntent(context));
    }

    public static Intent pauseIntent(final Context context) {
        return createIntent(context, ACTION_PAUSE);
    }

    public static void startPause(final Context context) {
        context.startService(pauseIntent(context));
    }

    public static Intent toggleResumePauseIntent(final Context context) {
        return createIntent(context, ACTION_TOGGLE_RESUME_PAUSE);
    }

    public static void startToggleResumePause(final Context context) {
        context.startService(toggleResumePauseIntent(context));
    }

    public static Intent rewindIntent(final Context context) {
        return createIntent(context, ACTION_REWIND);
    }

    public static void startRewind(final Context context) {
        context.startService(rewindIntent(context));
    }

    public static Intent nextIntent(final Context context) {
        return createIntent(context, ACTION_NEXT);
    }

    public static void startNext(final Context context) {
        context.startService(nextIntent(context));
    }

    public static Intent prevIntent(final Context context) {
        return createIntent(context, ACTION_PREV);
    }

    public static void startPrev(final Context context) {
        context.startService(prevIntent(context));
    }

    public static Intent stopIntent(final Context context) {
        return createIntent(context, ACTION_STOP);
    }

    /**
     * message is a string resource id, stored as an int under EXTRA_MESSAGE on an ordinary stop
     * intent.
     */
    public static Intent stopIntentWithMessage(Context context, int message) {
        final Intent intent = createIntent(context, ACTION_STOP);
        intent.putExtra(EXTRA_MESSAGE, message);
        return intent;
    }

    public static void startStop(final Context context) {
        context.startService(stopIntent(context));
    }

    public static void startStopWithMessage(Context context, int res) {
        context.startService(stopIntentWithMessage(context, res));
    }

    public static Intent logoutIntent(final Context context) {
        return createIntent(context, ACTION_LOGOUT);
    }

    public static void startLogout(final Context context) {
        context.startService(logoutIntent(context));
    }

    /**
     * putParcelableArrayListExtra only accepts an ArrayList, so an ArrayList is passed through and
     * any other collection is copied into a new one; the paid value rides along under EXTRA_PAID.
     */
    public static Intent downloadTracksIntent(Context context, String paid, Collection<MusicTrack> tracks) {
        final Intent intent = createIntent(context, ACTION_START_DOWNLOAD_TRACKS);
        intent.putExtra(EXTRA_PAID, paid);
        if (tracks instanceof ArrayList) {
            //noinspection unchecked
            intent.putParcelableArrayListExtra(EXTRA_TRACKS, (ArrayList<MusicTrack>) AndroidUtils.identity(tracks));
        } else {
            intent.putParcelableArrayListExtra(EXTRA_TRACKS, new ArrayList<MusicTrack>(tracks));
        }
        return intent;
    }

    public static Intent downloadTrackIntent(Context context, String paid, MusicTrack track) {
        // Collections.singletonList is not an ArrayList, so a single track takes the copying path
        // as a one-element list.
        return downloadTracksIntent(context, paid, Collections.singletonList(track));
    }

    public static void startDownloadTracks(final Context context, String paid, Collection<MusicTrack> tracks) {
        context.startService(downloadTracksIntent(context, paid, tracks));
    }

    public static void startDownloadTrack(final Context context, String paid, MusicTrack track) {
        context.startService(downloadTrackIntent(context, paid, track));
    }

    public static Intent downloadPlaylistIntent(Context context, String paid) {
        final Intent intent = createIntent(context, ACTION_START_DOWNLOAD_PLAYLIST);
        intent.putExtra(EXTRA_PAID, paid);
        return intent;
    }

    public static void startDownloadPlaylist(final Context context, String paid) {
        context.startService(downloadPlaylistIntent(context, paid));
    }

    public static Intent syncIntent(final Context context) {
        return createIntent(context, ACTION_START_SYNC);
    }

    public static void startSync(final Context context) {
        context.startService(syncIntent(context));
    }

    /**
     * Schedules a one-shot sync after delay milliseconds of elapsed time, waking the device. The
     * request code is the hash of the delay, so each distinct delay gets its own PendingIntent; a
     * 30000 ms delay hashes to request code 30000 and can be pending alongside the day-long one.
     */
    public static void scheduleAlarm(Context context, long delay) {
        // the request code depends on the delay
        PendingIntent pendingIntent = PendingIntent.getService(context, Long.valueOf(delay).hashCode(), syncIntent(context), PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = AndroidUtils.getAlarmManager(context);
        // Cancelling first drops any earlier alarm for the same delay before the new time is set.
        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, pendingIntent);
    }

    public static void scheduleRefresh(final Context context) {
        // Thirty seconds, which gives request code 30000; cancelRefresh rebuilds this exact value.
        scheduleAlarm(context, 30 * DateUtils.SECOND_IN_MILLIS);
    }

    public static void scheduleDailyRefresh(final Context context) {
        // One day, with its own request code, so it can coexist with the thirty-second alarm.
        scheduleAlarm(context, DateUtils.DAY_IN_MILLIS);
    }

    /**
     * Both PendingIntents are rebuilt with the same request codes, intent and flag as
     * scheduleAlarm so AlarmManager matches and cancels them; alarms scheduled with any other
     * delay are not touched here.
     */
    public static void cancelRefresh(final Context context) {
        final AlarmManager alarmManager = AndroidUtils.getAlarmManager(context);
        alarmManager.cancel(PendingIntent.getService(context, Long.valueOf(30 * DateUtils.SECOND_IN_MILLIS).hashCode(), syncIntent(context), PendingIntent.FLAG_ONE_SHOT));
        alarmManager.cancel(PendingIntent.getService(context, Long.valueOf(DateUtils.DAY_IN_MILLIS).hashCode(), syncIntent(context), PendingIntent.FLAG_ONE_SHOT));
    }

    public static Intent cancelSyncIntent(Context context) {
        final Intent intent = createIntent(context, ACTION_CANCEL_SYNC);
        return intent;
    }

    public static void startCancelSync(Context context) {
        context.startService(cancelSyncIntent(context));
    }

    static Intent pauseDownloadIntent(final Context context) {
        return createIntent(context, ACTION_PAUSE_DOWNLOAD);
    }

    static Intent resumeDownloadIntent(final Context context) {
        return createIntent(context, ACTION_RESUME_DOWNLOAD);
    }

    /**
     * Putting paid in the data URI, rather than an extra, makes intents for different paid values
     * distinct under Intent.filterEquals.
     */
    static Intent cancelDownloadIntent(final Context context, String paid) {
        Intent intent = createIntent(context, ACTION_CANCEL_DOWNLOAD);
        intent.setData(Uri.parse(paid));
        return intent;
    }

    public static void startCancelDownload(final Context context, String paid) {
        context.startService(cancelDownloadIntent(context, paid));
    }

    public static Intent removeSavedTracksIntent(Context context, String paid, String mid) {
        final Intent intent = createIntent(context, ACTION_REMOVE_SAVED_TRACKS);
        intent.putExtra(EXTRA_PAID, paid);
        intent.putExtra(EXTRA_MID, mid);
        return intent;
    }

    public static void startRemoveSavedTracks(final Context context, String paid, String mid) {
        context.startService(removeSavedTracksIntent(context, paid, mid));
    }

    public static Intent refreshSavedTracksIntent(final Context context) {
        return createIntent(context, ACTION_REFRESH_SAVED_TRACKS);
    }

    public static void startRefreshSavedTracks(final Context context) {
        context.startService(refreshSavedTracksIntent(context));
    }

    /**
     * Uses the application instance as its context, so it can be called where no context is at
     * hand.
     */
    public static void startRefreshNow() {
        startRefreshSavedTracks(MusicApp.getInstance());
    }
}
