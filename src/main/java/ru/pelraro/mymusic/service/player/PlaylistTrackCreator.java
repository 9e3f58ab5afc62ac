/*
 * Rebuilds PlaylistTrack objects from a Parcel for Android's Parcelable mechanism, handing reading
 * to the PlaylistTrack(Parcel) constructor and creating arrays as plain new arrays of the
 * requested size.
 */
package ru.pelraro.mymusic.service.player;

import android.os.Parcel;
import android.os.Parcelable;

    final class PlaylistTrackCreator implements Parcelable.Creator {
        @Override
        public PlaylistTrack createFromParcel(Parcel parcel) {
            return readPlaylistTrack(parcel);
        }

        @Override
        public PlaylistTrack[] newArray(int size) {
            return newPlaylistTrackArray(size);
        }

        public PlaylistTrack readPlaylistTrack(Parcel source) {
            return new PlaylistTrack(source);
        }

        public PlaylistTrack[] newPlaylistTrackArray(int size) {
            return new PlaylistTrack[size];
        }
    }
