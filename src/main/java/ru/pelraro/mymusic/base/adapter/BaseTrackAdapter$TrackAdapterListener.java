package ru.pelraro.mymusic.base.adapter;

import android.support.v4.app.FragmentManager;

import com.lanberen.hlplib.api.ApiManager;

import ru.pelraro.mymusic.service.player.PlayerConnection;
import ru.pelraro.mymusic.widget.TrackListView;

/**
 * Supplies the adapter with player, API and fragment access, and receives saved-track removals.
 */
public interface BaseTrackAdapter$TrackAdapterListener {

    PlayerConnection getPlayerConnection();

    ApiManager getApiManager();

    FragmentManager getFragmentManager();

    TrackListView getTrackListView();

    /**
     * Called after a saved track's unlink request succeeds, with the track's paid and mid.
     */
    void onSavedTrackRemoved(String paid, String mid);

}
