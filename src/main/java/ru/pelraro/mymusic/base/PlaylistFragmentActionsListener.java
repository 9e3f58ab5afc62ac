/*
 * Lists the actions a playlist fragment hands to its host: tracking which playlist is loading,
 * playing or opening a playlist, opening a user profile, reaching the player connection and a
 * Context, and reacting to header creation and adapter changes.
 */
package ru.pelraro.mymusic.base;

import android.content.Context;
import android.view.View;

import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;

public interface PlaylistFragmentActionsListener {

    public String getLoadingPlaylist();

    public void setLoadingPlaylist(String loadingPlaylist);

    public void playPlaylist(Playlist playlist);

    public void openPlaylist(Playlist playlist);

    public PlayerServiceConnection getPlayer();

    public void openProfile(UserInfo userInfo);

    public void onHeaderViewCreated(View header);

    public void notifyPlaylistAdapterChanged();

    public Context getContext();
}
