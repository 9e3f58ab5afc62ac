/*
 * Singleton SQLite helper holding the app's tables of saved, player and playlist tracks, playlists
 * and stats. init must run before get, which opens the writable database, and release closes it.
 * onCreate builds the version 9 schema directly, while onUpgrade walks a fall-through chain of
 * migrations from the old version upward. Most migrations rename a table, create the new shape,
 * copy rows across and drop the old copy. The MyPlaylists schema is generated from the
 * PlaylistColumn and OwnerField lists, and updatePlaylistsTable moves its data between shapes by
 * copying the columns both shapes share.
 */
package ru.pelraro.mymusic.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import com.lanberen.hlplib.utils.Utils;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.utils.FiledUtil;

public final class Database extends SQLiteOpenHelper {
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, so each bump needs
	 * a matching case in its switch.
	 */
	public static final int DB_VERSION = 9;

	/**
	 * Built from the application context, so it does not keep whichever context was passed to
	 * init.
	 */
	private static Database sInstance;

	private Database(Context context) {
		super(context, "MyMusic", null, DB_VERSION);
	}

	/**
	 * Repeated calls keep the first instance.
	 */
	static void init(Context context) {
		if (sInstance == null) {
			sInstance = new Database(context.getApplicationContext());
		}
	}

	/**
	 * Does nothing if init has not run; afterwards init can create a fresh instance.
	 */
	static void release() {
		if (sInstance != null) {
			sInstance.close();
			sInstance = null;
		}
	}

	/**
	 * Precondition: init has run, since sInstance is dereferenced without a check.
	 * SQLiteOpenHelper runs onCreate or onUpgrade on the first open.
	 */
	public static SQLiteDatabase get() {
		return sInstance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Fresh installs get the final schema here, so each table definition must match what the
		// last onUpgrade step leaves behind.
		db.execSQL("create table SavedTracks (_id integer primary key autoincrement, link text, " +
				"sample text, owner text, isAdded integer, duration integer, size integer, uploader text, " +
				"mid text, artist text, title text, coverUrlSmall text, coverUrlMedium text, coverUrlBig text, " +
				"statId text, userTrackId text, isHighQuality integer, position integer not null, " +
				"paid text, file text not null)");
		// Same index that case 4 of onUpgrade creates for upgraded databases.
		db.execSQL("create index SavedTracksPaidIndex on SavedTracks (paid)");
		db.execSQL("create table TrackStats (_id integer primary key autoincrement, mid text, " +
				"statId text, percent int)");
		db.execSQL("create table PlaylistStats (_id integer primary key autoincrement, paid text)");
		db.execSQL(buildCreatePlaylistsTableScript("MyPlaylists"));
		db.execSQL("create table PlayerTracks (_id integer primary key autoincrement, link text, " +
				"sample text, owner text, isAdded integer, duration integer, size integer, uploader text, " +
				"mid text, artist text, title text, coverUrlSmall text, coverUrlMedium text, coverUrlBig text, " +
				"statId text, userTrackId text, isHighQuality integer, position integer not null, uuid text " +
				"unique not null)");

		db.execSQL(getCreatePlaylistTracksTableScript("PlaylistTracks"));
	}

