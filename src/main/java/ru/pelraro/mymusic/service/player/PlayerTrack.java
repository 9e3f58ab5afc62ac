/*
 * Track row kept in the player's track table: the MusicTrack columns plus a position and a uuid.
 * Parcel order, cursor indexes and ContentValues keys must stay aligned with COLUMNS, where the
 * two extra columns follow the base ones.
 */
package ru.pelraro.mymusic.service.player;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;

import java.util.UUID;

import ru.pelraro.mymusic.api.model.MusicTrack;

public final class PlayerTrack extends MusicTrack {
	static final PlayerTracksTable SCHEMA = new PlayerTracksTable();

	// fields
	public int position;
	public String uuid;

	// parcelable
	public static final Creator CREATOR = new PlayerTrackCreator();

	// columns
	static final String[] COLUMNS = concatColumns(COLUMN_NAMES, "position", "uuid");
	static final int BASE_COLUMN_COUNT = COLUMN_NAMES.length;

	/**
	 * With N base columns, position sits at index N and uuid at N + 1; for example, 12 base
	 * columns put uuid at 13.
	 */
	private static final int UUID_COLUMN_INDEX = BASE_COLUMN_COUNT + 1;

	/*package*/ PlayerTrack() {
		super(SCHEMA);
	}

	public PlayerTrack(MusicTrack src) {
		super(SCHEMA);
		copyFields(src);
		// Each copy made from a MusicTrack gets a new random uuid, so the same source copied twice
		// yields two different uuids.
		uuid = UUID.randomUUID().toString();
	}

	protected PlayerTrack(Parcel in) {
		// Reads in the order writeToParcel writes: base fields, then position, then uuid.
		super(null, in);
		position = in.readInt();
		uuid = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(position);
		dest.writeString(uuid);
	}

	@Override
	public void copyFrom(MusicTrack src) {
		super.copyFrom(src);
		// The cast throws ClassCastException if src is not a PlayerTrack.
		PlayerTrack track = (PlayerTrack) src;
		this.position = track.position;
		this.uuid = track.uuid;
	}

	@Override
	protected void readFrom(Cursor cursor) {
		super.readFrom(cursor);
		position = cursor.getInt(BASE_COLUMN_COUNT);
		uuid = cursor.getString(UUID_COLUMN_INDEX);
	}

	@Override
	protected void writeTo(ContentValues values) {
		super.writeTo(values);
		values.put(COLUMNS[BASE_COLUMN_COUNT], position);
		values.put(COLUMNS[UUID_COLUMN_INDEX], uuid);
	}

	public boolean isPhoneTrack() {
		// Phone tracks are recognised only by this id prefix, and mid must be non-null.
		return mid.startsWith("phone_track_");
	}
}
