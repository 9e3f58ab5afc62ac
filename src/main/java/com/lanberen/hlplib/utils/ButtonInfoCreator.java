/*
 * Parcelable creator for MessageDialogFragment.Builder.ButtonInfo: each button is read back by
 * ButtonInfo's parcel constructor, and arrays are allocated empty at the requested size.
 */
package com.lanberen.hlplib.utils;

import android.os.Parcel;
import android.os.Parcelable;

final class ButtonInfoCreator implements Parcelable.Creator<MessageDialogFragment.Builder.ButtonInfo> {
    @Override
    public MessageDialogFragment.Builder.ButtonInfo createFromParcel(Parcel source) {
        return new MessageDialogFragment.Builder.ButtonInfo(source);
    }

    @Override
    public MessageDialogFragment.Builder.ButtonInfo[] newArray(int size) {
        return new MessageDialogFragment.Builder.ButtonInfo[size];
    }
}
