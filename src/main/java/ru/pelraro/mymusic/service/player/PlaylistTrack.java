/*
 * Track row tied to a playlist, stored in the PlaylistTracks table: the MusicTrack columns plus
 * the track's position in the playlist and the playlist id. The column list, cursor reads,
 * ContentValues writes and Parcel order all put position first and the playlist id second.
 */
package ru.pelraro.mymusic.service.player;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;

import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;

public final class PlaylistTrack extends MusicTrack {
	// fields
	public String playlistId;
	public int position;

	// parcelable
	public static final Creator CREATOR = new PlaylistTrackCreator();
	public static final String TABLE_NAME = "PlaylistTracks";
	public static final PlaylistTrackTable SCHEMA = new PlaylistTrackTable(TABLE_NAME);

	// column indexes
	static final String[] COLUMNS = concatColumns(COLUMN_NAMES, "position", "paid");
	static final int BASE_COLUMN_COUNT = COLUMN_NAMES.length;

	/**
	 * Position sits at BASE_COLUMN_COUNT, and the playlist id one index after it, under the column
	 * name "paid".
	 */
	static final int PAID_COLUMN_INDEX = BASE_COLUMN_COUNT + 1;

	/*package*/ PlaylistTrack() {
		super(SCHEMA);
	}

	public PlaylistTrack(MusicTrack src, Playlist playlist, int position) {
		super(SCHEMA);
		copyFields(src);
		// The playlist's typeId is what links the track to its playlist.
		playlistId = playlist.typeId;
		this.position = position;
	}

	protected PlaylistTrack(Parcel in) {
		super(null, in);
		// Reads in the order writeToParcel writes: base fields, then position, then playlist id.
		position = in.readInt();
		playlistId = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(position);
		dest.writeString(playlistId);
	}

	@Override
	public void copyFrom(MusicTrack src) {
		super.copyFrom(src);
		// Throws ClassCastException unless src is a PlaylistTrack.
		PlaylistTrack track = (PlaylistTrack) src;
		this.position = track.position;
		this.playlistId = track.playlistId;
	}

	@Override
	protected void readFrom(Cursor cursor) {
		super.readFrom(cursor);
		position = cursor.getInt(BASE_COLUMN_COUNT);
		playlistId = cursor.getString(PAID_COLUMN_INDEX);
	}

	@Override
	protected void writeTo(ContentValues values) {
		super.writeTo(values);
		values.put(COLUMNS[BASE_COLUMN_COUNT], position);
		values.put(COLUMNS[PAID_COLUMN_INDEX], playlistId);
	}
}
