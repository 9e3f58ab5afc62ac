/*
 * Parcelable creator that rebuilds a PlaylistTracksFragment.DataHolder from a parcel. It reads an
 * int, then a flag stored as an int, and picks the track creator from that flag. It then hands the
 * rest of the parcel to the holder's constructor.
 */
package ru.pelraro.mymusic.screen.collection;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanberen.hlplib.utils.AndroidUtils;

import ru.pelraro.mymusic.api.model.GenericMusicTrack;
import ru.pelraro.mymusic.service.player.SavedTrack;

final class PlaylistTracksDataHolderCreator implements Parcelable.Creator {

    public PlaylistTracksFragment.DataHolder a(Parcel parcel) {
        int newStart = parcel.readInt();
        // Any non-zero int reads as true. Saved-only holders decode their tracks with
        // SavedTrack.CREATOR, the others with GenericMusicTrack.CREATOR. These reads must follow
        // the order in which the holder was written.
        boolean savedOnly = parcel.readInt() != 0;
        Parcelable.Creator creator = (Parcelable.Creator) AndroidUtils.identity(savedOnly ? SavedTrack.CREATOR : GenericMusicTrack.CREATOR);
        return new PlaylistTracksFragment.DataHolder(parcel, savedOnly, creator, newStart);
    }

    public PlaylistTracksFragment.DataHolder[] a(int i) {
        return new PlaylistTracksFragment.DataHolder[i];
    }

    /**
     * Both interface methods only delegate to the two overloads named a.
     */
    @Override
    public Object[] newArray(int size) {
        return a(size);
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return a(source);
    }
}
