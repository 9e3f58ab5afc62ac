/*
 * Contract for a screen that shows a playlist and its owner's info, plus messages. It also
 * supplies the screen title, a Context and the player service connection.
 */
package ru.pelraro.mymusic.base;

import android.content.Context;
import android.view.View;

import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;

public interface PlaylistView {

    void reload();

    void attachView2(View view);

    void showPlaylist(Playlist playlist);

    void showUser(UserInfo userInfo);

    void showMessage(String message);

    void updatePlaylist(Playlist playlist);

    String getScreenTitle();

    Context getContext();

    PlayerServiceConnection getPlayer();

}
