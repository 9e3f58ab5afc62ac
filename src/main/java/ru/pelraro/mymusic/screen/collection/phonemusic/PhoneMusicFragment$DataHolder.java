package ru.pelraro.mymusic.screen.collection.phonemusic;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import ru.pelraro.mymusic.api.model.PhoneMusicTrack;
import ru.pelraro.mymusic.base.StatefulCollectionFragment$DataHolder;

/**
 * Parcelable holder for phone tracks; the Parcel constructor reads items with
 * PhoneMusicTrack.CREATOR, so the items must be PhoneMusicTrack.
 */
public class PhoneMusicFragment$DataHolder extends StatefulCollectionFragment$DataHolder {
	public static final Parcelable.Creator CREATOR = new PhoneMusicDataHolderCreator();

	public PhoneMusicFragment$DataHolder(ArrayList items, int count) {
		super(items, count);
    }

	protected PhoneMusicFragment$DataHolder(Parcel in) {
		super(in, PhoneMusicTrack.CREATOR);
    }
}
