/*
 * Supplies new MusicTrack instances so that callers do not name a concrete class.
 */
package ru.pelraro.mymusic.api.model;

public interface MusicTrackFactory {
    MusicTrack create();
}
