/*
 * Parcelable creator that rebuilds a MessageDialogFragment.Builder from a parcel through the
 * Builder's parcel constructor, and allocates typed arrays of Builders.
 */
package com.lanberen.hlplib.utils;

import android.os.Parcel;
import android.os.Parcelable;

final class BuilderCreator implements Parcelable.Creator<MessageDialogFragment.Builder> {
    @Override
    public MessageDialogFragment.Builder createFromParcel(Parcel source) {
        return new MessageDialogFragment.Builder(source);
    }

    @Override
    public MessageDialogFragment.Builder[] newArray(int size) {
        return new MessageDialogFragment.Builder[size];
    }
}
