/*
 * Tag predicate that keeps the given values array without copying it and accepts a tag when
 * Playlist.matchesTag accepts it for those values.
 */
package ru.pelraro.mymusic.api.model;

import ru.pelraro.mymusic.utils.fluent.Predicate;

final class TagMatchFilter implements Predicate<Tag> {
    private final String[] values;

    private TagMatchFilter(String[] values) {
        this.values = values;
    }

    public static Predicate<Tag> of(String values[]) {
        return forValues(values);
    }

    private static Predicate<Tag> forValues(String[] values) {
        return new TagMatchFilter(values);
    }

    @Override
    public boolean test(Tag input) {
        return Playlist.matchesTag(values, input);
    }
}
