/*
 * Parcelable creator that rebuilds Playlist objects through Playlist's Parcel constructor and
 * allocates typed arrays for unparcelling.
 */
package ru.pelraro.mymusic.api.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PlaylistCreator implements Parcelable.Creator<Playlist> {
    @Override
    public Playlist createFromParcel(Parcel parcel) {
        return new Playlist(parcel);
    }

    @Override
    public Playlist[] newArray(int count) {
        return new Playlist[count];
    }
}
