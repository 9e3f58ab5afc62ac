/*
 * Services a track list needs from its screen: a task runner, a fragment manager, the player
 * connection, the list view, and a stat-event hook that takes a category and a screen id.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.support.v4.app.FragmentManager;

import com.lanberen.hlplib.loader.LoaderManager;

import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.widget.TrackListView;

public interface TrackListHost {

    LoaderManager getTaskRunner();

    FragmentManager getFragmentManager();

    PlayerServiceConnection getPlayer();

    TrackListView getTrackListView();

    void onStatEvent(String category, String screenId);
}
