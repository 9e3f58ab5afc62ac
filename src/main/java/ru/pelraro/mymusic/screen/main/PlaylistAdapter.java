/*
 * Playlist adapter over the base track adapter that marks the current track by comparing UUIDs. It
 * starts with an empty track list. setCurrentTrackUuid stores the playing track's UUID and asks
 * the base adapter to rebind the current-track row in the given ListView.
 */
package ru.pelraro.mymusic.screen.main;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ListView;

import java.util.ArrayList;

import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.base.adapter.BaseTrackAdapter;
import ru.pelraro.mymusic.base.adapter.BaseTrackAdapter.TrackAdapterListener;
import ru.pelraro.mymusic.base.adapter.BaseTrackAdapter.TrackPlayStrategy;
import ru.pelraro.mymusic.service.player.PlayerTrack;

/**
 * Адаптер для плейлиста
 */
@Deprecated
public class PlaylistAdapter extends BaseTrackAdapter {
    private String mCurrentUuid;

    /**
     * The base class's MusicTrack check is routed to the PlayerTrack overload, so every item must
     * be a PlayerTrack.
     */
    @Override
    public boolean isCurrentTrack(MusicTrack track) {
        return isCurrentTrack((PlayerTrack) track);
    }

    public PlaylistAdapter(Context context, TrackAdapterListener listener, TrackPlayStrategy strategy) {
        // Starts empty; tracks are supplied later through the base adapter.
        super(context, listener, new ArrayList<MusicTrack>(), strategy);
    }

    @Override
    protected String getFlurryScreenName() {
        return "Плейлист";
    }

    public boolean isCurrentTrack(PlayerTrack trackObj) {
        // TextUtils.equals treats two nulls as equal, so before any UUID is set, a track with a
        // null uuid counts as current.
        return TextUtils.equals(trackObj.uuid, mCurrentUuid);
    }

    /**
     * The UUID is stored before rebinding, so the base adapter's rebind sees the new current
     * track.
     */
    public void setCurrentTrackUuid(String trackUuid, ListView listView) {
        mCurrentUuid = trackUuid;
        rebindCurrentTrack(listView);
    }
}
