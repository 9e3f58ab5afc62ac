/*
 * Wraps a single MusicTrack reference.
 */
package ru.pelraro.mymusic.service.player;

import ru.pelraro.mymusic.api.model.MusicTrack;

class TrackHolder {
    final MusicTrack track;

    public TrackHolder(MusicTrack musicTrack) {
        this.track = musicTrack;
    }
}
