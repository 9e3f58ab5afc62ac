/*
 * One process-wide LRU cache keyed by string is shared by every MemoryCache instance, so two
 * instances using the same key see the same value. Sizes are counted in whole kilobytes: the limit
 * is Configuration.getMaxCacheSize() divided by 1024, and each entry's byte size is divided the
 * same way. Removed entries are emptied and queued, so later puts can reuse them instead of
 * allocating new ones.
 */
package com.lanberen.hlplib.utils;

import android.util.LruCache;

import com.lanberen.hlplib.config.Configuration;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MemoryCache<K, V> {
  public MemoryCache() {
  }

  @SuppressWarnings("unchecked")
  public final V get(final String key) {
    return (V) Cache.getInstance().getValue(key);
  }

  public void remove(final String key) {
    Cache.getInstance().remove(key);
  }

  protected final void putValue(final String key, final Object value, final long size) {
    Cache.getInstance().putValue(key, value, size);
  }

  public static void trimToSize(final long sizeInBytes) {
    // Converts to kilobytes to match the unit that sizeOf reports.
    Cache.getInstance().trimToSize((int) (sizeInBytes / 1024L));
  }

  static class Entry {
    public Object value;
    public int    size;
  }

  static class Cache extends LruCache<String, Entry> {
    private static volatile Cache instance;

    public static Cache getInstance() {
      if (instance == null) {
        synchronized (Cache.class) {
          if (instance == null) {
            instance = new Cache();
          }
        }
      }
      return instance;
    }

    private final Queue<Entry> mRecycler = new ConcurrentLinkedQueue<Entry>();

    public Cache() {
      super((int) (Configuration.getMaxCacheSize() / 1024L));
    }

    protected int sizeOf(final String key, final Entry entry) {
      return entry.size;
    }

    /**
     * Runs on eviction, on explicit removal and on replacement by put. The old Entry is emptied so
     * it holds no value reference while it waits in the queue for reuse.
     */
    @Override
    protected void entryRemoved(final boolean evicted, final String key,
        final Entry oldValue, final Entry newValue) {
      super.entryRemoved(evicted, key, oldValue, newValue);
      synchronized (this) {
        oldValue.value = null;
        oldValue.size = 0;
      }
      mRecycler.add(oldValue);
    }

    public Object getValue(final String key) {
      Object value = null;
      synchronized (this) {
        Entry entry = this.get(key);
        if (entry != null) {
          value = entry.value;
        }
      }
      return Utils.checkedCast(value);
    }

    public void putValue(final String key, final Object value, final long sizeInBytes) {
      Entry entry = mRecycler.poll();
      if (entry == null) {
        entry = new Entry();
      }
      entry.value = value;
      // Integer division: an item of 1536 bytes counts as 1 KB, and one under 1024 bytes counts as
      // 0 toward the limit.
      entry.size = (int) (sizeInBytes / 1024L);
      this.put(key, entry);
    }
  }

}
