/*
 * Parcelable creator that rebuilds SimplePeopleFragment.DataHolder objects from a Parcel through
 * the holder's Parcel constructor, and allocates typed arrays of the requested size.
 */
package ru.pelraro.mymusic.base;

import android.os.Parcel;
import android.os.Parcelable;

final class DataHolderCreator implements Parcelable.Creator<SimplePeopleFragment.DataHolder> {
    @Override
    public SimplePeopleFragment.DataHolder createFromParcel(Parcel source) {
        return new SimplePeopleFragment.DataHolder(source);
    }

    @Override
    public SimplePeopleFragment.DataHolder[] newArray(int size) {
        return new SimplePeopleFragment.DataHolder[size];
    }
}
