/*
 * Stateless singleton IntMapper returning a group's track count; GroupedTrackAdapter.getCount sums
 * it over all groups to get the track rows.
 */
package ru.pelraro.mymusic.base.tracklist;

import ru.pelraro.mymusic.utils.fluent.IntMapper;

final class GroupSizeFunction implements IntMapper {
    private static final GroupSizeFunction INSTANCE = new GroupSizeFunction();

    private GroupSizeFunction() {
    }

    public static IntMapper getInstance() {
        return INSTANCE;
    }

    @Override
    public int applyAsInt(Object value) {
        return GroupedTrackAdapter.countTracks((TrackGroup) value);
    }
}
