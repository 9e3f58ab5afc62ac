/*
 * Table of Playlist rows in the database that MusicDbHelper supplies, with helpers that store a
 * list in a given order and read it back sorted by position.
 */
package ru.pelraro.mymusic.api.model;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.lanberen.hlplib.database.Entity;
import com.lanberen.hlplib.database.Table;

import ru.pelraro.mymusic.base.MusicDbHelper;

public class PlaylistCache extends Table {

    public PlaylistCache(String storageType, boolean temporal) {
        super(storageType, temporal);
    }

    protected Playlist newPlaylist() {
        return new Playlist();
    }

    @Override
    protected SQLiteDatabase getDatabase() {
        return MusicDbHelper.getDatabase();
    }

    @Override
    protected Entity newEntity() {
        return newPlaylist();
    }

    /**
     * Deletes every row and re-saves the list in one transaction, setting each playlist's position
     * to its list index 0, 1, 2 and so on. If any step throws, setTransactionSuccessful is skipped
     * and endTransaction rolls back, keeping the old rows; every element must be a Playlist or the
     * cast throws.
     */
    public void saveOrder(ArrayList playlists) {
        final SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            deleteAll();
            Iterator iterator = playlists.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                Playlist playlist = (Playlist) iterator.next();
                playlist.position = index;
                playlist.save();
                index++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sorted by the POSITION column that saveOrder fills in.
     */
    public List getAllOrdered() {
        return queryOrdered(null, null, PlaylistColumn.POSITION.name());
    }

    public boolean hasNoEntries() {
        final List elements = queryList(false, null, null, null, null, "1");
        return elements.isEmpty();
    }
}
