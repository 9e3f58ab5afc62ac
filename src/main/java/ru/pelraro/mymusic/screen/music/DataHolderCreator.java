/*
 * Parcelable creator for BasePlaylistListFragmentNew.DataHolder: createFromParcel delegates to
 * fromParcel, which calls DataHolder's Parcel constructor, and newArray delegates to createArray,
 * which returns an array of nulls of the requested size.
 */
package ru.pelraro.mymusic.screen.music;

import android.os.Parcel;
import android.os.Parcelable;

final class DataHolderCreator implements Parcelable.Creator<BasePlaylistListFragmentNew.DataHolder> {
    @Override
    public BasePlaylistListFragmentNew.DataHolder createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public BasePlaylistListFragmentNew.DataHolder[] newArray(int size) {
        return createArray(size);
    }

    public BasePlaylistListFragmentNew.DataHolder fromParcel(Parcel parcel) {
        return new BasePlaylistListFragmentNew.DataHolder(parcel);
    }

    public BasePlaylistListFragmentNew.DataHolder[] createArray(int size) {
        return new BasePlaylistListFragmentNew.DataHolder[size];
    }
}
