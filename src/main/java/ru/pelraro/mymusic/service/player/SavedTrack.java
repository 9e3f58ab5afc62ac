/*
 * Track saved to a local file, stored in the saved-tracks table with the MusicTrack columns plus
 * position, a paid string and the file path. Column indexes, ContentValues keys and Parcel order
 * all follow position, paid, file.
 */
package ru.pelraro.mymusic.service.player;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;

import java.io.File;

import ru.pelraro.mymusic.api.model.MusicTrack;

public final class SavedTrack extends MusicTrack {
	static final SavedTracksTable SCHEMA = new SavedTracksTable();

	// columns
	static final String[] COLUMNS = concatColumns(COLUMN_NAMES, "position", "paid", "file");
	static final int BASE_COLUMN_COUNT = COLUMN_NAMES.length;

	static final int PAID_COLUMN_INDEX = BASE_COLUMN_COUNT + 1;
	/**
	 * With N base columns, indexes N, N + 1 and N + 2 hold position, paid and the file path.
	 */
	private static final int FILE_COLUMN_INDEX = PAID_COLUMN_INDEX + 1;

	// fields
	public int position;
	public String paid;
	public File file;

	// parcelable
	public static final Creator CREATOR = new SavedTrackCreator();

	SavedTrack() {
		super(SCHEMA);
	}

	public SavedTrack(MusicTrack src, String paid, File file) {
		super(SCHEMA);
		copyFields(src);
		this.paid = paid;
		// position keeps its default of 0 here.
		this.file = file;
	}

	protected SavedTrack(Parcel in) {
		super(SCHEMA, in);
		position = in.readInt();
		paid = in.readString();
		// The file travels as a Serializable, in the order writeToParcel uses.
		file = (File) in.readSerializable();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(position);
		dest.writeString(paid);
		dest.writeSerializable(file);
	}

	@Override
	public void copyFrom(MusicTrack src) {
		super.copyFrom(src);
		SavedTrack track = (SavedTrack) src;
		position = track.position;
		paid = track.paid;
		file = track.file;
	}

	@Override
	protected void readFrom(Cursor cursor) {
		super.readFrom(cursor);
		position = cursor.getInt(BASE_COLUMN_COUNT);
		paid = cursor.getString(PAID_COLUMN_INDEX);
		// The stored path is turned back into a File; a null path would make the File constructor
		// throw.
		file = new File(cursor.getString(FILE_COLUMN_INDEX));
	}

	@Override
	protected void writeTo(ContentValues values) {
		super.writeTo(values);
		// userTrackId is written explicitly under its base column index.
		values.put(COLUMNS[USER_TRACK_ID_INDEX], userTrackId);
		values.put(COLUMNS[BASE_COLUMN_COUNT], position);
		values.put(COLUMNS[PAID_COLUMN_INDEX], paid);
		// file must be set before writing, because its absolute path is what gets stored.
		values.put(COLUMNS[FILE_COLUMN_INDEX], file.getAbsolutePath());
	}
}
