/*
 * Base for tables built on the library Table class that ties every subclass to the shared database
 * returned by MusicDbHelper.getDatabase.
 */
package ru.pelraro.mymusic.api.model;

import android.database.sqlite.SQLiteDatabase;

import com.lanberen.hlplib.database.Table;

import ru.pelraro.mymusic.base.MusicDbHelper;

public abstract class DatabaseTable extends Table {
    public DatabaseTable(String tableName, boolean enableViewCache) {
        super(tableName, enableViewCache);
    }

    /**
     * Because of this override, subclasses only supply a table name and the view-cache flag.
     */
    @Override
    protected SQLiteDatabase getDatabase() {
        return MusicDbHelper.getDatabase();
    }
}
