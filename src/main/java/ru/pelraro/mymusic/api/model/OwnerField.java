/*
 * Names the owner columns that follow a playlist's id and own columns in a cursor row, and records
 * the Java type of each. Each read method checks the declared type before reading at the column's
 * index, and throws ClassCastException when the wrong read method is used. Booleans are read from
 * integer columns. Positions come from ordinal(), so the order of the constants must match the
 * column order of the query.
 */
package ru.pelraro.mymusic.api.model;

import android.database.Cursor;

import ru.pelraro.mymusic.base.TrackColumn;

public enum OwnerField implements TrackColumn {
    OWNER_UID(String.class),
    OWNER_FIRST_NAME(String.class),
    OWNER_LAST_NAME(String.class),
    OWNER_NICK(String.class),
    OWNER_GENDER(Integer.class),
    OWNER_BIRTHDAY(String.class),
    OWNER_AGE(Integer.class),
    OWNER_SHOW_AGE(Boolean.class),
    OWNER_STATUS_TEXT(String.class),
    OWNER_HAS_PIC(Boolean.class),
    OWNER_PIC(String.class),
    OWNER_PIC_SMALL(String.class),
    OWNER_PIC_BIG(String.class),
    OWNER_PIC_22(String.class),
    OWNER_PIC_32(String.class),
    OWNER_PIC_40(String.class),
    OWNER_PIC_50(String.class),
    OWNER_PIC_128(String.class),
    OWNER_PIC_180(String.class),
    OWNER_PIC_190(String.class),
    OWNER_HAS_EXTERNAL_PIC(Boolean.class),
    OWNER_PIC_EXTERNAL_32(String.class),
    OWNER_PIC_EXTERNAL_45(String.class),
    OWNER_PIC_EXTERNAL_90(String.class),
    OWNER_PIC_EXTERNAL_180(String.class),
    OWNER_PIC_EXTERNAL_360(String.class),
    OWNER_IS_FRIEND(Boolean.class),
    OWNER_IS_ONLINE(Boolean.class),
    OWNER_IS_VERIFIED(Boolean.class),
    OWNER_LAST_VISIT(Long.class),
    OWNER_FRIENDS_COUNT(Integer.class),
    OWNER_AUDIO_COUNT(Integer.class),
    OWNER_VIP(Boolean.class),
    OWNER_IS_APP_INSTALLED(Boolean.class),
    OWNER_LINK(String.class),
    OWNER_FULL_NAME(String.class),
    OWNER_EMAIL(String.class),
    OWNER_SORTING_NAME(String.class),
    OWNER_FOLLOWERS_COUNT(Integer.class),
    OWNER_DEFAULT_PAID(String.class),
    OWNER_FOLLOWING_COUNT(Integer.class),
    OWNER_IS_FOLLOWING(Boolean.class),
    OWNER_IS_FOLLOWER(Boolean.class);

    /**
     * Cached result of values(), which builds a new array on every call.
     */
    public static final OwnerField[] VALUES = values();

    private final Class valueClass;

    OwnerField(Class valueClass) {
        this.valueClass = valueClass;
    }

    @Override
    public Class getType() {
        return valueClass;
    }

    public String readString(Cursor c) {
        if (valueClass == String.class) {
            return c.getString(getIndex());
        } else {
            // For example, reading OWNER_AGE with readString fails here because its declared type
            // is Integer.
            throw new ClassCastException("Call get" + valueClass.toString());
        }
    }

    public boolean readBoolean(Cursor c) {
        if (valueClass == Boolean.class) {
            // Any non-zero integer reads as true.
            return c.getInt(getIndex()) != 0;
        } else {
            throw new ClassCastException("Call get" + valueClass.toString());
        }
    }

    public int readInt(Cursor c) {
        if (valueClass == Integer.class) {
            return c.getInt(getIndex());
        } else {
            throw new ClassCastException("Call get" + valueClass.toString());
        }
    }

    public long readLong(Cursor c) {
        if (valueClass == Long.class) {
            return c.getLong(getIndex());
        } else {
            throw new ClassCastException("Call get" + valueClass.toString());
        }
    }

    // Owner columns come after the playlist's id columns and its own columns
    public int getIndex() {
        // With, say, one playlist id column and ten playlist columns, OWNER_UID (ordinal 0) is
        // index 11 and OWNER_NICK is index 14.
        return Playlist.ID_COLUMNS.length + PlaylistColumn.VALUES.length + ordinal();
    }
}
