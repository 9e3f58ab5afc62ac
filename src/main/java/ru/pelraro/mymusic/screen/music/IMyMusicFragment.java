/*
 * Contract for removing the phone playlist and refreshing its track counter.
 */
package ru.pelraro.mymusic.screen.music;

public interface IMyMusicFragment  {
    void removePhonePlaylist();

    void updatePhonePlaylistTrackCounter();
}
