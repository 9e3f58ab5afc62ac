/*
 * Rebuilds SavedTrack objects from a Parcel for Android's Parcelable mechanism, handing reading to
 * the SavedTrack(Parcel) constructor and creating arrays as plain new arrays of the requested
 * size.
 */
package ru.pelraro.mymusic.service.player;

import android.os.Parcel;
import android.os.Parcelable;

    final class SavedTrackCreator implements Parcelable.Creator {
        @Override
        public SavedTrack createFromParcel(Parcel parcel) {
            return readSavedTrack(parcel);
        }

        @Override
        public SavedTrack[] newArray(int size) {
            return newSavedTrackArray(size);
        }

        public SavedTrack readSavedTrack(Parcel source) {
            return new SavedTrack(source);
        }

        public SavedTrack[] newSavedTrackArray(int size) {
            return new SavedTrack[size];
        }
    }
