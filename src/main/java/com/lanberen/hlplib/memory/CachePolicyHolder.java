/*
 * Process-wide holder whose static methods delegate to the current CachePolicy; the field is
 * volatile so a policy set on one thread is seen by callers on others. Setting null makes every
 * later call throw NullPointerException.
 */
package com.lanberen.hlplib.memory;

public final class CachePolicyHolder {
  private static volatile CachePolicy policy = new CachePolicy();

  private CachePolicyHolder() {
  }

  public static void setPolicy(CachePolicy policy) {
    CachePolicyHolder.policy = policy;
  }

  public static boolean isLowMemory() {
    return policy.isLowMemory();
  }

  public static boolean isTrimming() {
    return policy.isTrimming();
  }

  public static long getMaxCacheSize() {
    return policy.getMaxCacheSize();
  }
}
