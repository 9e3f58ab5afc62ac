/*
 * Parcelable creator for DownloadWorkflow.DialogItem. The raw-typed createFromParcel and newArray
 * delegate to createItem, which builds an item from the parcel, and to createArray, which returns
 * a typed array of nulls of the requested size.
 */
package ru.pelraro.mymusic.base;

import android.os.Parcel;
import android.os.Parcelable;

final
class DialogItemCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createItem(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public DownloadWorkflow.DialogItem createItem(Parcel source) {
        return new DownloadWorkflow.DialogItem(source);
    }

    public DownloadWorkflow.DialogItem[] createArray(int size) {
        return new DownloadWorkflow.DialogItem[size];
    }
}
