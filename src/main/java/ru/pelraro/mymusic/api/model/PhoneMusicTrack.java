/*
 * A MusicTrack subclass with no Table, created empty or from a Parcel through MusicTrack's Parcel
 * constructor.
 */
package ru.pelraro.mymusic.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PhoneMusicTrack extends MusicTrack {

    private static final MusicTrackFactory FACTORY = new PhoneMusicTrackFactory();

    public PhoneMusicTrack() {
        super(null);
    }

    protected PhoneMusicTrack(Parcel in) {
        super(null, in);
    }

    public static final Parcelable.Creator CREATOR = new PhoneMusicTrackCreator();
}
