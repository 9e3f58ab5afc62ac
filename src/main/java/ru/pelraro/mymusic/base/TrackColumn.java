package ru.pelraro.mymusic.base;

/**
 * Column description read by MusicDbHelper.appendColumn when building MyPlaylists.
 */
public interface TrackColumn {
    /**
     * Column name.
     */
    String name();

    /**
     * Java type of the database column.
     *
     * Possible values {@link String}, {@link Long}, {@link Integer}, {@link Boolean}, {@code String[]}
     */
    Class getType();
}
