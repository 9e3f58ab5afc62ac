/*
 * Binds the "TrackStats" table in MusicDbHelper's database to the TrackStat entity returned by
 * newEntity.
 */
package ru.pelraro.mymusic.service.stats;

import android.database.sqlite.SQLiteDatabase;

import com.lanberen.hlplib.database.Table;

import ru.pelraro.mymusic.base.MusicDbHelper;

public class TrackStatsTable extends Table {
	public TrackStatsTable() {
		super("TrackStats", false);
	}

	@Override
	protected TrackStat newEntity() {
		return new TrackStat();
	}

	@Override
	protected SQLiteDatabase getDatabase() {
		return MusicDbHelper.getDatabase();
	}
}
