/*
 * Static helpers that read typed values from the current row of a Cursor by column name, and that
 * fill ContentValues from parallel key and value arrays. Each name-based getter looks up the index
 * with getColumnIndex and then reads at that index, so the cursor must already sit on a row; an
 * unknown name gives index -1, which is passed on unchanged.
 */
package com.lanberen.hlplib.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.security.InvalidParameterException;

public class CursorHelper {
  private CursorHelper() {
  }

  public static int getInt(Cursor c, String columnName) {
    return c.getInt(c.getColumnIndex(columnName));
  }

  public static long getLong(Cursor c, String columnName) {
    return c.getLong(c.getColumnIndex(columnName));
  }

  public static float getFloat(Cursor c, String columnName) {
    return c.getFloat(c.getColumnIndex(columnName));
  }

  public static double getDouble(Cursor c, String columnName) {
    return c.getDouble(c.getColumnIndex(columnName));
  }

  public static String getString(Cursor c, String columnName) {
    return c.getString(c.getColumnIndex(columnName));
  }

  public static byte[] getBlob(Cursor c, String columnName) {
    return c.getBlob(c.getColumnIndex(columnName));
  }

  /**
   * Reads a boolean stored as an integer: SQL NULL gives false, 0 gives false, and any other
   * value, such as 2 or -1, gives true. The isNull check comes first so a NULL cell is never read
   * as an int.
   */
  public static boolean getBoolean(Cursor c, int col) {
    return !c.isNull(col) && (c.getInt(col) != 0);
  }

  public static boolean getBooleanColumn(Cursor c, String columnName) {
    return getBoolean(c, c.getColumnIndex(columnName));
  }

  public static boolean isNullColumn(Cursor c, String columnName) {
    return c.isNull(c.getColumnIndex(columnName));
  }

  /**
   * Writes keys[i] with values[i] into the given ContentValues and returns that same object. A
   * length mismatch throws before anything is written; an unsupported value type throws
   * InvalidParameterException partway through, after the earlier keys have already been put.
   */
  public static ContentValues putValues(ContentValues to, String[] keys, Object[] values) {
    if (keys.length != values.length) {
      throw new IllegalStateException("Length of keys and values must be equal");
    }
    for (int i = 0; i < keys.length; i++) {
      final String key = keys[i];
      final Object value = values[i];
      // A null value is stored as an explicit NULL rather than skipped.
      if (value == null) {
        to.putNull(key);
      } else {
        if (value instanceof Boolean) {
          to.put(key, (Boolean) value);
        } else if (value instanceof Byte) {
          to.put(key, (Byte) value);
        } else if (value instanceof byte[]) {
          to.put(key, (byte[]) value);
        } else if (value instanceof Double) {
          to.put(key, (Double) value);
        } else if (value instanceof Float) {
          to.put(key, (Float) value);
        } else if (value instanceof Integer) {
          to.put(key, (Integer) value);
        } else if (value instanceof Long) {
          to.put(key, (Long) value);
        } else if (value instanceof Short) {
          to.put(key, (Short) value);
        } else if (value instanceof String) {
          to.put(key, (String) value);
        } else {
          throw new InvalidParameterException("Unsupported parameter type: " + value);
        }
      }
    }
    return to;
  }

  public static ContentValues toContentValues(String[] keys, Object[] values) {
    return putValues(new ContentValues(), keys, values);
  }
}
