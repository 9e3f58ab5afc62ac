/*
 * Reads saved tracks from the SavedTracks table, grouped or filtered by the PAID column.
 */
package ru.pelraro.mymusic.service.player;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.pelraro.mymusic.api.model.DatabaseTable;

class SavedTracksTable extends DatabaseTable {
    SavedTracksTable() {
        super("SavedTracks", true);
    }

    public Map<String, ArrayList<SavedTrack>> groupByPlaylist() {
        Map<String, ArrayList<SavedTrack>> g = new HashMap<String, ArrayList<SavedTrack>>();
        SQLiteDatabase db = getDatabase();
        // The grouping runs one distinct-value query, then one ordered query per PAID value. Rows
        // with PAID a, a, b and null give a map with keys a and b, and each list follows the order
        // column.
        Cursor cursor = db.rawQuery("select distinct " + SavedTrack.COLUMNS[SavedTrack.PAID_COLUMN_INDEX] + " from " + getTableName(), null);
        try {
            while (cursor.moveToNext()) {
                String paid = cursor.getString(0);
                // Null and empty values are skipped here, although the is not null test in
                // findWithPlaylist still includes empty strings.
                if (!TextUtils.isEmpty(paid)) {
                    ArrayList<SavedTrack> savedTracks = queryOrdered(SavedTrack.COLUMNS[SavedTrack.PAID_COLUMN_INDEX] + " = ?", new String[]{paid}, SavedTrack.COLUMNS[SavedTrack.BASE_COLUMN_COUNT]);
                    g.put(paid, savedTracks);
                }
            }
        } finally {
            cursor.close();
        }
        return g;
    }

    public ArrayList<SavedTrack> findByPlaylist(String paid) {
        return queryOrdered(SavedTrack.COLUMNS[SavedTrack.PAID_COLUMN_INDEX] + "=?", new String[]{paid}, SavedTrack.COLUMNS[SavedTrack.BASE_COLUMN_COUNT]);
    }

    public Collection<SavedTrack> findWithPlaylist() {
        return findAllWhere(SavedTrack.COLUMNS[SavedTrack.PAID_COLUMN_INDEX] + " is not null", null);
    }

    public Collection<SavedTrack> findWithoutPlaylist() {
        // Only null counts here, so a row with an empty PAID is returned by findWithPlaylist
        // instead.
        return findAllWhere(SavedTrack.COLUMNS[SavedTrack.PAID_COLUMN_INDEX] + " is null", null);
    }

    @Override
    protected SavedTrack newEntity() {
        return new SavedTrack();
    }

}
