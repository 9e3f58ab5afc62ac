/*
 * Declares a recycler-based track fragment base whose DataHolder adds an int index to the items
 * and count kept by StatefulCollectionFragment.DataHolder, and reads tracks back as
 * GenericMusicTrack.
 */
package ru.pelraro.mymusic.base;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import ru.pelraro.mymusic.api.model.GenericMusicTrack;

public abstract class GenericTracksFragmentNew extends TrackRecyclerFragment {

    public static class DataHolder extends StatefulCollectionFragment.DataHolder {
    	public static final Parcelable.Creator CREATOR;
    	public int index;

    	static {
    		CREATOR = new GenericTracksNewDataHolderCreator();
    	}

    	public DataHolder(ArrayList _items, int _count, int _index) {
    		super(_items, _count);
    		index = _index;
    	}

    	protected DataHolder(Parcel parcel) {
    		super(parcel, GenericMusicTrack.CREATOR);
    		// The index is read after the parent's fields, matching writeToParcel, which writes it
    		// after super; the two orders must stay the same.
    		index = parcel.readInt();
    	}

    	@Override
    	public void writeToParcel(Parcel dest, int flags) {
    		super.writeToParcel(dest, flags);
    		dest.writeInt(index);
    	}
    }
}
