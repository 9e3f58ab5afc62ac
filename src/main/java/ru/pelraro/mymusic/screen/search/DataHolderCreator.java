package ru.pelraro.mymusic.screen.search;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for LocalSearchTracksFragment.DataHolder. It sits in the same package so it can reach
 * the protected parcel constructor.
 */
final class DataHolderCreator implements Parcelable.Creator {
        @Override
        public LocalSearchTracksFragment.DataHolder createFromParcel(Parcel in) {
            return createHolder(in);
        }

        @Override
        public LocalSearchTracksFragment.DataHolder[] newArray(int size) {
            // Returns an array of the given size filled with nulls, as Parcelable.Creator expects.
            return createHolderArray(size);
        }

        public LocalSearchTracksFragment.DataHolder createHolder(Parcel in) {
        return new LocalSearchTracksFragment.DataHolder(in);
    }

        public LocalSearchTracksFragment.DataHolder[] createHolderArray(int size) {
        return new LocalSearchTracksFragment.DataHolder[size];
    }
    }
