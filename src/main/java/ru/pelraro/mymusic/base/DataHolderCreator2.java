/*
 * Parcelable.Creator that rebuilds StaticTrackListFragment.DataHolder instances through its Parcel
 * constructor and allocates typed arrays of the requested size; createFromParcel and newArray just
 * delegate to the two helper methods.
 */
package ru.pelraro.mymusic.base;

import android.os.Parcel;
import android.os.Parcelable;

final class DataHolderCreator2 implements Parcelable.Creator {
    @Override
    public StaticTrackListFragment.DataHolder createFromParcel(Parcel parcel) {
        return createHolder(parcel);
    }

    @Override
    public StaticTrackListFragment.DataHolder[] newArray(int size) {
        return createHolderArray(size);
    }

    public StaticTrackListFragment.DataHolder createHolder(Parcel parcel) {
        return new StaticTrackListFragment.DataHolder(parcel);
    }

    public StaticTrackListFragment.DataHolder[] createHolderArray(int size) {
        return new StaticTrackListFragment.DataHolder[size];
    }
}
