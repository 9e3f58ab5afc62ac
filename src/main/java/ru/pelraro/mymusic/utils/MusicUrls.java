/*
 * Holds base URL constants for users, playlists and songs, and keeps the Constants object passed
 * to its constructor.
 */
package ru.pelraro.mymusic.utils;

@SuppressWarnings("WeakerAccess")
public final class MusicUrls {
    public static final String USERS_URL = "http://portal.example/music/users/";
    public static final String PLAYLISTS_URL = "http://portal.example/music/playlists/";
    public static final String SONGS_URL = "http://portal.example/music/songs/";
    final Constants constants;

    public MusicUrls(Constants constants) {
        this.constants = constants;
    }
}
