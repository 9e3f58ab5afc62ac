package ru.pelraro.mymusic.screen.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import ru.pelraro.mymusic.base.StatefulCollectionFragment$DataHolder;
import ru.pelraro.mymusic.service.player.PlaylistTrack;

/**
 * Holds the local search results. The parcel constructor reads items with PlaylistTrack.CREATOR,
 * so the items must be PlaylistTrack.
 */
public class LocalSearchTracksFragment$DataHolder extends StatefulCollectionFragment$DataHolder {
    public LocalSearchTracksFragment$DataHolder(ArrayList<PlaylistTrack> param_items, int param_count){
        super(param_items, param_count);
    }

    protected LocalSearchTracksFragment$DataHolder(Parcel in){
        super(in, PlaylistTrack.CREATOR);
    }

    /**
     * Rebuilds instances through DataHolderCreator, which calls the protected parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new DataHolderCreator();
}
