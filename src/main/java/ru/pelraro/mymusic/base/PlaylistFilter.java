/*
 * Stateless singleton predicate that keeps only playlists accepted by
 * AddTrackToPlaylistDialog.isEligible; it casts each element to Playlist before testing it.
 */
package ru.pelraro.mymusic.base;

import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.utils.fluent.Predicate;

final class PlaylistFilter implements Predicate {
    private static final PlaylistFilter INSTANCE = new PlaylistFilter();

    private PlaylistFilter() {}

    public static Predicate getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(Object playlist) {
        return AddTrackToPlaylistDialog.isEligible((Playlist) playlist);
    }
}
