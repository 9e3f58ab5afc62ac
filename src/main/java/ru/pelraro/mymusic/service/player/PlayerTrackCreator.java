/*
 * Rebuilds PlayerTrack objects from a Parcel for Android's Parcelable mechanism, handing reading
 * to the PlayerTrack(Parcel) constructor and creating arrays as plain new arrays of the requested
 * size.
 */
package ru.pelraro.mymusic.service.player;

import android.os.Parcel;
import android.os.Parcelable;

    final class PlayerTrackCreator implements Parcelable.Creator {
        @Override
        public PlayerTrack createFromParcel(Parcel parcel) {
            return readPlayerTrack(parcel);
        }

        @Override
        public PlayerTrack[] newArray(int size) {
            return newPlayerTrackArray(size);
        }

        public PlayerTrack readPlayerTrack(Parcel source) {
            return new PlayerTrack(source);
        }

        public PlayerTrack[] newPlayerTrackArray(int size) {
            return new PlayerTrack[size];
        }
    }