	/**
	 * Public so a table of this shape can be created under any name; its columns equal those case
	 * 7 of onUpgrade writes out for PlaylistTracks.
	 */
	@NonNull
	public static String getCreatePlaylistTracksTableScript(String tableName) {
		return "create table " + tableName + " (_id integer primary key autoincrement, link " +
				"text, " +
				"sample text, owner text, isAdded integer, duration integer, size integer, uploader text, " +
				"mid text, artist text, title text, coverUrlSmall text, coverUrlMedium text, coverUrlBig text, " +
				"statId text, userTrackId text, isHighQuality integer, position integer not null, " +
				"paid text not null)";
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each case falls through to the next, applying all later migrations in order.
		switch (oldVersion) {
			// Version 1 stored a single coverUrl per track; this step splits it into coverUrlSmall
			// and coverUrlBig.
			case 1:
				db.execSQL("alter table PlayerTracks rename to PlayerTracksOld");
				db.execSQL("create table PlayerTracks (_id integer primary key autoincrement, link text, " +
						"owner text, isAdded integer, duration integer, size integer, uploader text, " +
						"mid text, artist text, title text, coverUrlSmall text, coverUrlBig text, " +
						"position integer not null, uuid text unique not null)");
				// The old coverUrl lands in coverUrlSmall and coverUrlBig starts null; the loop
				// below rewrites both from that stored value.
				db.execSQL("insert into PlayerTracks select _id, link, owner, isAdded, duration, size, uploader, " +
						"mid, artist, title, coverUrl, null, position, uuid from PlayerTracksOld");

				Cursor cursor = db.rawQuery("select * from PlayerTracks", null);
				try {
					// mid holds the index of the _id column, used to address each row in the
					// update.
					int mid = cursor.getColumnIndex("_id");
					int coverIndex = cursor.getColumnIndex("coverUrlSmall");
					int smallCoverSize = MusicApp.getInstance().getResources().getDimensionPixelSize(R.dimen
							.player_cover_size);
					DisplayMetrics metrics = MusicApp.getInstance().getResources().getDisplayMetrics();
					// Half the shorter screen side, e.g. 1080 by 1920 pixels gives 540; the small
					// size comes from the player_cover_size dimension, and both go to
					// FiledUtil.buildFiledUrl with the stored URL.
					int bigCoverSize = Math.min(metrics.widthPixels, metrics.heightPixels) / 2;
					// One ContentValues is reused; both keys are overwritten before every update.
					ContentValues values = new ContentValues(2);

					while (cursor.moveToNext()) {
						String coverUrl = cursor.getString(coverIndex);
						String coverSmall = FiledUtil.buildFiledUrl(coverUrl, smallCoverSize, smallCoverSize, true);
						String coverBig = FiledUtil.buildFiledUrl(coverUrl, bigCoverSize, bigCoverSize, true);
						values.put("coverUrlSmall", coverSmall);
						values.put("coverUrlBig", coverBig);
						db.update("PlayerTracks", values, "_id = ?", new String[]{
								Long.toString(cursor.getLong(mid))
						});
					}
				} finally {
					cursor.close();
				}

				db.execSQL("drop table PlayerTracksOld");

				db.execSQL("alter table SavedTracks rename to SavedTracksOld");
				db.execSQL("create table SavedTracks (_id integer primary key autoincrement, link text, " +
						"owner text, isAdded integer, duration integer, size integer, uploader text, " +
						"mid text, artist text, title text, coverUrlSmall text, coverUrlBig text, " +
						"position integer not null)");
				db.execSQL("insert into SavedTracks select _id, link, owner, isAdded, duration, size, uploader, " +
						"mid, artist, title, coverUrl, null, position from SavedTracksOld");

				// Same cover split as above, applied to SavedTracks.
				cursor = db.rawQuery("select * from SavedTracks", null);
				try {
					int mid = cursor.getColumnIndex("_id");
					int coverIndex = cursor.getColumnIndex("coverUrlSmall");
					int smallCoverSize = MusicApp.getInstance().getResources().getDimensionPixelSize(R.dimen
							.player_cover_size);
					DisplayMetrics metrics = MusicApp.getInstance().getResources().getDisplayMetrics();
					int bigCoverSize = Math.min(metrics.widthPixels, metrics.heightPixels) / 2;
					ContentValues values = new ContentValues(2);

					while (cursor.moveToNext()) {
						String coverUrl = cursor.getString(coverIndex);
						String coverSmall = FiledUtil.buildFiledUrl(coverUrl, smallCoverSize, smallCoverSize, true);
						String coverBig = FiledUtil.buildFiledUrl(coverUrl, bigCoverSize, bigCoverSize, true);
						values.put("coverUrlSmall", coverSmall);
						values.put("coverUrlBig", coverBig);
						db.update("SavedTracks", values, "_id = ?", new String[]{
								Long.toString(cursor.getLong(mid))
						});
					}
				} finally {
					cursor.close();
				}

				db.execSQL("drop table SavedTracksOld");

			// Adds statId to both track tables and creates TrackStats with the same definition as
			// onCreate.
			case 2:
				db.execSQL("alter table PlayerTracks rename to PlayerTracksOld");
				db.execSQL("create table PlayerTracks (_id integer primary key autoincrement, link text, " +
						"owner text, isAdded integer, duration integer, size integer, uploader text, " +
						"mid text, artist text, title text, coverUrlSmall text, coverUrlBig text, " +
						"position integer not null, statId text, uuid text unique not null)");
				db.execSQL("insert into PlayerTracks select _id, link, owner, isAdded, duration, size, uploader, " +
						"mid, artist, title, coverUrlSmall, coverUrlBig, position, null, uuid from PlayerTracksOld");
				db.execSQL("drop table PlayerTracksOld");

				// stats system
				db.execSQL("alter table SavedTracks add column statId text");
				db.execSQL("create table TrackStats (_id integer primary key autoincrement, mid text, " +
						"statId text, percent int)");

			// Adds sample to both track tables, starting null, and a file column to SavedTracks.
			case 3:
				db.execSQL("alter table PlayerTracks rename to PlayerTracksOld");
				db.execSQL("create table PlayerTracks (_id integer primary key autoincrement, link text, " +
						"sample text, owner text, isAdded integer, duration integer, size integer, uploader text, " +
						"mid text, artist text, title text, coverUrlSmall text, coverUrlBig text, statId text, " +
						"position integer not null, uuid text unique not null)");
				db.execSQL("insert into PlayerTracks select _id, link, null, owner, isAdded, duration, size, " +
						"uploader, mid, artist, title, coverUrlSmall, coverUrlBig, statId, position, uuid from " +
						"PlayerTracksOld");
				db.execSQL("drop table PlayerTracksOld");

				db.execSQL("alter table SavedTracks rename to SavedTracksOld");
				db.execSQL("create table SavedTracks (_id integer primary key autoincrement, link text, " +
						"sample text, owner text, isAdded integer, duration integer, size integer, uploader text, " +
						"mid text, artist text, title text, coverUrlSmall text, coverUrlBig text, statId text, " +
						"position integer not null, file text)");
				db.execSQL("insert into SavedTracks select _id, link, null, owner, isAdded, duration, size, " +
						"uploader, mid, artist, title, coverUrlSmall, coverUrlBig, statId, position, null " +
						"from SavedTracksOld");
				db.execSQL("drop table SavedTracksOld");

				// fill in the file path of each saved track from the external music directory
				File dir = MusicApp.getInstance().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
				// Without the external music directory, file stays null for every row; case 4
				// later turns those nulls into empty strings.
				if (dir != null && dir.exists()) {
					Cursor tracksCursor = db.rawQuery("select _id, mid from SavedTracks", null);
					try {
						ContentValues cv = new ContentValues();
						while (tracksCursor.moveToNext()) {
							// Each path is that directory joined with the track's mid passed
							// through Utils.stringToFileName.
							cv.put("file",
									new File(dir, Utils.stringToFileName(tracksCursor.getString(1)))
											.getAbsolutePath());
							db.update("SavedTracks", cv, "_id = ?", new String[]{tracksCursor.getLong(0) + ""});
						}
					} finally {
						tracksCursor.close();
					}
				}

			// Adds isHighQuality and paid to SavedTracks, drops PlayerTracks with its rows, and
			// creates PlaylistStats and MyPlaylists in their current shape.
			case 4:
				// user own playlist
				db.execSQL("alter table SavedTracks rename to SavedTracksOld");
				db.execSQL("create table SavedTracks (_id integer primary key autoincrement, link text, " +
						"sample text, owner text, isAdded integer, duration integer, size integer, uploader text, " +
						"mid text, artist text, title text, coverUrlSmall text, coverUrlBig text, " +
						"statId text, isHighQuality integer, position integer not null, paid text, file text not null)");
				// isHighQuality starts at 0 and paid at null, and ifnull maps a null file to an
				// empty string because file is now not null.
				db.execSQL("insert into SavedTracks select _id, link, sample, owner, isAdded, duration, " +
						"size, uploader, mid, artist, title, coverUrlSmall, coverUrlBig, statId, 0, position, " +
						"null, ifnull(file, '') from SavedTracksOld");
				db.execSQL("drop table SavedTracksOld");
				db.execSQL("create index SavedTracksPaidIndex on SavedTracks (paid)");

				db.execSQL("drop table PlayerTracks");

				db.execSQL("create table PlaylistStats (_id integer primary key autoincrement, paid text)");
				db.execSQL(buildCreatePlaylistsTableScript("MyPlaylists"));

			case 5:
			case 6:
				// Databases at version 5 or 6 have no PlayerTracks table after case 4, so it is
				// created here without a rename.
				db.execSQL("create table PlayerTracks (_id integer primary key autoincrement, link text, " +
						"sample text, owner text, isAdded integer, duration integer, size integer, uploader text, " +
						"mid text, artist text, title text, coverUrlSmall text, coverUrlMedium text, coverUrlBig text, " +
						"statId text, isHighQuality integer, position integer not null, uuid text unique not null)");

				db.execSQL("alter table SavedTracks rename to SavedTracksOld");
				db.execSQL("create table SavedTracks (_id integer primary key autoincrement, link text, " +
						"sample text, owner text, isAdded integer, duration integer, size integer, uploader text, " +
						"mid text, artist text, title text, coverUrlSmall text, coverUrlMedium text, coverUrlBig text, " +
						"statId text, isHighQuality integer, position integer not null, paid text, file text not null)");
				// coverUrlBig is copied into both coverUrlMedium and coverUrlBig, since the old
				// table had no medium size.
				db.execSQL("insert into SavedTracks select _id, link, sample, owner, isAdded, duration, " +
						"size, uploader, mid, artist, title, coverUrlSmall, coverUrlBig, coverUrlBig, " +
						"statId, isHighQuality, position, paid, file from SavedTracksOld");
				db.execSQL("drop table SavedTracksOld");

				// MyPlaylists tables build; for older versions case 4 has just created it
				if (oldVersion > 4) {
					// For versions 5 and 6 this discards existing MyPlaylists rows and recreates
					// the table from the current column lists.
					db.execSQL("drop table MyPlaylists");
					db.execSQL(buildCreatePlaylistsTableScript("MyPlaylists"));
				}

			// Adds userTrackId to PlayerTracks and SavedTracks, and creates PlaylistTracks with
			// the same columns as getCreatePlaylistTracksTableScript.
			case 7:
				// PlaylistTracks table build
				db.execSQL("create table PlaylistTracks (_id integer primary key autoincrement, link text, " +
						"sample text, owner text, isAdded integer, duration integer, size integer, uploader text, " +
						"mid text, artist text, title text, coverUrlSmall text, coverUrlMedium text, coverUrlBig " +
						"text, " +
						"statId text, userTrackId text, isHighQuality integer, position integer not null, " +
						"paid text not null)");

				// PlayerTrack table init
				db.execSQL("alter table PlayerTracks rename to PlayerTracksOld");
				db.execSQL("create table PlayerTracks (_id integer primary key autoincrement, link text, " +
						"sample text, owner text, isAdded integer, duration integer, size integer, uploader text, " +
						"mid text, artist text, title text, coverUrlSmall text, coverUrlMedium text, coverUrlBig text, " +
						"statId text, userTrackId text, isHighQuality integer, position integer not null, uuid text " +
						"unique not null)");
				// The select list must follow the new column order one to one, since the insert
				// names no columns; userTrackId starts null.
				db.execSQL("insert into PlayerTracks select _id, link, null, owner, isAdded, duration, size, " +
						"uploader, mid, artist, title, coverUrlSmall, coverUrlMedium, coverUrlBig, statId, null, " +
						"isHighQuality, position, uuid from PlayerTracksOld");
				db.execSQL("drop table PlayerTracksOld");

				// SavedTrack table init
				db.execSQL("alter table SavedTracks rename to SavedTracksOld");
				db.execSQL("create table SavedTracks (_id integer primary key autoincrement, link text, " +
						"sample text, owner text, isAdded integer, duration integer, size integer, uploader text, " +
						"mid text, artist text, title text, coverUrlSmall text, coverUrlMedium text, coverUrlBig " +
						"text, " +
						"statId text, userTrackId text, isHighQuality integer, position integer not null, paid text, " +
						"file text not null)");
				// coverUrlMedium is carried over; userTrackId
				// starts as null.
				db.execSQL("insert into SavedTracks select _id, link, sample, owner, isAdded, duration, size, " +
						"uploader, mid, artist, title, coverUrlSmall, coverUrlMedium, coverUrlBig, statId, null, " +
						"isHighQuality, position, paid, file from SavedTracksOld");
				db.execSQL("drop table SavedTracksOld");

			// Rows are matched on PlaylistColumn.PAID against two fixed values; a database without
			// those rows is left unchanged by the deletes.
			case 8:
				// remove two predefined playlists
				db.execSQL("delete from MyPlaylists where " + ru.pelraro.mymusic.api.model.PlaylistColumn.PAID +
						" = '9D755E19-BCB6-411C-8D02-B13AD471158C'");
				db.execSQL("delete from MyPlaylists where " + ru.pelraro.mymusic.api.model.PlaylistColumn.PAID +
						" = 'A6BA6C5C-3EA7-4F90-9AEA-6D350187DFC3'");

				// MyPlaylists tables에 column내용 변경시 update
				if (oldVersion > 4) {
					// Versions 4 and below reach here with MyPlaylists just built by case 4 from
					// the current column lists, so only newer databases are reshaped.
					updatePlaylistsTable(db);
				}
		}
	}

