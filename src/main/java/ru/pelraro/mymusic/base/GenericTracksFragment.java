/*
 * Declares a deprecated track list fragment base whose DataHolder adds no fields and has the
 * parent holder unparcel its items as GenericMusicTrack.
 */
package ru.pelraro.mymusic.base;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import ru.pelraro.mymusic.api.model.GenericMusicTrack;

@Deprecated
public abstract class GenericTracksFragment extends TrackListFragment {

    public static class DataHolder extends StatefulCollectionFragment.DataHolder {
    	public static final Parcelable.Creator CREATOR;

    	static {
    		// Android looks this field up by name when unparcelling a holder.
    		CREATOR = new GenericTracksDataHolderCreator();
    	}

    	public DataHolder(ArrayList _items, int _count) {
    		super(_items, _count);
    	}

    	protected DataHolder(Parcel parcel) {
    		super(parcel, GenericMusicTrack.CREATOR);
    	}
    }
}
