package ru.pelraro.mymusic.base.tracklist;

import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.utils.ListTrackSelector;

/**
 * Maps list positions of a sectioned track list, skipping section headers and footers.
 */
class SectionedListHelper extends ListTrackSelector {

    final GroupedTrackAdapter sections;

    SectionedListHelper(GroupedTrackAdapter sections, ListView listView,
                               PlayerServiceConnection playerConnection) {
        super(listView, playerConnection);
        this.sections = sections;
    }

    /**
     * Returns tracks whose list position is in [start, end). A header or footer takes one slot
     * only when its layout id is nonzero. Example with headers on, footers off and groups of 2 and
     * 3 tracks: slot 0 is a header, 1-2 are tracks, 3 is a header, 4-6 are tracks. The range [2,
     * 5) yields the first group's second track and the second group's first track.
     */
    @Override
    protected List collectRange(int start, int end) {
        int position = 0;
        // end must not be below start, or the negative capacity throws.
        List tracks = new ArrayList<>(end - start);

        sectionLoop: for (TrackGroup section : sections.groups) {
            if (sections.headerLayoutId != 0) {
                // Skip header
                position++;
            }

            // Groups lying wholly before start are skipped in one step instead of track by track.
            if (position + section.tracks.size() >= start) {
                for (int i = 0; i < section.tracks.size(); i++, position++) {
                    if (position >= end) {
                        break sectionLoop;
                    } else if (position >= start) {
                        tracks.add(section.tracks.get(i));
                    }
                }
            } else {
                position += section.tracks.size();
            }

            if (sections.footerLayoutId != 0) {
                // Skip footer
                position++;
            }
        }

        return tracks;
    }

    /**
     * Maps a visible child to a track index: the number of tracks before that list row. A header
     * or footer row maps to the index of the next track. Throws when the row is past the end.
     */
    @Override
    protected int childToPosition(int childIndex) {
        ListView listView = getListView();
        // Index of the target list item, counting from 0 at the top the list
        final int targetPosition = listView.getFirstVisiblePosition() -
                listView.getHeaderViewsCount() + childIndex;

        int listPosition = 0;
        int result = 0;

        for (TrackGroup section : sections.groups) {
            if (sections.headerLayoutId != 0) {
                // Skip header
                if (listPosition++ >= targetPosition) {
                    return result;
                }
            }

            for (int i = 0; i < section.tracks.size(); i++) {
                if (listPosition++ >= targetPosition) {
                    return result;
                }

                result++;
            }

            if (sections.footerLayoutId != 0) {
                // Skip footer
                if (listPosition++ >= targetPosition) {
                    return result;
                }
            }
        }

        throw new IndexOutOfBoundsException(sections.describePosition(childIndex));
    }

    /**
     * Counts every row (headers and footers included) from the first visible row down to the given
     * track. A track above the visible area gives 0.
     */
    @Override
    protected int positionToChild(int dataIndex) {
        ListView listView = getListView();
        // Index of the first child shown on screen, counting from the beginning of the data set
        final int firstVisibleDataIndex = listView.getFirstVisiblePosition() -
                listView.getHeaderViewsCount();

        int trackIndex = 0; // Index of the track in the data set, counting from 0
        int listPosition = 0; // Index of the item in the list view, counting from the top
        int childIndexFromTop = 0;

        for (TrackGroup section : sections.groups) {
            if (sections.headerLayoutId != 0) {
                // Skip header
                if (listPosition++ >= firstVisibleDataIndex) {
                    childIndexFromTop++;
                }
            }

            for (int i = 0; i < section.tracks.size(); i++) {
                if (trackIndex++ == dataIndex) {
                    // We found the track, return the current child index
                    return childIndexFromTop;
                }

                if (listPosition++ >= firstVisibleDataIndex) {
                    // Only children below the first visible data index count
                    childIndexFromTop++;
                }
            }

            if (sections.footerLayoutId != 0) {
                // Skip footer
                if (listPosition++ >= firstVisibleDataIndex) {
                    childIndexFromTop++;
                }
            }
        }

        throw new IndexOutOfBoundsException(sections.describePosition(dataIndex));
    }

    /**
     * Unlike positionToChild, only track rows are counted, and the first track with index at or
     * above position matches. Throws when position exceeds the last track.
     */
    @Override
    protected int toVisibleIndex(int position) {
        ListView listView = getListView();
        // Index of the first child shown on screen, counting from the beginning of the data set
        final int firstVisibleDataIndex = listView.getFirstVisiblePosition() -
                listView.getHeaderViewsCount();

        int trackIndex = 0; // Index of the track in the data set, counting from 0
        int listPosition = 0; // Index of the item in the list view, counting from the top
        int result = 0;

        for (TrackGroup section : sections.groups) {
            if (sections.headerLayoutId != 0) {
                // Skip header
                listPosition++;
            }

            for (int i = 0; i < section.tracks.size(); i++) {
                if (trackIndex++ >= position) {
                    // We found the track, return the current child index
                    return result;
                }

                if (listPosition++ >= firstVisibleDataIndex) {
                    // Only children below the first visible data index count
                    result++;
                }
            }

            if (sections.footerLayoutId != 0) {
                // Skip footer
                listPosition++;
            }
        }

        throw new IndexOutOfBoundsException(sections.describePosition(position));
    }
}