	/**
	 * Rebuilds MyPlaylists from the current column lists while keeping the data in columns the old
	 * and new shapes share, _id included; columns new to the table start null and dropped columns
	 * lose their data.
	 */
	private void updatePlaylistsTable(SQLiteDatabase db) {
		String tmpTable = "MyPlaylistsTemp";

		// step 1: table rename
		db.execSQL("alter table " + "MyPlaylists" + " rename to " + tmpTable);

		// step 2: Table build
		db.execSQL(buildCreatePlaylistsTableScript("MyPlaylists"));

		// step 3: table migration
		db.execSQL(buildMigrationScript(db, tmpTable, "MyPlaylists"));

		// step 4: table drop
		db.execSQL("drop table " + tmpTable);
	}

	/**
	 * Column이 필요없어 기존 table에서만 사용되고 new table에는 사용안되는 column은 목록에서 빠지게 된다.
	 */
	public String buildMigrationScript(SQLiteDatabase db, String sourceTable, String targetTable) {
		// Both sets come from the tables as they stand in the database, not from the Java column
		// lists.
		Set<String> sourceColumnsSet = getTableColumns(db, sourceTable);
		Set<String> targetColumnsSet = getTableColumns(db, targetTable);

		StringBuilder sb = new StringBuilder();
		for (String column : sourceColumnsSet) {
			if (!targetColumnsSet.contains(column)) {
				continue;
			}
			sb.append(column).append(", ");
		}
		// Trims the trailing comma and space, e.g. "_id, title, " becomes "_id, title"; this needs
		// at least one shared column.
		sb.delete(sb.length() - 2, sb.length());
		String sourceColumns = sb.toString();

		// HashSet order is arbitrary, but the same joined string serves as both the insert and the
		// select list, so columns still pair up by name.
		return String.format("insert into %s (%s) select %s from %s", targetTable, sourceColumns, sourceColumns,
				sourceTable);
	}

