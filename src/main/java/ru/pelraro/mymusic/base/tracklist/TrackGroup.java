/*
 * One captioned group of tracks with a flag for its more button, shown by GroupedTrackAdapter as
 * track rows with optional header and footer.
 */
package ru.pelraro.mymusic.base.tracklist;

import java.util.ArrayList;

public class TrackGroup {
    public final CharSequence caption;
    public final boolean showMore;
    /**
     * Must not be null: the adapter and toString call size() on it.
     */
    public final ArrayList tracks;

    public TrackGroup(CharSequence caption, ArrayList tracks, boolean showMore) {
        this.caption = caption;
        this.showMore = showMore;
        this.tracks = tracks;
    }

    @Override
    public String toString() {
        return "Group{" +
                "caption=" + caption +
                ", showMore=" + showMore +
                ", tracks=" + tracks.size() +
                '}';
    }
}
