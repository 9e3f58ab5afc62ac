/*
 * Parcelable creator for DayOfYear: reading delegates to the DayOfYear(Parcel) constructor, and
 * newArray returns an array of nulls of the given size.
 */
package ru.pelraro.mymusic.utils;

import android.os.Parcel;
import android.os.Parcelable;

final class DayOfYearCreator implements Parcelable.Creator<DayOfYear> {
    @Override
    public DayOfYear createFromParcel(Parcel source) {
        return new DayOfYear(source);
    }

    @Override
    public DayOfYear[] newArray(int size) {
        return new DayOfYear[size];
    }
}
