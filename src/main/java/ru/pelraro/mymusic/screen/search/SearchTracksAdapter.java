/*
 * Sets up the grouped track list for the search screen: tracks play through the simple play
 * strategy, the add action is turned off, and the method below supplies the screen name.
 */
package ru.pelraro.mymusic.screen.search;

import android.content.Context;

import java.util.List;

import ru.pelraro.mymusic.base.adapter.BaseTrackAdapter;
import ru.pelraro.mymusic.base.tracklist.ItemAction;

@Deprecated
public class SearchTracksAdapter extends GroupedTracksAdapter {

    public SearchTracksAdapter(final Context context, final BaseTrackAdapter.TrackAdapterListener listener,
            final List tracks, final GroupedTracksAdapter.ExpandGroupListener expandGroupListener) {
        super(context, listener, tracks, new BaseTrackAdapter.SimpleTrackPlayStrategy(), expandGroupListener);
        // After this call the add action is turned off for the items this adapter shows.
        setAllowedActions(ItemAction.ADD, false);
    }

    @Override
    protected String getFlurryScreenName() {
        return "Поиск";
    }
}
