/*
 * Receives the track request started by PlaylistActionHandler.loadAndPlay and turns the result
 * into playback or a toast. Both callbacks return early while the host's screen title is null.
 * Otherwise they end by clearing the host's message and reloading, which removes the loading
 * message set before the request.
 */
package ru.pelraro.mymusic.screen.music;

import android.widget.Toast;

import java.util.List;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.ErrorToaster;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.api.request.audio.RecommendationsResult;
import ru.pelraro.mymusic.base.PlaylistView;
import ru.pelraro.mymusic.service.player.PlayerController2;

class RecommendationsCallback extends LoaderCallbacksAdapter<ResponseData> {
  /**
   * Chooses which toast an empty result shows.
   */
  final boolean recommended;
  final Playlist playlist;
  final PlaylistActionHandler outer;

  RecommendationsCallback(PlaylistActionHandler outer, Playlist playlist,
      boolean recommended) {
    this.outer = outer;
    this.playlist = playlist;
    this.recommended = recommended;
  }

  @Override public void onLoadSucceeded(
      LoaderSource source, ResponseData data) {
    super.onLoadSucceeded(source, data);
    if(((PlaylistView) outer.host).getScreenTitle() == null) {
      return;
    }

    // When the player has disconnected, there is no playback and no toast, but the message is
    // still cleared below.
    if(((PlaylistView) outer.host).getPlayer().isConnected()) {
      // Both request types must deliver a RecommendationsResult payload; any other payload type
      // throws ClassCastException here.
      RecommendationsResult result = (RecommendationsResult) data.payload;
      List tracks = result.getTracks();
      if(!tracks.isEmpty()) {
        PlayerController2 player = ((PlaylistView) outer.host).getPlayer().getPlayer();
        player.pause();
        // Playback starts at the first track, and the list's own size is passed along with it.
        player.playPlaylist(tracks, 0, playlist, tracks.size(),
            outer.canOpenEditor(playlist));
      } else if(recommended) {
        Toast.makeText(outer.host.getActivity(), R.string.toast_empty_recommendations,
            Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(outer.host.getActivity(), R.string.music_my_music_empty,
            Toast.LENGTH_SHORT).show();
      }
    }

    ((PlaylistView) outer.host).showMessage(null);
    ((PlaylistView) outer.host).reload();
  }

  @Override public void onLoadFailed(LoaderSource source, Exception error) {
    super.onLoadFailed(source, error);
    if(((PlaylistView) outer.host).getScreenTitle() == null) {
      return;
    }

    ErrorToaster.showError(outer.host.getActivity(), error);

    ((PlaylistView) outer.host).showMessage(null);
    ((PlaylistView) outer.host).reload();
  }
}
