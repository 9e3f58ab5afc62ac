/*
 * Default memory policy: never low on memory, never trimming, and a cache limit of one eighth of
 * the maximum heap, so 256 MB gives 32 MB.
 */
package com.lanberen.hlplib.memory;

public class CachePolicy {
  public boolean isLowMemory() {
    return false;
  }

  public boolean isTrimming() {
    return false;
  }

  public long getMaxCacheSize() {
    long maxMemory = Runtime.getRuntime().maxMemory();
    return maxMemory / 8;
  }
}
