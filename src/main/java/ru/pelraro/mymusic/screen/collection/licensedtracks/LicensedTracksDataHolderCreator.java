/*
 * Parcel factory held as LicensedTracksFragment.DataHolder.CREATOR. Android uses it to restore
 * saved holders: createFromParcel calls the holder's Parcel constructor, which reads items with
 * LicensedTrack.CREATOR, and newArray returns an empty typed array of the requested length.
 */
package ru.pelraro.mymusic.screen.collection.licensedtracks;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds LicensedTracksFragment.DataHolder from a Parcel; the typed helpers back the untyped
 * Parcelable.Creator methods.
 */
final class LicensedTracksDataHolderCreator implements Parcelable.Creator {

	LicensedTracksDataHolderCreator() {
	}

	@Override
	public Object createFromParcel(Parcel parcel)
	{
		return createHolder(parcel);
	}

	@Override
	public Object[] newArray(int i)
	{
		return newHolderArray(i);
	}

	public LicensedTracksFragment.DataHolder createHolder(Parcel parcel)
	{
		return new LicensedTracksFragment.DataHolder(parcel);
	}

	public LicensedTracksFragment.DataHolder[] newHolderArray(int i)
	{
		return new LicensedTracksFragment.DataHolder[i];
	}
}
