/*
 * Parcelable creator that rebuilds Tag objects through Tag's Parcel constructor and allocates
 * typed arrays for unparcelling.
 */
package ru.pelraro.mymusic.api.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TagCreator implements Parcelable.Creator<Tag> {
    @Override
    public Tag createFromParcel(Parcel parcel) {
        return new Tag(parcel);
    }

    @Override
    public Tag[] newArray(int count) {
        return new Tag[count];
    }
}
