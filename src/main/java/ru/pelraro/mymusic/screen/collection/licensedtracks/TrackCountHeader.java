/*
 * Header row of the licensed tracks list. On binding, it gives its count text view to the fragment
 * and refreshes the remaining-time text, so later updateTrackCount calls reach the visible header.
 */
package ru.pelraro.mymusic.screen.collection.licensedtracks;

import android.view.View;
import android.widget.TextView;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.utils.HeaderItem;

class TrackCountHeader extends HeaderItem {
    final LicensedTracksFragment fragment;

    public TrackCountHeader(LicensedTracksFragment fragment) {
        super(R.layout.header_friend_tracks, 0, 1);
        this.fragment = fragment;
    }

    @Override
    public void bindView(View view) {
        fragment.trackCountView = (TextView) view.findViewById(R.id.text_track_count);
        fragment.updateTrackCount();
    }
}
