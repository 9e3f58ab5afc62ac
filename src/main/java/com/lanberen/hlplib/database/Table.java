/*
 * Maps one SQLite table to Entity objects, with an optional map from id to entity instance that
 * subclasses switch on in the constructor. Subclasses supply the database and new empty entities;
 * writes go through save, update and the delete methods, which keep the map in step and call
 * onDataChanged after a change. Reads check the map first and, once an unfiltered query has loaded
 * every row, answer plain whole-table reads from it without touching the database. Map updates for
 * reads and the allLoaded flag share the Table's own lock.
 */
package com.lanberen.hlplib.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Table {
  private final String tableName;
  private final ConcurrentHashMap cache;
  private boolean allLoaded;

  public Table(String tableName, boolean cacheEnabled) {
    this.tableName = tableName;
    this.cache = cacheEnabled ? new ConcurrentHashMap() : null;
  }

  public String getTableName() {
    return tableName;
  }

  /**
   * A positive id updates the row with that _id, otherwise the row is inserted and the new row id
   * is stored in the entity. A positive id whose row no longer exists gives false and is not
   * re-inserted; insert returning -1 also gives false. Only a successful write caches the entity
   * and calls onDataChanged.
   */
  public boolean save(Entity entity) {
    ContentValues values = new ContentValues();
    entity.writeTo(values);
    long id = entity.getId();
    if (id > 0) {
      if (getDatabase().update(tableName, values, "_id = ?", new String[]{Long.toString(id)}) > 0) {
        cacheEntity(entity);
        onDataChanged();
        return true;
      }
    } else {
      id = getDatabase().insert(tableName, null, values);
      if (id != -1) {
        entity.setId(id);
        cacheEntity(entity);
        onDataChanged();
        return true;
      }
    }
    return false;
  }

  /**
   * Like save but never inserts: an id of 0 or less, or one that matches no row, returns false and
   * leaves the cache untouched.
   */
  public boolean update(Entity entity) {
    ContentValues values = new ContentValues();
    entity.writeTo(values);
    boolean result;
    long id = entity.getId();
    if (id > 0 && getDatabase().update(tableName, values, "_id = ?", new String[]{Long.toString(id)}) > 0) {
      cacheEntity(entity);
      onDataChanged();
      result = true;
    } else {
      result = false;
    }
    return result;
  }

  public boolean deleteById(long id) {
    boolean result;
    if (id > 0) {
      result = getDatabase().delete(tableName, "_id = ?", new String[]{Long.toString(id)}) > 0;
      // The cached instance is evicted whether or not a row was deleted, so the cache never keeps
      // an id that was asked to be deleted.
      evictById(id);
      if (result) {
        onDataChanged();
      }
    } else {
      result = false;
    }
    return result;
  }

  public boolean delete(Entity entity) {
    return deleteById(entity.getId());
  }

  public boolean deleteWhere(String where, String[] whereArgs) {
    // The cache is cleared up front because it cannot tell which cached entities match an
    // arbitrary where clause; this also resets allLoaded, so the next unfiltered read goes back to
    // the database.
    clearCache();
    boolean result = getDatabase().delete(tableName, where, whereArgs)
            > 0;
    if (result) {
      onDataChanged();
    }
    return result;
  }

  public boolean deleteAll() {
    // SQLiteDatabase.delete with a null where clause removes every row.
    return deleteWhere(null, null);
  }

  /**
   * With the cache on, an entity found by the query is cached by readEntity, so a second call for
   * the same id returns the same instance. A missing row gives null.
   */
  public Entity findById(long id) {
    Entity result = getCached(id);
    if (result == null) {
      result = findFirst("_id = ?", new String[]{Long.toString(id)});
    }
    return result;
  }

  public Collection findAll() {
    return findAllWhere(null, null);
  }

  protected Entity findFirst(String where, String[] whereArgs) {
    Entity result = null;
    Cursor c = getDatabase().query(tableName, null, where, whereArgs, null, null, null,
            "1");
    try {
      if (c.moveToFirst()) {
        result = readEntity(c);
      }
    } finally {
      c.close();
    }
    return result;
  }

  /**
   * With no where clause and a fully loaded cache this returns an unmodifiable live view of the
   * cached values; otherwise it returns a new list read from the database.
   */
  protected Collection findAllWhere(String where, String[] whereArgs) {
    Collection cached = null;
    if (TextUtils.isEmpty(where)) {
      cached = getCachedAll(true);
    }
    return cached == null ? queryCursor(false, where, whereArgs, null, null, null) : cached;
  }

  /**
   * Only a plain query with no selection, grouping, ordering, limit or DISTINCT can be served from
   * the cache; the cached values are copied into a fresh ArrayList so callers may change the
   * result.
   */
  protected ArrayList queryList(boolean distinct, String selection, String[] selectionArgs,
                                String groupBy, String orderBy, String limit) {
    Collection cached = null;
    if (!distinct && TextUtils.isEmpty(selection) && TextUtils.isEmpty(groupBy) && TextUtils.isEmpty(orderBy) && TextUtils.isEmpty(limit)) {
      cached = getCachedAll(false);
    }
    return cached != null ? new ArrayList(cached) : queryCursor(distinct, selection, selectionArgs, groupBy, orderBy, limit);
  }

  protected ArrayList queryOrdered(String where, String[] whereArgs, String orderBy) {
    return queryList(false, where, whereArgs, null, orderBy, null);
  }

  /**
   * Each row goes through readEntity, so cached instances are reused rather than rebuilt.
   */
  protected ArrayList readList(Cursor c) {
    ArrayList result = new ArrayList(c.getCount());
    if (c.moveToFirst()) {
      do {
        result.add(readEntity(c));
      } while (c.moveToNext());
    }
    return result;
  }

  protected abstract Entity newEntity();

  protected abstract SQLiteDatabase getDatabase();

  /**
   * Hook run after each write that changed at least one row; it does nothing by default.
   */
  protected void onDataChanged() {
  }

  private ArrayList queryCursor(boolean distinct, String where, String[] whereArgs,
                                String groupBy, String orderBy, String limit) {
    Cursor c = getDatabase().query(distinct, tableName, null, where, whereArgs, groupBy, null,
            orderBy, limit);
    try {
      // Read outside the lock: a transaction on another thread may hold the connection and wait for it.
      ArrayList r = readList(c);
      // allLoaded is written under the same lock that getCachedAll and clearCache use; orderBy is
      // left out of the check because ordering does not change which rows were read.
      synchronized (this) {
        // an unfiltered query means every row is now in the cache
        if (isCacheEnabled() && TextUtils.isEmpty(where) && !distinct && TextUtils.isEmpty(groupBy) && TextUtils.isEmpty(limit)) {
          allLoaded = true;
        }
        return r;
      }
    } finally {
      c.close();
    }
  }

  public void clearCache() {
    if (isCacheEnabled()) {
      synchronized (this) {
        cache.clear();
        allLoaded = false;
      }
    }
  }

  protected void cacheEntity(Entity entity) {
    if (isCacheEnabled()) {
      cache.put(entity.getId(), entity);
    }
  }

  protected void evictEntity(Entity entity) {
    if (isCacheEnabled()) {
      cache.remove(entity.getId());
    }
  }

  private boolean isCacheEnabled() {
    return cache != null;
  }

  private Entity getCached(long id) {
    return isCacheEnabled() ? (Entity) cache.get(id) : null;
  }

  private void evictById(long id) {
    Entity cached = getCached(id);
    if (cached != null) {
      evictEntity(cached);
    }
  }

  /**
   * Returns null unless the cache is on and fully loaded. The result is a live view of the map, so
   * later cache changes show through; with force it is wrapped unmodifiable because it goes
   * straight to callers, while queryList copies it instead.
   */
  private Collection getCachedAll(boolean force) {
    Collection result = null;
    if (isCacheEnabled()) {
      synchronized (this) {
        if (allLoaded) {
          result = cache.values();
        }
      }
      if (result != null && force) {
        result = Collections.unmodifiableCollection(result);
      }
    }
    return result;
  }

  /**
   * An id already in the cache returns the existing instance without re-reading the row, so values
   * changed in the database are not seen until the cache is cleared or that entity evicted.
   */
  protected Entity readEntity(Cursor cursor) {
    long id = cursor.getLong(0);
    Entity result;
    if (isCacheEnabled()) {
      result = getCached(id);
      if (result == null) {
        // re-check under the lock so only one instance per id gets cached
        synchronized (this) {
          result = getCached(id);
          if (result == null) {
            result = newEntity();
            result.readFrom(cursor);
            cacheEntity(result);
          }
        }
      }
    } else {
      result = newEntity();
      result.readFrom(cursor);
    }
    return result;
  }
}
