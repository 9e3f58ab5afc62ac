/*
 * Callback for the more button that GroupedTrackAdapter shows in group rows.
 */
package ru.pelraro.mymusic.base.tracklist;

public interface GroupActionListener {
    public void onMoreClicked(TrackGroup group);
}
