package ru.pelraro.mymusic.service.player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for LicensedTrack; reading is done by the LicensedTrack(Parcel) constructor.
 */
final class LicensedTrackCreator implements Parcelable.Creator {
    @Override
    public LicensedTrack createFromParcel(Parcel parcel) {
        return new LicensedTrack(parcel);
    }

    @Override
    public LicensedTrack[] newArray(int size) {
        return new LicensedTrack[size];
    }
}
