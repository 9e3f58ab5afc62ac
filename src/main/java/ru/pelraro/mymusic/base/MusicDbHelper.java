/*
 * Owns one process-wide SQLiteOpenHelper for the MyMusic database and defines its schema at
 * version 10. init must run before getDatabase, and release closes the database and clears the
 * instance so that a later init opens it afresh. onCreate builds the current tables directly,
 * while onUpgrade brings an older database to the same shape through a switch whose cases fall
 * through, so each step runs and then every later one. The track tables share one column set plus
 * table-specific columns, whereas MyPlaylists is generated from PlaylistColumn and OwnerField by
 * columnTableSql, and rebuildMyPlaylists uses buildCopySql to move existing rows into that
 * generated shape.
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

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.model.OwnerField;
import ru.pelraro.mymusic.api.model.PlaylistColumn;
import ru.pelraro.mymusic.utils.ImageUrlBuilder;

public final class MusicDbHelper extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper compares this with the stored version and calls onUpgrade when the stored
     * one is lower. Raising it therefore needs a new case in onUpgrade, and the same resulting
     * tables must be written into onCreate so that fresh installs and upgraded databases match.
     */
    public static final int DB_VERSION = 10;
    /**
     * Shared helper, null before init and again after release. getDatabase reads it without a
     * check.
     */
    private static MusicDbHelper instance;

    /**
     * The database file is named MyMusic, and the null factory selects the default cursor factory.
     */
    private MusicDbHelper(Context context) {
        super(context, "MyMusic", null, DB_VERSION);
    }

    /**
     * Stores the application context so the helper does not keep a shorter-lived context alive. A
     * call while an instance already exists does nothing, even when the context differs.
     */
    static void init(Context context) {
        if (instance == null) {
            instance = new MusicDbHelper(context.getApplicationContext());
        }
    }

    /**
     * Closes any open database before clearing the reference. Calling it without an instance is a
     * no-op, and init can then create a new helper.
     */
    static void release() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    /**
     * Opens the writable database on first use, which runs onCreate or onUpgrade as needed, and
     * later calls return the open one. Requires init to have been called first.
     */
    public static SQLiteDatabase getDatabase() {
        return instance.getWritableDatabase();
    }

    /**
     * Builds the version 10 schema for a new database. Each table here must match what the
     * onUpgrade steps produce, because both paths record the same version number.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "create table SavedTracks " +
                        "(" +
                        "_id integer primary key autoincrement, " +
                        "link text, " +
                        "sample text, " +
                        "owner text, " +
                        "isAdded integer, " +
                        "duration integer, " +
                        "size integer, " +
                        "uploader text, " +
                        "mid text, " +
                        "artist text, " +
                        "title text, " +
                        "coverUrlSmall text, " +
                        "coverUrlMedium text, " +
                        "coverUrlBig text, " +
                        "statId text, " +
                        "userTrackId text, " +
                        "isHighQuality integer, " +
                        "isCopyrighted integer, " +
                        "position integer not null, " +
                        "paid text, " +
                        "file text not null" +
                        ")");
        // The index on paid serves queries that filter SavedTracks by that column. The version 4
        // upgrade step creates the same index with the same name.
        db.execSQL("create index SavedTracksPaidIndex on SavedTracks (paid)");

        // TrackStats and PlaylistStats have the same definitions as in the version 2 and version 4
        // upgrade steps, which create them for older databases.
        db.execSQL("create table TrackStats (_id integer primary key autoincrement, mid text, statId text, percent int)");
        db.execSQL("create table PlaylistStats (_id integer primary key autoincrement, paid text)");

        // MyPlaylists columns come from PlaylistColumn and OwnerField. Adding a value to either
        // changes new installs at once, but existing databases only when an upgrade step drops and
        // recreates or rebuilds the table.
        db.execSQL(columnTableSql("MyPlaylists"));

        // PlayerTracks is the only track table with a uuid column. That column is unique and not
        // null, so inserting a second row with the same uuid fails.
        db.execSQL("create table PlayerTracks " +
                "(" +
                "_id integer primary key autoincrement, " +
                "link text, " +
                "sample text, " +
                "owner text, " +
                "isAdded integer, " +
                "duration integer, " +
                "size integer, " +
                "uploader text, " +
                "mid text, " +
                "artist text, " +
                "title text, " +
                "coverUrlSmall text, " +
                "coverUrlMedium text, " +
                "coverUrlBig text, " +
                "statId text, " +
                "userTrackId text, " +
                "isHighQuality integer, " +
                "isCopyrighted integer, " +
                "position integer not null, " +
                "uuid text unique not null" +
                ")");

        // PlaylistTracks and LicensedTracks use the public builders below, and the version 9
        // upgrade step calls the same LicensedTracks builder, so both paths create an identical
        // table.
        db.execSQL(playlistTableSql("PlaylistTracks"));
        db.execSQL(licensedTracksTableSql());
    }

    /**
     * Returns the shared track columns with no paid, file or uuid column. position is the only
     * not-null column besides the key.
     */
    public
    @NonNull
    static String licensedTracksTableSql() {
        String sqlString = "create table LicensedTracks " +
                "(" +
                "_id integer primary key autoincrement, " +
                "link text, " +
                "sample text, " +
                "owner text, " +
                "isAdded integer, " +
                "duration integer, " +
                "size integer, " +
                "uploader text, " +
                "mid text, " +
                "artist text, " +
                "title text, " +
                "coverUrlSmall text, " +
                "coverUrlMedium text, " +
                "coverUrlBig text, " +
                "statId text, " +
                "userTrackId text, " +
                "isHighQuality integer, " +
                "isCopyrighted integer, " +
                "position integer not null" +
                ")";
        return sqlString;
    }

    /**
     * Builds the PlaylistTracks shape for any table name. paid is not null, so every inserted row
     * must carry one, and the name is concatenated without quoting, so it must be a plain SQL
     * identifier.
     */
    public
    @NonNull
    static String playlistTableSql(String tableName) {
        return "create table " + tableName + " " +
                "(" +
                "_id integer primary key autoincrement, " +
                "link text, " +
                "sample text, " +
                "owner text, " +
                "isAdded integer, " +
                "duration integer, " +
                "size integer, " +
                "uploader text, " +
                "mid text, " +
                "artist text, " +
                "title text, " +
                "coverUrlSmall text, " +
                "coverUrlMedium text, " +
                "coverUrlBig text, " +
                "statId text, " +
                "userTrackId text, " +
                "isHighQuality integer, " +
                "isCopyrighted integer, " +
                "position integer not null, " +
                "paid text not null" +
                ")";
    }

    /**
     * Cases have no break, so a database at version 1 runs every step from 1 through 9 in order.
     * Each step depends on the exact columns the previous step left behind, and SQLiteOpenHelper
     * runs the whole call in one transaction, so an exception in any step rolls back every step.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 1:
                // Each migration renames the table, creates the new shape, copies the rows and
                // drops the old table. This lets the column set change freely; here the single
                // coverUrl column is split into coverUrlSmall and coverUrlBig.
                db.execSQL("alter table PlayerTracks rename to PlayerTracksOld");

                db.execSQL("create table PlayerTracks " +
                        "(" +
                        "_id integer primary key autoincrement, " +
                        "link text, " +
                        "owner text, " +
                        "isAdded integer, " +
                        "duration integer, " +
                        "size integer, " +
                        "uploader text, " +
                        "mid text, " +
                        "artist text, " +
                        "title text, " +
                        "coverUrlSmall text, " +
                        "coverUrlBig text, " +
                        "position integer not null, " +
                        "uuid text unique not null" +
                        ")");

                // insert-select without a column list matches columns by position, so this select
                // list must follow the new table's order exactly. coverUrl lands in coverUrlSmall,
                // and coverUrlBig starts null until the loop below fills it.
                db.execSQL("insert into PlayerTracks " +
                        "select " +
                        "_id, link, owner, isAdded, duration, size, uploader, mid, artist, title, " +
                        "coverUrl, null, position, uuid " +
                        "from PlayerTracksOld");

                // Rewrites both cover URLs of every copied row, taking both from the coverUrlSmall
                // value that the copy above just filled.
                Cursor table = db.rawQuery("select * from PlayerTracks", null);
                try {
                    // Column indexes are looked up once before the loop because every row of the
                    // cursor shares them.
                    int cursorIndex = table.getColumnIndex("_id");
                    int coverSmallCursorIndex = table.getColumnIndex("coverUrlSmall");

                    // Resources come from MusicApp.getInstance rather than from the helper, so the
                    // application object must exist whenever an upgrade from version 1 runs.
                    MusicApp app = MusicApp.getInstance();
                    // The small cover is a square whose side is the mw_track_cover_small_size
                    // dimension converted to pixels.
                    int targetSize = app.getResources().getDimensionPixelSize(R.dimen.mw_track_cover_small_size);
                    DisplayMetrics screenMetrics = app.getResources().getDisplayMetrics();
                    // The big cover is a square whose side is half the shorter screen side. For
                    // example, 1080x1920 gives 540.
                    int bigCoverSize = Math.min(screenMetrics.widthPixels, screenMetrics.heightPixels) / 2;

                    // One ContentValues is reused for every row. Both keys are put again on each
                    // pass, so no value from the previous row is left behind.
                    ContentValues values = new ContentValues(2);

                    // On an empty table the loop body never runs and no update is issued.
                    while (table.moveToNext()) {
                        String originSmallUrl = table.getString(coverSmallCursorIndex);
                        String smallUrl = ImageUrlBuilder.withSizeParams(originSmallUrl, targetSize, targetSize, true);
                        // Small and big URLs come from the same source URL and differ only in the
                        // square size passed in.
                        String bigUrl = ImageUrlBuilder.withSizeParams(originSmallUrl, bigCoverSize, bigCoverSize, true);
                        values.put("coverUrlSmall", smallUrl);
                        values.put("coverUrlBig", bigUrl);

                        // Each row is matched by its _id, passed as a string selection argument.
                        db.update("PlayerTracks", values, "_id = ?",
                                new String[]{Long.toString(table.getLong(cursorIndex))});
                    }
                } finally {
                    // Closing in finally releases the cursor even if an update throws; the
                    // exception still propagates and aborts the upgrade.
                    table.close();
                }


                // The old table is dropped only after its rows have been copied and their URLs
                // rewritten.
                db.execSQL("drop table PlayerTracksOld");

                // SavedTracks gets the same coverUrl split and cover resizing as PlayerTracks, but
                // it has no uuid column.
                db.execSQL("alter table SavedTracks rename to SavedTracksOld");

                db.execSQL("create table SavedTracks " +
                        "(" +
                        "_id integer primary key autoincrement, " +
                        "link text, " +
                        "owner text, " +
                        "isAdded integer, " +
                        "duration integer, " +
                        "size integer, " +
                        "uploader text, " +
                        "mid text, " +
                        "artist text, " +
                        "title text, " +
                        "coverUrlSmall text, " +
                        "coverUrlBig text, " +
                        "position integer not null" +
                        ")");

                db.execSQL("insert into SavedTracks " +
                        "select " +
                        "_id, link, owner, isAdded, duration, size, uploader, mid, artist, title, " +
                        "coverUrl, null, position " +
                        "from SavedTracksOld");

                // The same cursor variable is reused for the SavedTracks pass, and the cover sizes
                // are computed again in the same way as above.
                table = db.rawQuery("select * from SavedTracks", null);
                try {
                    int cursorIndex = table.getColumnIndex("_id");
                    int coverSmallCursorIndex = table.getColumnIndex("coverUrlSmall");

                    MusicApp app = MusicApp.getInstance();
                    int targetSize = app.getResources().getDimensionPixelSize(R.dimen.mw_track_cover_small_size);
                    DisplayMetrics screenMetrics = app.getResources().getDisplayMetrics();
                    int bigCoverSize = Math.min(screenMetrics.widthPixels, screenMetrics.heightPixels) / 2;

                    ContentValues values = new ContentValues(2);

                    while (table.moveToNext()) {
                        String originSmallUrl = table.getString(coverSmallCursorIndex);
                        String smallUrl = ImageUrlBuilder.withSizeParams(originSmallUrl, targetSize, targetSize, true);
                        String bigUrl = ImageUrlBuilder.withSizeParams(originSmallUrl, bigCoverSize, bigCoverSize, true);
                        values.put("coverUrlSmall", smallUrl);
                        values.put("coverUrlBig", bigUrl);

                        db.update("SavedTracks", values, "_id = ?",
                                new String[]{Long.toString(table.getLong(cursorIndex))});
                    }
                } finally {
                    table.close();
                }

                db.execSQL("drop table SavedTracksOld");

            // Adds statId. PlayerTracks is rebuilt so that statId sits between position and uuid,
            // while SavedTracks only appends it with add column, since there it may go last.
            case 2:
                db.execSQL("alter table PlayerTracks rename to PlayerTracksOld");

                db.execSQL("create table PlayerTracks " +
                        "(" +
                        "_id integer primary key autoincrement, " +
                        "link text, " +
                        "owner text, " +
                        "isAdded integer, " +
                        "duration integer, " +
                        "size integer, " +
                        "uploader text, " +
                        "mid text, " +
                        "artist text, " +
                        "title text, " +
                        "coverUrlSmall text, " +
                        "coverUrlBig text, " +
                        "position integer not null, " +
                        "statId text, " +
                        "uuid text unique not null" +
                        ")");

                // null fills the new statId slot, which comes after position and before uuid in
                // the new order.
                db.execSQL("insert into PlayerTracks " +
                        "select " +
                        "_id, link, owner, isAdded, duration, size, uploader, mid, artist, title, " +
                        "coverUrlSmall, coverUrlBig, position, null, uuid " +
                        "from PlayerTracksOld");

                db.execSQL("drop table PlayerTracksOld");

                db.execSQL("alter table SavedTracks add column statId text");

                // Creates TrackStats for databases older than version 3; new installs get it from
                // onCreate.
                db.execSQL("create table TrackStats (_id integer primary key autoincrement, mid text, statId text, percent int)");

            // Adds sample to both tables and file to SavedTracks, and moves statId before
            // position. The select lists follow that new order.
            case 3:
                db.execSQL("alter table PlayerTracks rename to PlayerTracksOld");

                db.execSQL("create table PlayerTracks " +
                        "(" +
                        "_id integer primary key autoincrement, " +
                        "link text, " +
                        "sample text, " +
                        "owner text, " +
                        "isAdded integer, " +
                        "duration integer, " +
                        "size integer, " +
                        "uploader text, " +
                        "mid text, " +
                        "artist text, " +
                        "title text, " +
                        "coverUrlSmall text, " +
                        "coverUrlBig text, " +
                        "statId text, " +
                        "position integer not null, " +
                        "uuid text unique not null" +
                        ")");

                // The null after link fills sample for every existing row.
                db.execSQL("insert into PlayerTracks " +
                        "select " +
                        "_id, link, null, owner, isAdded, duration, size, uploader, mid, artist, title, " +
                        "coverUrlSmall, coverUrlBig, statId, position, uuid " +
                        "from PlayerTracksOld");

                db.execSQL("drop table PlayerTracksOld");

                db.execSQL("alter table SavedTracks rename to SavedTracksOld");

                db.execSQL("create table SavedTracks " +
                        "(" +
                        "_id integer primary key autoincrement, " +
                        "link text, " +
                        "sample text, " +
                        "owner text, " +
                        "isAdded integer, " +
                        "duration integer, " +
                        "size integer, " +
                        "uploader text, " +
                        "mid text, " +
                        "artist text, " +
                        "title text, " +
                        "coverUrlSmall text, " +
                        "coverUrlBig text, " +
                        "statId text, " +
                        "position integer not null, " +
                        "file text" +
                        ")");

                // The trailing null leaves file empty until the directory scan below sets it.
                db.execSQL("insert into SavedTracks " +
                        "select " +
                        "_id, link, null, owner, isAdded, duration, size, uploader, mid, artist, title, " +
                        "coverUrlSmall, coverUrlBig, statId, position, null " +
                        "from SavedTracksOld");

                db.execSQL("drop table SavedTracksOld");

                // Saved rows get a file path only when the external music directory exists.
                // Otherwise file stays null, and the version 4 step turns that into an empty
                // string.
                File dir = MusicApp.getInstance().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
                if (dir != null && dir.exists()) {
                    Cursor cursor = db.rawQuery("select _id, mid from SavedTracks", null);
                    try {
                        ContentValues values = new ContentValues();
                        while (cursor.moveToNext()) {
                            // The path is the music directory joined with MusicTrack.toCacheKey of
                            // the row's mid. Indexes 0 and 1 follow the select list _id, mid.
                            values.put("file",
                                    new File(dir, MusicTrack.toCacheKey(cursor.getString(1))).getAbsolutePath());
                            // Only file changes per row, so the same ContentValues is overwritten
                            // and the row is matched by _id.
                            db.update("SavedTracks", values, "_id = ?", new String[]{Long.toString(cursor.getLong(0))});
                        }
                    } finally {
                        cursor.close();
                    }
                }

            // Adds isHighQuality and paid to SavedTracks and makes file not null. Existing rows
            // need a non-null file value to pass that constraint.
            case 4:
                db.execSQL("alter table SavedTracks rename to SavedTracksOld");

                db.execSQL("create table SavedTracks " +
                        "(" +
                        "_id integer primary key autoincrement, " +
                        "link text, " +
                        "sample text, " +
                        "owner text, " +
                        "isAdded integer, " +
                        "duration integer, " +
                        "size integer, " +
                        "uploader text, " +
                        "mid text, " +
                        "artist text, " +
                        "title text, " +
                        "coverUrlSmall text, " +
                        "coverUrlBig text, " +
                        "statId text, " +
                        "isHighQuality integer, " +
                        "position integer not null, " +
                        "paid text, " +
                        "file text not null" +
                        ")");

                // Existing rows get isHighQuality 0 and paid null. ifnull turns a missing file
                // into an empty string; for example, a row left with file null by the version 3
                // step is copied with file set to ''.
                db.execSQL("insert into SavedTracks " +
                        "select " +
                        "_id, link, sample, owner, isAdded, duration, size, uploader, mid, artist, title, " +
                        "coverUrlSmall, coverUrlBig, statId, 0, position, null, ifnull(file, '') " +
                        "from SavedTracksOld");

                db.execSQL("drop table SavedTracksOld");

                // The paid index is created on the new table after the rename, with the name
                // onCreate uses.
                db.execSQL("create index SavedTracksPaidIndex on SavedTracks (paid)");

                // PlayerTracks is dropped without copying its rows, and the version 5 and 6 step
                // recreates it empty, so a database upgraded from version 4 or lower starts with
                // no player rows.
                db.execSQL("drop table PlayerTracks");

                db.execSQL("create table PlaylistStats (_id integer primary key autoincrement, paid text)");

                // MyPlaylists is first created here, from the current generated columns. The later
                // oldVersion > 4 checks use this to tell apart databases whose MyPlaylists existed
                // before this step.
                db.execSQL(columnTableSql("MyPlaylists"));

            // Versions 5 and 6 share one step. It creates PlayerTracks without copying any rows
            // and rebuilds SavedTracks to add coverUrlMedium.
            case 5:
            case 6:
                db.execSQL("create table PlayerTracks " +
                        "(" +
                        "_id integer primary key autoincrement, " +
                        "link text, " +
                        "sample text, " +
                        "owner text, " +
                        "isAdded integer, " +
                        "duration integer, " +
                        "size integer, " +
                        "uploader text, " +
                        "mid text, " +
                        "artist text, " +
                        "title text, " +
                        "coverUrlSmall text, " +
                        "coverUrlMedium text, " +
                        "coverUrlBig text, " +
                        "statId text, " +
                        "isHighQuality integer, " +
                        "position integer not null, " +
                        "uuid text unique not null" +
                        ")");


                db.execSQL("alter table SavedTracks rename to SavedTracksOld");

                db.execSQL("create table SavedTracks " +
                        "(" +
                        "_id integer primary key autoincrement, " +
                        "link text, " +
                        "sample text, " +
                        "owner text, " +
                        "isAdded integer, " +
                        "duration integer, " +
                        "size integer, " +
                        "uploader text, " +
                        "mid text, " +
                        "artist text, " +
                        "title text, " +
                        "coverUrlSmall text, " +
                        "coverUrlMedium text, " +
                        "coverUrlBig text, " +
                        "statId text, " +
                        "isHighQuality integer, " +
                        "position integer not null, " +
                        "paid text, " +
                        "file text not null" +
                        ")");

                // coverUrlBig is selected twice, so the new coverUrlMedium of each existing row
                // starts as a copy of the big URL.
                db.execSQL("insert into SavedTracks " +
                        "select " +
                        "_id, link, sample, owner, isAdded, duration, size, uploader, mid, artist, title, " +
                        "coverUrlSmall, coverUrlBig, coverUrlBig, statId, isHighQuality, position, paid, file " +
                        "from SavedTracksOld");

                db.execSQL("drop table SavedTracksOld");

                // Only a database whose MyPlaylists predates the version 4 step drops and
                // recreates it here, which discards its rows and applies the current generated
                // columns. For older databases the table was just made in step 4 with those
                // columns already.
                if (oldVersion > 4) {
                    db.execSQL("drop table MyPlaylists");
                    db.execSQL(columnTableSql("MyPlaylists"));
                }

            // Creates PlaylistTracks and adds userTrackId to PlayerTracks and SavedTracks, placed
            // between statId and isHighQuality.
            case 7:
                db.execSQL("create table PlaylistTracks " +
                        "(" +
                        "_id integer primary key autoincrement, " +
                        "link text, " +
                        "sample text, " +
                        "owner text, " +
                        "isAdded integer, " +
                        "duration integer, " +
                        "size integer, " +
                        "uploader text, " +
                        "mid text, " +
                        "artist text, " +
                        "title text, " +
                        "coverUrlSmall text, " +
                        "coverUrlMedium text, " +
                        "coverUrlBig text, " +
                        "statId text, " +
                        "userTrackId text, " +
                        "isHighQuality integer, " +
                        "position integer not null, " +
                        "paid text not null" +
                        ")");

                db.execSQL("alter table PlayerTracks rename to PlayerTracksOld");

                db.execSQL("create table PlayerTracks " +
                        "(" +
                        "_id integer primary key autoincrement, " +
                        "link text, " +
                        "sample text, " +
                        "owner text, " +
                        "isAdded integer, " +
                        "duration integer, " +
                        "size integer, " +
                        "uploader text, " +
                        "mid text, " +
                        "artist text, " +
                        "title text, " +
                        "coverUrlSmall text, " +
                        "coverUrlMedium text, " +
                        "coverUrlBig text, " +
                        "statId text, " +
                        "userTrackId text, " +
                        "isHighQuality integer, " +
                        "position integer not null, " +
                        "uuid text unique not null" +
                        ")");

                // Existing player rows get null for both sample and userTrackId, and the remaining
                // columns are copied.
                db.execSQL("insert into PlayerTracks " +
                        "select " +
                        "_id, link, null, owner, isAdded, duration, size, uploader, mid, artist, title, " +
                        "coverUrlSmall, coverUrlMedium, coverUrlBig, statId, null, isHighQuality, position, uuid " +
                        "from PlayerTracksOld");

                db.execSQL("drop table PlayerTracksOld");

                db.execSQL("alter table SavedTracks rename to SavedTracksOld");

                db.execSQL("create table SavedTracks " +
                        "(" +
                        "_id integer primary key autoincrement, " +
                        "link text, " +
                        "sample text, " +
                        "owner text, " +
                        "isAdded integer, " +
                        "duration integer, " +
                        "size integer, " +
                        "uploader text, " +
                        "mid text, " +
                        "artist text, " +
                        "title text, " +
                        "coverUrlSmall text, " +
                        "coverUrlMedium text, " +
                        "coverUrlBig text, " +
                        "statId text, " +
                        "userTrackId text, " +
                        "isHighQuality integer, " +
                        "position integer not null, " +
                        "paid text, " +
                        "file text not null" +
                        ")");

                // SavedTracks keeps sample and every other value, and userTrackId starts null.
                db.execSQL("insert into SavedTracks " +
                        "select " +
                        "_id, link, sample, owner, isAdded, duration, size, uploader, mid, artist, title, " +
                        "coverUrlSmall, coverUrlMedium, coverUrlBig, statId, null, isHighQuality, position, paid, file " +
                        "from SavedTracksOld");

                db.execSQL("drop table SavedTracksOld");

            case 8:
                // Removes MyPlaylists rows whose paid equals either of these fixed values. A value
                // with no matching row deletes nothing.
                db.execSQL("delete from MyPlaylists where " + PlaylistColumn.PAID + " = '9D755E19-BCB6-411C-8D02-B13AD471158C'");
                db.execSQL("delete from MyPlaylists where " + PlaylistColumn.PAID + " = 'A6BA6C5C-3EA7-4F90-9AEA-6D350187DFC3'");

                // The rebuild carries MyPlaylists into the current generated columns only where
                // the table predates step 4. When step 4 created the table in this same upgrade,
                // it already has those columns.
                if (oldVersion > 4) {
                    rebuildMyPlaylists(db);
                }

            // Adds isCopyrighted to the three track tables and creates LicensedTracks. This is the
            // last step, so every path ends at the version 10 schema.
            case 9:
                addCopyrightColumns(db);
                db.execSQL(licensedTracksTableSql());
            // An oldVersion without a case leaves the schema unchanged.
            default:
                break;
        }
    }

    /**
     * Rebuilds PlaylistTracks, PlayerTracks and SavedTracks with isCopyrighted inserted just
     * before position, and existing rows get 0. Each select names the old columns but fills the
     * new table by position, so both lists must stay aligned.
     */
    private void addCopyrightColumns(SQLiteDatabase db) {
        db.execSQL("alter table PlaylistTracks rename to PlaylistTracksOld");
        db.execSQL("create table PlaylistTracks " +
                "(" +
                "_id integer primary key autoincrement, " +
                "link text, " +
                "sample text, " +
                "owner text, " +
                "isAdded integer, " +
                "duration integer, " +
                "size integer, " +
                "uploader text, " +
                "mid text, " +
                "artist text, " +
                "title text, " +
                "coverUrlSmall text, " +
                "coverUrlMedium text, " +
                "coverUrlBig text, " +
                "statId text, " +
                "userTrackId text, " +
                "isHighQuality integer, " +
                "isCopyrighted integer, " +
                "position integer not null, " +
                "paid text not null" +
                ")");
        // Literal 0 sits where isCopyrighted appears in the new table, between isHighQuality and
        // position.
        db.execSQL("insert into PlaylistTracks " +
                "select " +
                "_id, link, sample, owner, isAdded, duration, size, uploader, mid, artist, title, " +
                "coverUrlSmall, coverUrlMedium, coverUrlBig, " +
                "   statId, userTrackId, isHighQuality, 0, position, paid " +
                "from PlaylistTracksOld");
        db.execSQL("drop table PlaylistTracksOld");

        db.execSQL("alter table PlayerTracks rename to PlayerTracksOld");
        db.execSQL("create table PlayerTracks " +
                "(" +
                "_id integer primary key autoincrement, " +
                "link text, " +
                "sample text, " +
                "owner text, " +
                "isAdded integer, " +
                "duration integer, " +
                "size integer, " +
                "uploader text, " +
                "mid text, " +
                "artist text, " +
                "title text, " +
                "coverUrlSmall text, " +
                "coverUrlMedium text, " +
                "coverUrlBig text, " +
                "statId text, " +
                "userTrackId text, " +
                "isHighQuality integer, " +
                "isCopyrighted integer, " +
                "position integer not null, " +
                "uuid text unique not null" +
                ")");
        // PlayerTracks keeps its uuid values, so the unique constraint holds because the old table
        // already enforced it.
        db.execSQL("insert into PlayerTracks " +
                "select " +
                "_id, link, sample, owner, isAdded, duration, size, uploader, mid, artist, title, " +
                "coverUrlSmall, coverUrlMedium, coverUrlBig, statId, userTrackId, isHighQuality, 0, position, uuid " +
                "from PlayerTracksOld");
        db.execSQL("drop table PlayerTracksOld");

        db.execSQL("alter table SavedTracks rename to SavedTracksOld");
        db.execSQL("create table SavedTracks " +
                "(" +
                "_id integer primary key autoincrement, " +
                "link text, " +
                "sample text, " +
                "owner text, " +
                "isAdded integer, " +
                "duration integer, " +
                "size integer, " +
                "uploader text, " +
                "mid text, " +
                "artist text, " +
                "title text, " +
                "coverUrlSmall text, " +
                "coverUrlMedium text, " +
                "coverUrlBig text, " +
                "statId text, " +
                "userTrackId text, " +
                "isHighQuality integer, " +
                "isCopyrighted integer, " +
                "position integer not null, " +
                "paid text, " +
                "file text not null" +
                ")");
        // SavedTracks keeps paid and file, and the file values are already non-null from earlier
        // steps as the not-null column requires.
        db.execSQL("insert into SavedTracks " +
                "select " +
                "_id, link, sample, owner, isAdded, duration, size, uploader, mid, artist, title, " +
                "coverUrlSmall, coverUrlMedium, coverUrlBig, statId, userTrackId, isHighQuality, 0, position, paid, file " +
                "from SavedTracksOld");
        db.execSQL("drop table SavedTracksOld");
    }

    /**
     * Recreates MyPlaylists with the current generated columns and copies only the columns that
     * both the old and new tables have. Old-only columns lose their data and new columns start
     * null, while _id is shared and keeps its values.
     */
    private void rebuildMyPlaylists(SQLiteDatabase db) {
        String tempTableName = "MyPlaylistsTemp";

        String renameSql = "alter table MyPlaylists rename to " + tempTableName;
        db.execSQL(renameSql);

        db.execSQL(columnTableSql("MyPlaylists"));
        // The copy SQL must be built after the new table exists, because buildCopySql reads both
        // tables' column lists from the database.
        String copySql = buildCopySql(db, tempTableName, "MyPlaylists");
        db.execSQL(copySql);

        String dropSql = "drop table " + tempTableName;
        db.execSQL(dropSql);
    }

    /**
     * Builds an insert-select that names the shared columns on both sides, so the column order of
     * either table does not matter. For example, from columns _id, a, b into _id, b, c it produces
     * insert into the target with the list _id and b, in HashSet iteration order, on both sides.
     */
    public String buildCopySql(SQLiteDatabase db, String fromTableName, String toTableName) {
        Set<String> columnNames = queryColumnNames(db, fromTableName);
        Set<String> toTableColumnNames = queryColumnNames(db, toTableName);
        StringBuilder copyColumnsBuilder = new StringBuilder();
        for (String columnName : columnNames) {
            if (toTableColumnNames.contains(columnName)) {
                copyColumnsBuilder.append(columnName).append(", ");
            }
        }
        // Strips the trailing comma and space the loop leaves after the last name; for example
        // "_id, b, " becomes "_id, b".
        copyColumnsBuilder.delete(copyColumnsBuilder.length() - 2, copyColumnsBuilder.length());
        String copyColumns = copyColumnsBuilder.toString();
        // The same list is used for target and source, so each value lands in the column with the
        // same name.
        String copySql = String.format("insert into %s (%s) select %s from %s", toTableName, copyColumns, copyColumns, fromTableName);
        return copySql;
    }

    private Set<String> queryColumnNames(SQLiteDatabase db, String tableName) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ");", null);
        try {
            // The do-while reads the current row before advancing, so it relies on moveToFirst
            // landing on a row. That holds for any existing table, since each one has at least
            // _id.
            cursor.moveToFirst();
            HashSet<String> names = new HashSet<>(cursor.getCount());
            do {
                String name = cursor.getString(1);
                names.add(name);
            } while (cursor.moveToNext());
            return names;
        } finally {
            cursor.close();
        }
    }

    /**
     * Generates create table SQL with _id first, then one column per PlaylistColumn value and then
     * one per OwnerField value, in array order. For a single String column x the result is create
     * table T (\n\t_id integer primary key autoincrement,\n\tx text). A name appearing in both
     * arrays would be emitted twice and make the statement fail.
     */
    public
    @NonNull
    String columnTableSql(String tableName) {
        StringBuilder builder = new StringBuilder();
        builder.append("create table ").append(tableName).append(" (\n");
        builder.append("\t_id integer primary key autoincrement,\n");

        for (int i = 0; i < PlaylistColumn.VALUES.length; i++) {
            appendColumn(builder, PlaylistColumn.VALUES[i]);
        }

        for (int i = 0; i < OwnerField.VALUES.length; i++) {
            appendColumn(builder, OwnerField.VALUES[i]);
        }
        // Replace the trailing ",\n" with ")"
        builder.replace(builder.length() - 2, builder.length(), ")");
        return builder.toString();
    }

    /**
     * Writes one tab-indented column definition and a trailing comma. The Java type maps to int
     * for Boolean and Integer, long for Long, and text for String and String[]. Types are compared
     * by identity, so primitive classes such as int.class or any other type throw, which aborts
     * onCreate or the upgrade that called it.
     */
    public void appendColumn(StringBuilder builder, TrackColumn column) {
        builder.append('\t').append(column.name()).append(' ');
        Class columnType = column.getType();
        if (columnType == Boolean.class) {
            builder.append("int");
        } else if (columnType == Integer.class) {
            builder.append("int");
        } else if (columnType == Long.class) {
            builder.append("long");
        } else if (columnType == String.class) {
            builder.append("text");
        } else if (columnType == String[].class) {
            builder.append("text");
        } else {
            throw new RuntimeException("Unknown type of column " + column);
        }
        builder.append(",\n");
    }
}
