/*
 * A MusicTrack stored in its own LicensedTracks table with an extra integer position. The position
 * is kept in step across database rows, parcels and copies, and it is the natural ordering. Each
 * read, write and copy calls the MusicTrack version first and then handles position after the
 * inherited fields.
 */
package ru.pelraro.mymusic.service.player;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.lanberen.hlplib.database.Entity;

import ru.pelraro.mymusic.api.model.MusicTrack;

public class LicensedTrack extends MusicTrack implements Comparable {

    public static final String TABLE_NAME = "LicensedTracks";
    public static final Parcelable.Creator CREATOR = new LicensedTrackCreator();

    public static final TableDefinition TABLE = new TableDefinition(TABLE_NAME);

    /**
     * position is appended after all MusicTrack columns in PROJECTION, so its index equals the
     * inherited column count; e.g. with 10 inherited columns it sits at index 10.
     */
    static final int POSITION_INDEX = COLUMN_NAMES.length;
    static final String[] PROJECTION = MusicTrack.concatColumns(MusicTrack.COLUMN_NAMES, "position");

    public int position;

    LicensedTrack() {
        super(TABLE);
    }

    /**
     * Must read in the same order that writeToParcel writes: inherited fields first, then
     * position.
     */
    protected LicensedTrack(Parcel in) {
        super(null, in);

        position = in.readInt();
    }

    public LicensedTrack(MusicTrack track, int position) {
        super(TABLE);

        copyFields(track);
        this.position = position;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(position);
    }

    @Override
    protected void readFrom(Cursor cursor) {
        super.readFrom(cursor);
        position = cursor.getInt(POSITION_INDEX);
    }

    @Override
    protected void writeTo(ContentValues cv) {
        super.writeTo(cv);
        cv.put(PROJECTION[POSITION_INDEX], position);
    }

    @Override
    public void copyFrom(Entity source) {
        copyFrom((MusicTrack)source);
    }

    @Override
    public void copyFrom(MusicTrack source) {
        super.copyFrom(source);
        // source must be a LicensedTrack, because this cast throws ClassCastException for any
        // other track.
        position = ((LicensedTrack)source).position;
    }

    @Override
    public int compareTo(@NonNull Object another) {
        // Sorts ascending by position: a track at 2 compared with one at 5 gives -3, so the first
        // sorts earlier.
        return position - ((LicensedTrack)another).position;
    }

}
