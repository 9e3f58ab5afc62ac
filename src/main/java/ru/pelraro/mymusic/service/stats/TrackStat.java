/*
 * Database entity that queues a track-listening stat (track mid, statId and percent) for
 * SendStatsService, which reads the rows through table, sends them and deletes them.
 */
package ru.pelraro.mymusic.service.stats;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.lanberen.hlplib.database.Entity;

import ru.pelraro.mymusic.api.model.MusicTrack;

public class TrackStat extends Entity {
	public static final TrackStatsTable table = new TrackStatsTable();

	private static final String[] columns = concatColumns(Entity.ID_COLUMNS,
		"mid", "statId", "percent"
	);
	/**
	 * Indices follow the order given to concatColumns: with n id columns, mid is n, statId is n+1
	 * and percent is n+2; readFrom and writeTo must keep that order.
	 */
	private static final int midIndex = Entity.ID_COLUMNS.length;
	private static final int statIdIndex = midIndex + 1;
	private static final int percentIndex = statIdIndex + 1;

	public String trackId;
	public String statId;
	public int percent;

	public static void enqueue(Context context, MusicTrack track, int percent) {
		// Tracks without a statId are skipped; track itself must be non-null because its field is
		// read first.
		if (!TextUtils.isEmpty(track.statId)) {
			TrackStat stat = new TrackStat();
			stat.trackId = track.mid;
			stat.statId = track.statId;
			stat.percent = percent;
			stat.save();

			SendStatsService.startIfOnline(context);
		}
	}

	public static void flush() {
		table.deleteAll();
	}

	public TrackStat() {
		super(table);
	}

	@Override
	protected void readFrom(Cursor c) {
		super.readFrom(c);
		trackId = c.getString(midIndex);
		statId = c.getString(statIdIndex);
		percent = c.getInt(percentIndex);
	}

	@Override
	protected void writeTo(ContentValues values) {
		super.writeTo(values);
		values.put(columns[midIndex], trackId);
		values.put(columns[statIdIndex], statId);
		values.put(columns[percentIndex], percent);
	}
}
