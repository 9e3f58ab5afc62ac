/*
 * Parcelable creator that rebuilds GenericTracksFragmentNew.DataHolder from a Parcel through its
 * Parcel constructor, and makes empty typed arrays of that type.
 */
package ru.pelraro.mymusic.base;

import android.os.Parcel;
import android.os.Parcelable;

final class GenericTracksNewDataHolderCreator implements Parcelable.Creator<GenericTracksFragmentNew.DataHolder> {
    @Override
    public GenericTracksFragmentNew.DataHolder createFromParcel(Parcel source) {
        return new GenericTracksFragmentNew.DataHolder(source);
    }

    @Override
    public GenericTracksFragmentNew.DataHolder[] newArray(int size) {
        return new GenericTracksFragmentNew.DataHolder[size];
    }
}
