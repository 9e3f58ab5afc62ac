/*
 * Accumulates paged collection results into the Parcelable DataHolder returned by getData, setting
 * its state from each page: a null page means ERROR, an empty page means EMPTY, and any other page
 * is appended.
 */
package ru.pelraro.mymusic.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;

public abstract class StatefulCollectionFragment extends DataStateFragment {

    /**
     * For example, a 20-item page with totalCount 100 sets DATA, adds 100 to count and appends the
     * 20 items; a negative totalCount still appends the items but sets EMPTY.
     */
    public void appendPage(Collection page, int totalCount) {
        DataHolder dataHolder = (DataHolder) getData();
        if (page == null) {
            dataHolder.state = DataState.ERROR;
        } else if (page.isEmpty()) {
            dataHolder.state = DataState.EMPTY;
        } else {
            if (totalCount >= 0) {
                dataHolder.state = DataState.DATA;
                dataHolder.count += totalCount;
            } else {
                dataHolder.state = DataState.EMPTY;
            }
            dataHolder.items.addAll(page);
        }
    }

    public static abstract class DataHolder<T extends Parcelable> implements Parcelable {

        public final ArrayList<T> items;
        public int count;
        public DataState state;

        public DataHolder(ArrayList<T> items, int count) {
            this.items = items;
            // A negative count such as -1 becomes 0 and marks the holder EMPTY.
            if (count < 0) {
                this.count = 0;
                state = DataState.EMPTY;
            } else {
                this.count = count;
                state = DataState.DATA;
            }
        }

        protected DataHolder(Parcel source, Creator creator) {
            // Fields are read in the same order writeToParcel writes them; state is stored as its
            // ordinal, so reordering the DataState constants changes what a parcel decodes to.
            items = source.createTypedArrayList(creator);
            count = source.readInt();
            state = DataState.values()[source.readInt()];
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(items);
            dest.writeInt(count);
            dest.writeInt(state.ordinal());
        }
    }
}
