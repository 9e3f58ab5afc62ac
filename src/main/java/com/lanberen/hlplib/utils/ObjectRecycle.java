/*
 * Keeps a fixed number of separate object pools, each an ArrayList chosen by index. put appends to
 * a pool, and get takes an object back out or returns null when that pool is empty.
 */
package com.lanberen.hlplib.utils;

import java.util.ArrayList;
import java.util.Collections;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class ObjectRecycle {
  private final ArrayList[] mPools;

  public ObjectRecycle() {
    this(1, 10);
  }

  public ObjectRecycle(final int poolCount) {
    this(poolCount, 10);
  }

  public ObjectRecycle(final int poolCount, final int initialCapacity) {
    mPools = Utils.checkedCast(new ArrayList[poolCount]);
    for (int i = 0; i < poolCount; i++) {
      mPools[i] = new ArrayList<Object>(initialCapacity);
    }
  }

  @SuppressWarnings("unchecked")
  public <T> T get(final int pool) {
    final ArrayList items = mPools[pool];
    if (items.isEmpty()) {
      return null;
    } else {
      // Takes the first item, moves the last one into its slot and removes the end, so removal is
      // constant time: [a, b, c] returns a and leaves [c, b].
      final T item = (T) items.get(0);
      final int lastPosition = items.size() - 1;
      if (lastPosition > 0) {
        Collections.swap(items, 0, lastPosition);
      }
      items.remove(lastPosition);
      return item;
    }
  }

  public <T> T get() {
    return get(0);
  }

  public void put(final int pool, final Object item) {
    mPools[pool].add(item);
  }

  public void put(final Object item) {
    put(0, item);
  }
}
