/*
 * Rebuilds FriendProfileMainFragment.DataHolder objects from a Parcel through the holder's Parcel
 * constructor, and allocates typed arrays of them for Parcel to fill.
 */
package ru.pelraro.mymusic.screen.profile;

import android.os.Parcel;
import android.os.Parcelable;

final class DataHolderCreator implements Parcelable.Creator<FriendProfileMainFragment.DataHolder> {
    @Override
    public FriendProfileMainFragment.DataHolder createFromParcel(Parcel parcel) {
        // The Parcel constructor has to read values in the same order they were written, because a
        // Parcel carries no field names.
        return new FriendProfileMainFragment.DataHolder(parcel);
    }

    @Override
    public FriendProfileMainFragment.DataHolder[] newArray(int size) {
        return new FriendProfileMainFragment.DataHolder[size];
    }
}
