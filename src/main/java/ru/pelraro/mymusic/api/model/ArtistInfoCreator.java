/*
 * Rebuilds ArtistInfo objects through ArtistInfo's Parcel constructor and creates typed arrays of
 * them.
 */
package ru.pelraro.mymusic.api.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ArtistInfoCreator implements Parcelable.Creator<ArtistInfo> {
    @Override
    public ArtistInfo createFromParcel(Parcel in) {
        return new ArtistInfo(in);
    }

    @Override
    public ArtistInfo[] newArray(int size) {
        return new ArtistInfo[size];
    }
}
