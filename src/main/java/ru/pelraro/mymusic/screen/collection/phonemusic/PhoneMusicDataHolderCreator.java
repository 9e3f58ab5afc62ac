/*
 * Parcel factory held as PhoneMusicFragment.DataHolder.CREATOR. Android uses it to restore saved
 * holders: createFromParcel calls the holder's Parcel constructor, which reads items with
 * PhoneMusicTrack.CREATOR, and newArray returns an empty typed array of that length.
 */
package ru.pelraro.mymusic.screen.collection.phonemusic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds PhoneMusicFragment.DataHolder from a Parcel; the typed helpers back the untyped
 * Parcelable.Creator methods.
 */
final class PhoneMusicDataHolderCreator implements Parcelable.Creator {

	PhoneMusicDataHolderCreator() {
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

	public PhoneMusicFragment.DataHolder createHolder(Parcel parcel)
	{
		return new PhoneMusicFragment.DataHolder(parcel);
	}

	public PhoneMusicFragment.DataHolder[] newHolderArray(int i)
	{
		return new PhoneMusicFragment.DataHolder[i];
	}
}
