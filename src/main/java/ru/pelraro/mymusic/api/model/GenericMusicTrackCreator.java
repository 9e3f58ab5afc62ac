/*
 * Parcelable creator that rebuilds GenericMusicTrack objects through the track's Parcel
 * constructor and allocates typed arrays for unparcelling.
 */
package ru.pelraro.mymusic.api.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GenericMusicTrackCreator implements Parcelable.Creator<GenericMusicTrack> {
    @Override
    public GenericMusicTrack createFromParcel(Parcel parcel) {
        return new GenericMusicTrack(parcel);
    }

    @Override
    public GenericMusicTrack[] newArray(int i) {
        return new GenericMusicTrack[i];
    }
}
