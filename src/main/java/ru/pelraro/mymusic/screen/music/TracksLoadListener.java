/*
 * Completes the network load started by the play button. On success, and only while the player is
 * ready, a non-empty track list replaces the current playback. An empty list instead shows a toast
 * chosen by whether the request was for recommendations. On failure the error is shown through
 * ErrorToaster. Every path ends by clearing the adapter's activePlaylistId and redrawing, which
 * removes the row's spinner and enables its button again.
 */
package ru.pelraro.mymusic.screen.music;

import android.content.Context;

import java.util.List;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;
import ru.pelraro.mymusic.api.ErrorToaster;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.api.request.audio.RecommendationsResult;
import ru.pelraro.mymusic.service.player.PlayerController2;

class TracksLoadListener extends LoaderCallbacksAdapter {

            final PlayButtonClickListener parent;
            final Playlist playlist;
            final boolean recommended;
            final Context context;

            TracksLoadListener(PlayButtonClickListener parent, Playlist playlist, boolean recommended, Context context) {
                this.parent = parent;
                this.playlist = playlist;
                this.recommended = recommended;
                this.context = context;
            }

            @Override
            public void onLoadSucceeded(LoaderSource loaderSource, Object o) {
                // The untyped loader callback is cast to ResponseData and handled in onResponse.
                onResponse(loaderSource, (ResponseData) o);
            }

            public void onResponse(LoaderSource loaderSource, ResponseData data) {
                super.onLoadSucceeded(loaderSource, data);
                if (parent.adapter.fragment.isPlayerReady()) {
                    // The payload is read as a RecommendationsResult for both kinds of request.
                    RecommendationsResult result = (RecommendationsResult) data.payload;
                    List audioList = result.getTracks();
                    if (!audioList.isEmpty()) {
                        PlayerController2 controller = parent.adapter.fragment.getPlayerTrack();
                        controller.pause();
                        // Unlike the other play paths, the fourth argument here is the list size
                        // rather than -1.
                        controller.playPlaylist(audioList, 0, playlist, audioList.size(), parent.adapter.shuffle);
                    } else {
                        if (recommended) {
                            android.widget.Toast.makeText(context, ru.pelraro.mymusic.R.string.toast_empty_recommendations, android.widget.Toast.LENGTH_SHORT).show();
                        } else {
                            android.widget.Toast.makeText(context, ru.pelraro.mymusic.R.string.music_my_music_empty, android.widget.Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                // This runs even when the player was not ready, so the spinner is cleared after
                // every response.
                parent.adapter.setActivePlaylistId(null);
                parent.adapter.notifyDataSetChanged();
            }

            @Override
            public void onLoadFailed(LoaderSource loaderSource, Exception e) {
                super.onLoadFailed(loaderSource, e);
                // The toast uses the context captured when the button was tapped; no playback is
                // attempted, and the loading marker is cleared as on success.
                ErrorToaster.showError(context, e);

                parent.adapter.setActivePlaylistId(null);
                parent.adapter.notifyDataSetChanged();
            }
        }
