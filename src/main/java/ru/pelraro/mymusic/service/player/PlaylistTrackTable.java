/*
 * Queries and rebuilds a playlist-track table whose name comes from the caller. A rebuild runs
 * createTempTable, fills the temp table through save or copyForPlaylist, then ends with
 * replaceWithTemp to swap it in or dropTemp to discard it. While the temp table exists, saves go
 * to it.
 */
package ru.pelraro.mymusic.service.player;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import com.lanberen.hlplib.database.Entity;

import ru.pelraro.mymusic.api.model.DatabaseTable;
import ru.pelraro.mymusic.base.MusicDbHelper;

public class PlaylistTrackTable extends DatabaseTable {
    /**
     * The % wildcards around the bound query make it match anywhere in the column, so the query
     * rock matches the title hard rock song; a % or _ inside the query also acts as a wildcard.
     */
    public static final String LIKE_CLAUSE = " like '%' || ? || '%' ";
    private PlaylistTrackTable tempTable;

    public PlaylistTrackTable(String tableName) {
        super(tableName, true);
    }

    public List<PlaylistTrack> findByPlaylist(String paid) {
        return queryOrdered(PlaylistTrack.COLUMNS[PlaylistTrack.PAID_COLUMN_INDEX] + "=?", new String[]{paid}, PlaylistTrack.COLUMNS[PlaylistTrack.BASE_COLUMN_COUNT]);
    }

    public ArrayList<PlaylistTrack> searchTracks(String query) {
        return queryList(false, PlaylistTrack.COLUMNS[PlaylistTrack.TITLE_INDEX] + LIKE_CLAUSE + " or " + PlaylistTrack.COLUMNS[PlaylistTrack.ARTIST_INDEX] + LIKE_CLAUSE + " collate nocase", new String[]{query, query}, PlaylistTrack.COLUMNS[PlaylistTrack.MID_INDEX], null, null);
    }

    public ArrayList<PlaylistTrack> searchTracksLimit(String query, int limit) {
        return queryList(false, PlaylistTrack.COLUMNS[PlaylistTrack.TITLE_INDEX] + LIKE_CLAUSE + " or " + PlaylistTrack.COLUMNS[PlaylistTrack.ARTIST_INDEX] + LIKE_CLAUSE + " collate nocase", new String[]{query, query}, PlaylistTrack.COLUMNS[PlaylistTrack.MID_INDEX], null, String.valueOf(limit));
    }

    // while a temp table is open, writes go to it
    @Override
    public boolean save(Entity track) {
        // Redirecting saves this way lets a rebuild fill the temp table through ordinary save
        // calls.
        return tempTable == null ? super.save(track) : tempTable.save(track);
    }

    @Override
    protected PlaylistTrack newEntity() {
        return new PlaylistTrack();
    }

    @android.support.annotation.NonNull
    public PlaylistTrackTable createTempTable() {
        String tmpName = getTableName() + "_tmp";
        SQLiteDatabase db = getDatabase();
        // A temp table left over from an earlier rebuild is dropped first; for a table named X the
        // temp table is X_tmp.
        db.execSQL("drop table if exists " + tmpName);
        db.execSQL(MusicDbHelper.playlistTableSql(tmpName));
        tempTable = new PlaylistTrackTable(tmpName);
        return tempTable;
    }

    public void copyForPlaylist(String paid) {
        // Because select * copies whole rows, the temp table's columns must match this table's in
        // number and order, and createTempTable must already have run.
        String sql = String.format("insert into %s select * from %s where %s=?", tempTable.getTableName(),
                getTableName(), PlaylistTrack.COLUMNS[PlaylistTrack.PAID_COLUMN_INDEX]);
        getDatabase().execSQL(sql, new String[]{paid});
    }

    public void replaceWithTemp() {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        // Drop and rename share one transaction, so the old table disappears only if the rename
        // also succeeds. The cache is cleared only on success, while the temp reference is
        // released in every case.
        try {
            db.execSQL("drop table if exists " + getTableName());
            db.execSQL(String.format("alter table %s rename to %s", tempTable.getTableName(), getTableName()));
            db.setTransactionSuccessful();
            clearCache();
        } finally {
            db.endTransaction();
            tempTable = null;
        }
    }

    public void dropTemp() {
        MusicDbHelper.getDatabase().execSQL("drop table if exists " + tempTable.getTableName());
        tempTable = null;
    }
}
