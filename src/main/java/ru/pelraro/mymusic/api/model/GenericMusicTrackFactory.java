/*
 * MusicTrackFactory that makes empty GenericMusicTrack objects; newGenericTrack returns the same
 * kind of object with its concrete type.
 */
package ru.pelraro.mymusic.api.model;

final class GenericMusicTrackFactory implements MusicTrackFactory {
    @Override
    public MusicTrack create() {
        return newGenericTrack();
    }

    public GenericMusicTrack newGenericTrack() {
        return new GenericMusicTrack();
    }
}
