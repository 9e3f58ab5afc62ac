package ru.pelraro.mymusic.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import ru.pelraro.mymusic.api.model.GenericMusicTrack;

/**
 * Adds index on top of the base items and count.
 */
public class GenericTracksFragmentNew$DataHolder extends StatefulCollectionFragment$DataHolder {
	public static final Parcelable.Creator CREATOR;
	public int index;

	static {
		CREATOR = new GenericTracksNewDataHolderCreator();
	}

	public GenericTracksFragmentNew$DataHolder(ArrayList _items, int _count, int _index) {
		super(_items, _count);
		index = _index;
	}

	protected GenericTracksFragmentNew$DataHolder(Parcel parcel) {
		super(parcel, GenericMusicTrack.CREATOR);
		// index is read after the base state, matching writeToParcel, which writes it after super.
		// The two orders must stay in step.
		index = parcel.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(index);
	}
}
