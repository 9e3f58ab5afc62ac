package ru.pelraro.mymusic.screen.collection.licensedtracks;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import ru.pelraro.mymusic.base.StatefulCollectionFragment$DataHolder;
import ru.pelraro.mymusic.service.player.LicensedTrack;

/**
 * Parcelable holder for licensed tracks; the Parcel constructor reads items with
 * LicensedTrack.CREATOR, so the items must be LicensedTrack.
 */
public class LicensedTracksFragment$DataHolder extends StatefulCollectionFragment$DataHolder {
	public static final Parcelable.Creator CREATOR = new LicensedTracksDataHolderCreator();

	public LicensedTracksFragment$DataHolder(ArrayList items, int count) {
		super(items, count);
    }

	protected LicensedTracksFragment$DataHolder(Parcel in) {
		super(in, LicensedTrack.CREATOR);
    }
}