	/**
	 * @return 컬럼명만 리턴 {name1, name2, name3, ..}
	 */
	private Set<String> getTableColumns(SQLiteDatabase db, String table) {
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ");", null);
		try {
			// The do-while reads the first row before any check, so the table must exist and have
			// at least one column.
			cursor.moveToFirst();
			Set<String> columnsSet = new HashSet<>(cursor.getCount());
			do {
				columnsSet.add(cursor.getString(1));
			} while (cursor.moveToNext());
			return columnsSet;
		} finally {
			cursor.close();
		}
	}

	@NonNull
	public String buildCreatePlaylistsTableScript(String tableName) {
		StringBuilder sb = new StringBuilder();
		// Each column then adds a line of tab, name, space, type and a comma with a newline, after
		// the fixed _id primary key.
		sb.append("create table ").append(tableName).append(" (\n");
		sb.append("\t_id integer primary key autoincrement,\n");

		// Column order follows the PlaylistColumn and then the OwnerField value arrays, so
		// changing those arrays changes the schema that updatePlaylistsTable migrates to.
		for (int i = 0; i < ru.pelraro.mymusic.api.model.PlaylistColumn.VALUES.length; i++) {
			appendColumnDefinition(sb, ru.pelraro.mymusic.api.model.PlaylistColumn.VALUES[i]);
		}

		for (int i = 0; i < ru.pelraro.mymusic.api.model.OwnerField.VALUES.length; i++) {
			appendColumnDefinition(sb, ru.pelraro.mymusic.api.model.OwnerField.VALUES[i]);
		}

		// Swaps the last comma and newline for the closing parenthesis; if both lists were empty,
		// the _id line's comma would be cut instead, which still gives a valid statement.
		sb.replace(sb.length() - 2, sb.length(), ")");

		return sb.toString();
	}

	/**
	 * Maps the column's Java type to a SQLite type name: Boolean and Integer to int, Long to long,
	 * String and String[] to text.
	 */
	public void appendColumnDefinition(StringBuilder sb, TrackColumn column) {
		sb.append('\t').append(column.name()).append(' ');
		Class<?> type = column.getType();

		if (type == Boolean.class) {
			sb.append("int");
		} else if (type == Integer.class) {
			sb.append("int");
		} else if (type == Long.class) {
			sb.append("long");
		} else if (type == String.class) {
			sb.append("text");
		} else if (type == String[].class) {
			sb.append("text");
		} else {
			// Any other type stops table creation with an exception naming the column.
			throw new RuntimeException("Unknown type of column " + column);
		}
		sb.append(",\n");
	}

	public interface DbColumn {
		Class<?> getType();

		String name();
	}
}
