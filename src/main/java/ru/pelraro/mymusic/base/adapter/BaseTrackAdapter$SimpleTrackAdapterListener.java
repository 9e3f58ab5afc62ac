package ru.pelraro.mymusic.base.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.lanberen.hlplib.api.ApiManager;

import ru.pelraro.mymusic.base.ConnectionAwareFragment;
import ru.pelraro.mymusic.service.player.PlayerConnection;
import ru.pelraro.mymusic.widget.TrackListView;

/**
 * Listener backed by a fragment and a list view. Every getter forwards to the fragment except
 * getTrackListView.
 */
public class BaseTrackAdapter$SimpleTrackAdapterListener implements BaseTrackAdapter$TrackAdapterListener {

    private final ConnectionAwareFragment mFragment;
    private final TrackListView mListView;


    public BaseTrackAdapter$SimpleTrackAdapterListener(@NonNull ConnectionAwareFragment fragment, TrackListView listView) {
        mFragment = fragment;
        mListView = listView;
    }

    @Override
    public ApiManager getApiManager() {
        return mFragment.getApiManager();
    }

    @Override
    public FragmentManager getFragmentManager() {
        return mFragment.getFragmentManager();
    }

    @Override
    public PlayerConnection getPlayerConnection() {
        return mFragment.getPlayerConnection();
    }

    @Override
    public TrackListView getTrackListView() {
        return mListView;
    }

    /**
     * Does nothing here, so removing a saved track notifies no one.
     */
    @Override
    public void onSavedTrackRemoved(String paid, String mid) {

    }
}
