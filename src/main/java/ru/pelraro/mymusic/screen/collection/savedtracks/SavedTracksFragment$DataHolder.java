package ru.pelraro.mymusic.screen.collection.savedtracks;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import ru.pelraro.mymusic.base.StatefulCollectionFragment$DataHolder;
import ru.pelraro.mymusic.service.player.SavedTrack;

/**
 * Parcelable holder for the saved tracks list. Items are read back with SavedTrack.CREATOR, so
 * every item written must be a SavedTrack.
 */
public class SavedTracksFragment$DataHolder extends  StatefulCollectionFragment$DataHolder {
        public static final Parcelable.Creator CREATOR = new SavedTracksDataHolderCreator();

        protected SavedTracksFragment$DataHolder(Parcel parcel) {
            super(parcel, SavedTrack.CREATOR);
        }

        public SavedTracksFragment$DataHolder(ArrayList items, int index) {
            super(items, index);
        }
    }
