/*
 * Builds the player's notification from PlayerController2's state and current track. The same view
 * builder is used twice: once for the small layout, and once for the expanded layout on API 16 and
 * later. Each control button sends a service PendingIntent built from PlayerIntents. Tapping the
 * body opens StartupActivity. The class is static-only.
 */
package ru.pelraro.mymusic.service.player;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.screen.StartupActivity;
import ru.pelraro.mymusic.utils.UiUtils;

class Notifications {
    private Notifications() {}

    /**
     * coverBitmap may be null; the view then shows a placeholder picked from the track title. The
     * track from getProgress() must be non-null because both views dereference it.
     */
    public static Notification createNotification(Context context, PlayerController2 player, Bitmap coverBitmap) {
        PlayerState playerState = player.getPlayerStatus();
        PlayerTrack track = player.getProgress().getTrack();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // The notification is rebuilt on every change, so alerting only once stops each rebuild
        // from sounding; a zero, hidden timestamp keeps the time from showing.
        builder.setOnlyAlertOnce(true);
        builder.setContent(createNotificationView(context, R.layout.notification_small, playerState, track, coverBitmap));
        builder.setSmallIcon(R.drawable.ic_stat_song);
        builder.setWhen(0);
        builder.setShowWhen(false);

        Intent notificationIntent = Intent.makeMainActivity(new ComponentName(context, StartupActivity.class));
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        builder.setContentIntent(intent);

        // Public visibility lets the controls show on the lock screen.
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        Notification notification = builder.build();
        // bigContentView exists only from API 16.
        if (Build.VERSION.SDK_INT >= 16) {
            notification.bigContentView = createNotificationView(context, R.layout.notification_full,
                    playerState, track, coverBitmap);
        }

        return notification;
    }

    private static RemoteViews createNotificationView(Context context, int resId, PlayerState playerState, MusicTrack track, Bitmap coverBitmap) {
        // Layouts are resolved in this fixed package, so it must match the app's package name.
        RemoteViews view = new RemoteViews("ru.pelraro.mymusic", resId);

        view.setTextViewText(R.id.notification_title, track.getDisplayTitle(context));
        view.setTextViewText(R.id.notification_author, track.getDisplayArtist(context));
        if (coverBitmap == null)
            view.setImageViewResource(R.id.notification_cover,
                    UiUtils.pickBgBig(track.title));
        else
            view.setImageViewBitmap(R.id.notification_cover, coverBitmap);

        view.setOnClickPendingIntent(R.id.notification_remove, createStopIntent(context));
        view.setOnClickPendingIntent(R.id.notification_next, createNextIntent(context));
        view.setOnClickPendingIntent(R.id.notification_prev, createPrevIntent(context));

        // PLAYING shows pause and PAUSED shows play, each with its own intent. In any other state,
        // visibility and the play or pause click actions stay as the layout defines them,
        // including the loading indicator.
        switch (playerState) {
            case PLAYING:
                view.setViewVisibility(R.id.notification_play, View.GONE);
                view.setViewVisibility(R.id.notification_pause, View.VISIBLE);
                view.setViewVisibility(R.id.notification_loading, View.GONE);
                view.setOnClickPendingIntent(R.id.notification_pause, createPauseIntent(context));
                break;
            case PAUSED:
                view.setViewVisibility(R.id.notification_play, View.VISIBLE);
                view.setViewVisibility(R.id.notification_pause, View.GONE);
                view.setViewVisibility(R.id.notification_loading, View.GONE);
                view.setOnClickPendingIntent(R.id.notification_play, createResumeIntent(context));
                break;
        }
        return view;
    }

    private static PendingIntent createStopIntent(Context context) {
        return createActionIntent(context, PlayerIntents.stopIntent(context));
    }

    private static PendingIntent createNextIntent(Context context) {
        return createActionIntent(context, PlayerIntents.nextIntent(context));
    }

    private static PendingIntent createPrevIntent(Context context) {
        return createActionIntent(context, PlayerIntents.prevIntent(context));
    }

    private static PendingIntent createPauseIntent(Context context) {
        return createActionIntent(context, PlayerIntents.pauseIntent(context));
    }

    private static PendingIntent createResumeIntent(Context context) {
        return createActionIntent(context, PlayerIntents.resumeIntent(context));
    }

    /**
     * Every action uses request code 0 with FLAG_UPDATE_CURRENT. Android tells PendingIntents
     * apart by action, data and component, not extras, so the five buttons stay separate only if
     * PlayerIntents makes those differ.
     */
    private static PendingIntent createActionIntent(Context context, Intent intent) {
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
