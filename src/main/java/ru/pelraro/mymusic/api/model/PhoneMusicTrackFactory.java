/*
 * MusicTrackFactory that makes empty PhoneMusicTrack objects; newPhoneTrack returns the same kind
 * of object with its concrete type.
 */
package ru.pelraro.mymusic.api.model;

final class PhoneMusicTrackFactory implements MusicTrackFactory {
    @Override
    public MusicTrack create() {
        return newPhoneTrack();
    }

    public PhoneMusicTrack newPhoneTrack() {
        return new PhoneMusicTrack();
    }
}
