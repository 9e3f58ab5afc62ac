/*
 * Carries out playlist actions for a host fragment that must also implement PlaylistView: opening
 * the editor, playing a playlist and opening a user profile. loadAndPlay plays tracks the playlist
 * manager already holds when the playlist counts as local. Otherwise it shows a loading message
 * and starts an API request, and RecommendationsCallback turns the result into playback.
 * canOpenEditor sets both the editor's my-music extra and the flag passed to playback.
 */
package ru.pelraro.mymusic.screen.music;

import android.content.Intent;
import android.widget.Toast;

import java.util.Collections;
import java.util.List;

import com.lanberen.hlplib.utils.AndroidUtils;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistTracksRequest;
import ru.pelraro.mymusic.api.request.audio.BaseAudioRequest;
import ru.pelraro.mymusic.api.request.audio.PlaylistRecommendationsRequest;
import ru.pelraro.mymusic.base.BaseFragment;
import ru.pelraro.mymusic.base.PlaylistView;
import ru.pelraro.mymusic.screen.collection.NuevoPlaylistActivity;
import ru.pelraro.mymusic.screen.profile.FriendProfileActivity;
import ru.pelraro.mymusic.screen.search.SearchPlaylistsFragment;
import ru.pelraro.mymusic.service.player.PlayerController2;

@Deprecated
public class PlaylistActionHandler {
  public static final int IMPORT_REQUEST_CODE = 100;
  /**
   * Each PlaylistView cast below throws ClassCastException if the host does not implement that
   * interface.
   */
  final BaseFragment host;

  public PlaylistActionHandler(BaseFragment host) {
    this.host = host;
  }

  public void openEditor(Playlist playlist) {
    // The import checks apply only to editable playlists the user owns; a playlist flagged as an
    // import whose matching request is enabled gets a toast instead of the editor.
    if(canOpenEditor(playlist) && playlist.isOwnedByMe()) {
      if(playlist.isVkImport &&
          (((PlaylistView) host).getPlayer().getQueue().getPrimaryRequest().isEnabled())) {
        Toast.makeText(host.getActivity(), R.string.import_in_progress_toast, Toast.LENGTH_SHORT)
            .show();
        return;
      }

      if(playlist.isOkImport &&
          ((PlaylistView) host).getPlayer().getQueue().getSecondaryRequest().isEnabled()) {
        Toast.makeText(host.getActivity(), R.string.import_in_progress_toast, Toast.LENGTH_SHORT)
            .show();
        return;
      }
    }

    Intent intentEdit = new Intent(host.getActivity(), NuevoPlaylistActivity.class)
        .putExtra(NuevoPlaylistActivity.EXTRA_PLAYLIST, playlist)
        .putExtra(NuevoPlaylistActivity.EXTRA_IS_FROM_MY_MUSIC, canOpenEditor(playlist));
    // The result comes back to the host's onActivityResult under code 100.
    host.startActivityForResult(intentEdit, IMPORT_REQUEST_CODE);
  }

  public void loadAndPlay(final Playlist playlist) {
    if(((PlaylistView) host).getPlayer() == null || !((PlaylistView) host).getPlayer().isConnected()) {
      return;
    }

    boolean recommended = playlist.getType() == PlaylistType.RECOMMENDED;
    // Recommended playlists always go to the network; other playlists count as local when they are
    // saved tracks or downloaded, or when the device is offline.
    boolean localOnly = !recommended && isLocalOnly(playlist);

    if(localOnly) {
      List allTracks =
          ((PlaylistView) host).getPlayer().getPlaylistManager().getPlaylistTracks(playlist.typeId);
      // A null or empty local list falls through to the network request, even when offline.
      if(allTracks != null && !allTracks.isEmpty()) {
        PlayerController2 player = ((PlaylistView) host).getPlayer().getPlayer();
        player.pause();
        player.playPlaylist(allTracks, 0, playlist, -1, canOpenEditor(playlist));
        ((PlaylistView) host).showMessage(null);
        ((PlaylistView) host).reload();
        return;
      }
    }

    ((PlaylistView) host).showMessage(playlist.typeId);
    ((PlaylistView) host).reload();

    BaseAudioRequest request = recommended ?
        new PlaylistRecommendationsRequest(host.getActivity(), 0, playlist,
            Collections.emptyList()) :
        new AudioPlaylistTracksRequest(host.getActivity(), playlist.typeId, 100, 0);

    host.getApiClient()
        .startLoader(request, new RecommendationsCallback(this, playlist, recommended));
  }

  final boolean canOpenEditor(Playlist playlist) {
    // && binds tighter than ||, so any playlist qualifies when the host is MyPlaylistsFragment,
    // but with SearchPlaylistsFragment only one with isAdded set does.
    return (host instanceof MyPlaylistsFragment ||
        host instanceof SearchPlaylistsFragment && playlist.isAdded);
  }

  private boolean isLocalOnly(Playlist playlist) {
    return playlist.getType() == PlaylistType.SAVED_TRACKS ||
        ((PlaylistView) host).getPlayer().getPlaylistManager().isDownloaded(playlist.typeId) ||
        !AndroidUtils.isNetworkConnected(host.getActivity());
  }

  public void openProfile(UserInfo info) {
    Intent intent =
        new Intent(host.getActivity(), FriendProfileActivity.class).putExtra(FriendProfileActivity.EXTRA_USER_KEY,
            info);
    host.getActivity().startActivity(intent);
  }
}
