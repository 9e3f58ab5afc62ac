/*
 * Playlist predicate that keeps the given values array without copying it and accepts a playlist
 * when Playlist.matchesDescription accepts it for those values; build it through of.
 */
package ru.pelraro.mymusic.api.model;

import ru.pelraro.mymusic.utils.fluent.Predicate;

final class PlaylistTagFilter implements Predicate<Playlist> {
    private final String[] values;

    private PlaylistTagFilter(String[] values) {
        this.values = values;
    }

    public static Predicate<Playlist> of(String values[]) {
        return forValues(values);
    }

    private static Predicate<Playlist> forValues(String[] values) {
        return new PlaylistTagFilter(values);
    }

    @Override
    public boolean test(Playlist input) {
        return Playlist.matchesDescription(values, input);
    }
}
