/*
 * Host backed by a player-binding fragment. The task runner, fragment manager and player are read
 * from the fragment on each call, the list view is fixed at construction, and stat events are
 * ignored.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.support.v4.app.FragmentManager;

import com.lanberen.hlplib.loader.LoaderManager;

import ru.pelraro.mymusic.base.PlayerBindingFragment;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.widget.TrackListView;

public class TrackListHostImpl implements TrackListHost {

    private final PlayerBindingFragment fragment;

    private final TrackListView trackListView;


    public TrackListHostImpl(@android.support.annotation.NonNull PlayerBindingFragment fragment, TrackListView trackListView) {
        this.fragment = fragment;
        this.trackListView = trackListView;
    }


    @Override
    public LoaderManager getTaskRunner() {
        // The fragment's API client serves as the task runner.
        return fragment.getApiClient();
    }

    @Override
    public FragmentManager getFragmentManager() {
        return fragment.getFragmentManager();
    }

    @Override
    public PlayerServiceConnection getPlayer() {
        return fragment.getPlayer();
    }

    @Override
    public TrackListView getTrackListView() {
        return trackListView;
    }

    @Override
    public void onStatEvent(String category, String screenId) {
        // реализация по-умолчанию не выполняет действий
    }
}
