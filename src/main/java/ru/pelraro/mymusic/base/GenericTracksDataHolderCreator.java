/*
 * Parcelable creator that rebuilds GenericTracksFragment.DataHolder from a Parcel through its
 * Parcel constructor, and makes empty typed arrays of it.
 */
package ru.pelraro.mymusic.base;

import android.os.Parcel;
import android.os.Parcelable;

final class GenericTracksDataHolderCreator implements Parcelable.Creator<GenericTracksFragment.DataHolder> {
    @Override
    public GenericTracksFragment.DataHolder createFromParcel(Parcel source) {
        return new GenericTracksFragment.DataHolder(source);
    }

    @Override
    public GenericTracksFragment.DataHolder[] newArray(int size) {
        return new GenericTracksFragment.DataHolder[size];
    }
}
