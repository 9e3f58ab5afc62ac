/*
 * Callbacks a track list calls for click, long click, menu, add, remove and select on a track with
 * its list position; it also gives row code the context and the player connection.
 */
package ru.pelraro.mymusic.screen.music;

import android.content.Context;
import android.view.View;

import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;

public interface MusicTrackListener {
    void onTrackClick(MusicTrack track, int position);

    boolean onTrackLongClick(View view, MusicTrack track, int position);

    void onTrackMenu(MusicTrack track, int position);

    void onTrackAdd(MusicTrack track, int position);

    void onTrackRemove(MusicTrack track, int position);

    void onTrackSelect(MusicTrack track, int postion);

    Context getContext();

    PlayerServiceConnection getPlayer();
}
