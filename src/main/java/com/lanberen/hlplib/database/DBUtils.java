/*
 * Reads typed column values from an Android Cursor by column name, and builds ContentValues from
 * parallel key and value arrays. Every name-based reader resolves its index through getColumnIndex
 * before calling the cursor's typed getter. fillContentValues picks the put overload from each
 * value's runtime type.
 */
package com.lanberen.hlplib.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.security.InvalidParameterException;

public class DBUtils {

    private DBUtils() {
    }

    /**
     * An unknown column name gives index -1, which is passed unchanged to the cursor getter. The
     * same holds for every name-based reader below.
     */
    public static int getInt(@NonNull Cursor cursor, @NonNull String columnName) {
        return cursor.getInt(cursor.getColumnIndex(columnName));
    }

    public static long getLong(@NonNull Cursor cursor, @NonNull String columnName) {
        return cursor.getLong(cursor.getColumnIndex(columnName));
    }

    public static float getFloat(@NonNull Cursor cursor, @NonNull String columnName) {
        return cursor.getFloat(cursor.getColumnIndex(columnName));
    }

    public static double getDouble(@NonNull Cursor cursor, @NonNull String columnName) {
        return cursor.getDouble(cursor.getColumnIndex(columnName));
    }

    public static String getString(@NonNull Cursor cursor, @NonNull String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    public static byte[] getBlob(@NonNull Cursor cursor, @NonNull String columnName) {
        return cursor.getBlob(cursor.getColumnIndex(columnName));
    }

    public static boolean getBoolean(@NonNull Cursor cursor, int iColumn) {
        // Checking for NULL first makes a NULL column read as false. Any nonzero integer, such as
        // 2 or -1, reads as true.
        return !cursor.isNull(iColumn) && cursor.getInt(iColumn) != 0;
    }

    public static boolean getBoolean(@NonNull Cursor cursor, @NonNull String columnName) {
        return getBoolean(cursor, cursor.getColumnIndex(columnName));
    }

    public static boolean isNull(@NonNull Cursor cursor, @NonNull String columnName) {
        return cursor.isNull(cursor.getColumnIndex(columnName));
    }

    /**
     * Writes keys[i] paired with params[i] into the given values and returns that same instance. A
     * length mismatch throws before any put, so values stays untouched.
     */
    public static ContentValues fillContentValues(ContentValues values, @NonNull String[] keys,
            @NonNull Object[] params) {
        if (keys.length != params.length) {
            throw new IllegalStateException("Length of keys and values must be equal");
        }
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            Object param = params[i];

            // A null element is stored as an explicit SQL NULL rather than skipped.
            if (param == null) {
                values.putNull(key);
            } else if (param instanceof Boolean) {
                values.put(key, (Boolean) param);
            } else if (param instanceof Byte) {
                values.put(key, (Byte) param);
            } else if (param instanceof byte[]) {
                values.put(key, (byte[]) param);
            } else if (param instanceof Double) {
                values.put(key, (Double) param);
            } else if (param instanceof Float) {
                values.put(key, (Float) param);
            } else if (param instanceof Integer) {
                values.put(key, (Integer) param);
            } else if (param instanceof Long) {
                values.put(key, (Long) param);
            } else if (param instanceof Short) {
                values.put(key, (Short) param);
            } else if (param instanceof String) {
                values.put(key, (String) param);
            } else {
                // Other types, such as Character, throw here after earlier pairs were already put,
                // so the passed-in values may be left partly filled.
                throw new InvalidParameterException("Unsupported parameter type: " + param);
            }
        }
        return values;
    }

    public static ContentValues fillContentValues(@NonNull String[] keys,
            @NonNull Object[] params) {
        // Starts from a fresh ContentValues, so a thrown exception leaves nothing of the caller's
        // behind.
        return fillContentValues(new ContentValues(), keys, params);
    }

}
