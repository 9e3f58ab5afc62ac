/*
 * Binds the "PlaylistStats" table in MusicDbHelper's database to the PlaylistStat entity returned
 * by newEntity.
 */
package ru.pelraro.mymusic.service.stats;

import android.database.sqlite.SQLiteDatabase;

import com.lanberen.hlplib.database.Table;

import ru.pelraro.mymusic.base.MusicDbHelper;

public class PlaylistStatsTable extends Table {
	public PlaylistStatsTable() {
		super("PlaylistStats", false);
	}

	@Override
	protected PlaylistStat newEntity() {
		return new PlaylistStat();
	}

	@Override
	protected SQLiteDatabase getDatabase() {
		return MusicDbHelper.getDatabase();
	}
}
