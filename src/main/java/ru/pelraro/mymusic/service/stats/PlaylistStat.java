/*
 * Database entity that records a playlist whose listening should be reported. enqueue saves one
 * row and starts SendStatsService when online, and that service later reads the rows back through
 * table and deletes them. The playlist id is stored in the "paid" column.
 */
package ru.pelraro.mymusic.service.stats;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicReference;

import com.lanberen.hlplib.database.Entity;

import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.utils.AppUtils;

public class PlaylistStat extends Entity {
	private static final AtomicReference<String> lastPlaylistId =
		new AtomicReference<String>();

	public static final PlaylistStatsTable table = new PlaylistStatsTable();

	private static final String[] columns = concatColumns(Entity.ID_COLUMNS,
		"paid"
	);
	/**
	 * Column right after the Entity id columns; with one id column it is 1, the position of
	 * "paid".
	 */
	private static final int paidIndex = Entity.ID_COLUMNS.length;

	public String playlistId;

	public static void enqueue(Context context, Playlist playlist) {
		String statId = (playlist == null ? null : playlist.typeId);
		// Nothing is saved unless AppUtils.compareAndSetString on lastPlaylistId returns true.
		if (AppUtils.compareAndSetString(lastPlaylistId, statId)) {
			if (!TextUtils.isEmpty(statId)) {
				// Null or empty ids and RECOMMENDED playlists are never stored.
				if (Playlist.typeOfId(statId) != PlaylistType.RECOMMENDED) {
					PlaylistStat stat = new PlaylistStat();
					stat.playlistId = statId;
					stat.save();

					SendStatsService.startIfOnline(context);
				}
			}
		}
	}

	public static void flush() {
		table.deleteAll();
	}

	public PlaylistStat() {
		super(table);
	}

	@Override
	protected void readFrom(Cursor c) {
		super.readFrom(c);
		playlistId = c.getString(paidIndex);
	}

	@Override
	protected void writeTo(ContentValues values) {
		super.writeTo(values);
		values.put(columns[paidIndex], playlistId);
	}
}
