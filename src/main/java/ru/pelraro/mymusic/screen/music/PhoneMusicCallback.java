/*
 * Receives the result of the on-device track loader started from the play button. A non-empty list
 * with no error replaces the current playback with those tracks. Any other outcome, including
 * cancellation, only clears the adapter's loading marker. Both paths redraw the adapter so the
 * row's spinner goes away.
 */
package ru.pelraro.mymusic.screen.music;

import java.util.ArrayList;

import com.lanberen.hlplib.task.TaskListener;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.service.player.PlayerController2;

class PhoneMusicCallback implements TaskListener {

            final PlayButtonClickListener parent;
            final Playlist playlist;

            PhoneMusicCallback(PlayButtonClickListener parent, Playlist playlist) {
                this.parent = parent;
                this.playlist = playlist;
            }

            @Override
            public void onComplete(Object result, Exception e) {
                // The untyped TaskListener callbacks are cast and forwarded to typed methods; the
                // result is expected to be an ArrayList of tracks.
                onLoaded((ArrayList) result, e);
            }

            @Override
            public void onProgress(Object[] values) {
                onProgress((Void[]) values);
            }

            @Override
            public void onCancelled(Object result, Exception e) {
                // Cancellation is handled like a failure: nothing plays, but activePlaylistId must
                // still be cleared.
                onError((ArrayList) result, e);
            }

            public void onProgress(Void... values) {}

            public void onLoaded(ArrayList arrayList, Exception e) {
                if (e == null && arrayList != null && !arrayList.isEmpty()) {
                    PlayerController2 controller = parent.adapter.fragment.getPlayerTrack();
                    controller.pause();
                    // Playback starts at index 0 with -1 as the fourth argument, the same values
                    // the licensed and cached paths in PlayButtonClickListener use.
                    controller.playPlaylist(arrayList, 0, playlist, -1, parent.adapter.shuffle);
                    parent.adapter.setActivePlaylistId(null);
                    parent.adapter.notifyDataSetChanged();
                } else {
                    onError(arrayList, e);
                }
            }

            public void onError(ArrayList o, Exception e) {
                parent.adapter.setActivePlaylistId(null);
                parent.adapter.notifyDataSetChanged();
            }
        }
