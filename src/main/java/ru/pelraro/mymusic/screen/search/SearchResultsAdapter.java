package ru.pelraro.mymusic.screen.search;

import android.content.Context;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.tracklist.DefaultPlaybackAction;
import ru.pelraro.mymusic.base.tracklist.GroupActionListener;
import ru.pelraro.mymusic.base.tracklist.GroupedTrackAdapter;
import ru.pelraro.mymusic.base.tracklist.ItemAction;
import ru.pelraro.mymusic.base.tracklist.TrackListHost;

/**
 * Track adapter for search results, grouped under captions. Rows offer the ADD item action.
 */
@Deprecated
public class SearchResultsAdapter extends GroupedTrackAdapter {
    public SearchResultsAdapter(final Context context, final TrackListHost host,
            final GroupActionListener groupActionListener) {
        super(context, host, new DefaultPlaybackAction(), groupActionListener,
                R.layout.multylist_frame_caption, 0);
        // ADD for every row this adapter shows, without the download flag.
        setAddMode(ItemAction.ADD, false);
    }

    @Override
    protected String getScreenName() {
        return "Поиск";
    }
}
