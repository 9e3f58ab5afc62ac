/*
 * Track selector for MyProfileFragment's list that reads track ranges from the fragment's adapter.
 */
package ru.pelraro.mymusic.screen.profile;

import android.widget.ListView;

import java.util.List;

import ru.pelraro.mymusic.base.tracklist.TrackListAdapter2;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.utils.ListTrackSelector;

class ProfileListPager extends ListTrackSelector {

    final MyProfileFragment fragment;

    ProfileListPager(MyProfileFragment fragment, ListView view, PlayerServiceConnection connection) {
        super(view, connection);
        this.fragment = fragment;
    }
    @Override
    protected List collectRange(int first, int last) {
        List tracks = ((TrackListAdapter2) fragment.getAdapter()).getTracks();
        return tracks.subList(first, last > tracks.size() ? tracks.size() : last);
    }

}
