/*
 * Six public int constants, 2131689472 through 2131689477, rising by one in alphabetical name
 * order; as literal-initialized finals they are inlined into readers.
 */
package ru.pelraro.mymusic;

public final class StringIds {
    public static final int audio_tracks = 2131689472;
    public static final int followers_count = 2131689473;
    public static final int following_count = 2131689474;
    public static final int playlist_licensed_subtitle = 2131689475;
    public static final int playlists = 2131689476;
    public static final int sleep_timer_on_toast = 2131689477;
}
