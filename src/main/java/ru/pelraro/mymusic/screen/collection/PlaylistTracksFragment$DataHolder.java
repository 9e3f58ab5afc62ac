package ru.pelraro.mymusic.screen.collection;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import ru.pelraro.mymusic.base.StatefulCollectionFragment$DataHolder;

/**
 * Page data with a separate track total, count3, that can change apart from the base count of
 * loaded items.
 */
public class PlaylistTracksFragment$DataHolder extends StatefulCollectionFragment$DataHolder {
    public static final Parcelable.Creator CREATOR = new PlaylistTracksDataHolderCreator();
    private final boolean savedOnly;
    private int count3;

    public int getCount() {
        return this.count3;
    }

    public void setCount(int count) {
        this.count3 = count;
    }

    public PlaylistTracksFragment$DataHolder(ArrayList items, int count, boolean savedOnly, int count3) {
        super(items, count);
        this.savedOnly = savedOnly;
        this.count3 = count3;
    }

    /**
     * count3 and the flag are passed in already read. The base constructor then reads the rest of
     * the parcel.
     */
    protected PlaylistTracksFragment$DataHolder(Parcel in, boolean savedOnly, Parcelable.Creator loader, int count3) {
        super(in, loader);
        this.savedOnly = savedOnly;
        this.count3 = count3;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay count3, flag, then base fields, because readers take the two
        // values before the base data.
        dest.writeInt(this.count3);
        dest.writeInt(this.savedOnly?1:0);
        super.writeToParcel(dest, flags);
    }
}
