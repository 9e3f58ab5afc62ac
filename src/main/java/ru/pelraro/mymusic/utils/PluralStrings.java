/*
 * Builds count captions for tracks, followers, following and playlists from the application's
 * resources, each getter pairing an empty-state string with a plural resource.
 */
package ru.pelraro.mymusic.utils;

import android.content.res.Resources;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.MusicApp;

public class PluralStrings {
    /**
     * A count of 0 returns the empty-state string; any other count, negative included, picks the
     * plural form and is also its format argument.
     */
    private static String getPluralText(int count, int strEmpty, int strPlural) {
        Resources res = MusicApp.getInstance().getResources();
        if (count == 0) {
            return res.getString(strEmpty);
        } else {
            return res.getQuantityString(strPlural, count, count);
        }
    }

    public static String getAudioTracksText(int count) {
        return getPluralText(count, R.string.no_audio_tracks, R.plurals.audio_tracks);
    }

    public static String getFollowersText(int count) {
        return getPluralText(count, R.string.no_followers, R.plurals.followers_count);
    }

    public static String getFollowingText(int count) {
        return getPluralText(count, R.string.no_following, R.plurals.following_count);
    }

    public static String getPlaylistsText(int count) {
        return getPluralText(count, R.string.no_playlists, R.plurals.playlists);
    }
}
