/*
 * Playlist cursor columns, each tagged with the Java type it holds. Each typed read method checks
 * that tag before reading. columnIndex places each constant after Playlist.ID_COLUMNS, so the
 * declaration order must match the cursor's column order.
 */
package ru.pelraro.mymusic.api.model;

import android.database.Cursor;

import ru.pelraro.mymusic.base.TrackColumn;

public enum PlaylistColumn implements TrackColumn{

    TAGS (String [].class),
    PAID (String.class),
    NAME (String.class),
    IMAGE_URL_SMALL (String.class),
    IMAGE_URL_BIG (String.class),
    IMAGE_ID (String.class),
    IS_ADDED (Boolean.class),
    IS_DEFAULT (Boolean.class),
    IS_VK_DEFAULT (Boolean.class),
    IS_VK_IMPORT (Boolean.class),
    IS_OK_DEFAULT (Boolean.class),
    IS_OK_IMPORT (Boolean.class),
    IS_DELETED (Boolean.class),
    IS_AUTO_TAGS (Boolean.class),
    TRACKS_COUNT (Integer.class),
    REFS_COUNT (Integer.class),
    DESCRIPTION (String.class),
    PLAY_COUNT (Integer.class),
    POSITION (Integer.class),
    LAST_MODIFY (Long.class),
    ;

    /**
     * values() clones its array on every call, while this array is built once.
     */
    public static final PlaylistColumn VALUES[] = values();

    private final Class<?> type;
    PlaylistColumn(Class<?> type) {
        this.type = type;
    }

    public String readString(Cursor cursor){
        // A read of the wrong type throws ClassCastException; for example, NAME.readInt fails with
        // "Call get class java.lang.String". TAGS is returned as the raw stored string.
        if(type != String.class && type != String[].class)
            throw new ClassCastException("Call get " + type.toString());
        return cursor.getString(columnIndex());
    }

    public boolean readBoolean(Cursor cursor){
        if(type != Boolean.class)
            throw new ClassCastException("Call get " + type.toString());
        // Booleans are stored as integers, and any nonzero value reads as true.
        return cursor.getInt(columnIndex()) != 0;
    }

    public int readInt(Cursor cursor){
        // Only TRACKS_COUNT, REFS_COUNT, PLAY_COUNT and POSITION pass this check.
        if(type != Integer.class)
            throw new ClassCastException("Call get " + type.toString());
        return cursor.getInt(columnIndex());
    }

    public long readLong(Cursor cursor){
        // Only LAST_MODIFY passes this check.
        if(type != Long.class)
            throw new ClassCastException("Call get " + type.toString());
        return cursor.getLong(columnIndex());
    }

    // Playlist columns follow the id columns in the cursor
    public int columnIndex() {
        // The offset is the count of id columns; for example, with two id columns, NAME (ordinal
        // 2) would read cursor index 4 and TAGS would read index 2.
        return Playlist.ID_COLUMNS.length + ordinal();
    }

    @Override
    public Class<?> getType() { return type; }
}
