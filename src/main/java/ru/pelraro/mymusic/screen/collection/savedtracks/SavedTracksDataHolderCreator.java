package ru.pelraro.mymusic.screen.collection.savedtracks;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CREATOR for SavedTracksFragment.DataHolder. Both interface methods delegate to typed helpers
 * that build the holder or an array of it.
 */
final class SavedTracksDataHolderCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return createDataHolder(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newDataHolderArray(i);
    }


    public SavedTracksFragment.DataHolder createDataHolder(Parcel parcel) {
        return new SavedTracksFragment.DataHolder(parcel);
    }

    public SavedTracksFragment.DataHolder[] newDataHolderArray(int i) {
        return new SavedTracksFragment.DataHolder[i];
    }
}
