/*
 * Parcelable creator that rebuilds PhoneMusicTrack objects through the track's Parcel constructor
 * and allocates typed arrays for unparcelling.
 */
package ru.pelraro.mymusic.api.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PhoneMusicTrackCreator implements Parcelable.Creator<PhoneMusicTrack> {
    @Override
    public PhoneMusicTrack createFromParcel(Parcel parcel) {
        return new PhoneMusicTrack(parcel);
    }

    @Override
    public PhoneMusicTrack[] newArray(int i) {
        return new PhoneMusicTrack[i];
    }
}
