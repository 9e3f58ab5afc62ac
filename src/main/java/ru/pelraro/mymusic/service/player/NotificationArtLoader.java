/*
 * Loads the small cover image of one track and, when it arrives, rebuilds the foreground
 * notification with it. Both result paths, a resource id or a decoded bitmap, end in applyBitmap,
 * which drops the image if the player is gone or is now on another track.
 */
package ru.pelraro.mymusic.service.player;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanberen.hlplib.utils.BitmapUtils;
import com.lanberen.hlplib.utils.ImageLoadTask;

import ru.pelraro.mymusic.api.model.MusicTrack;

class NotificationArtLoader extends ImageLoadTask<PlayerService> {
    final PlayerService service;
    private final MusicTrack track;

    @Override
    protected void showResource(PlayerService playerService, int res) {
        applyResource(playerService, res);
    }

    @Override
    protected void showBitmap(PlayerService playerService, Bitmap bitmap, boolean fromCache) {
        applyBitmap(playerService, bitmap, fromCache);
    }

    public NotificationArtLoader(PlayerService service, Context context, MusicTrack track) {
        // The track must be non-null, since its coverUrlSmall is read here as the image source.
        super(context, 0, 0, track.coverUrlSmall, 0, 0, false, false);
        this.service = service;
        this.track = track;
    }

    protected void applyResource(PlayerService playerService, int res) {
        // A resource result is decoded into a bitmap and treated as not coming from cache.
        applyBitmap(playerService, BitmapUtils.loadBitmap(this.service, res), false);
    }

    protected void applyBitmap(PlayerService playerService, Bitmap bitmap, boolean fromCache) {
        if (this.service.player != null) {
            PlayerTrack playingTrack = this.service.player.getProgress().getTrack();
            // only update the notification if the track is still playing
            if (playingTrack != null && this.track.equals(playingTrack)) {
                // Using the same id 1 on each call replaces the current foreground notification
                // instead of adding another one.
                this.service.startForeground(1, Notifications.createNotification(this.service, this.service.player, bitmap));
            }
        }
    }
}
