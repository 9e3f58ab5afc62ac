/*
 * Reports progress only when it reaches a new multiple of the snap step, returning that multiple,
 * and returns -1 otherwise.
 */
package com.lanberen.hlplib.utils;

public class ProgressSnap {
  private final int mSnap;
  private int       mLastProgress;

  public ProgressSnap(final int snap) {
    mSnap = snap;
    mLastProgress = -1;
  }

  public int progress(final int progress) {
    // With snap 10: 0 returns 0, then 5 returns -1, 27 returns 20 and 25 returns -1; lower values
    // never report again.
    final int p = progress / mSnap;
    if (p > mLastProgress) {
      mLastProgress = p;
      return p * mSnap;
    } else {
      return -1;
    }
  }

  public int progress(final long current, final long all) {
    return this.progress(Double.valueOf(current), Double.valueOf(all));
  }

  public int progress(final double current, final double all) {
    return this.progress((int) ((current / all) * 100d));
  }

  public int progress(final float current, final float all) {
    return this.progress((int) ((current / all) * 100d));
  }

  public int progress(final int current, final int all) {
    return this.progress(Float.valueOf(current), Float.valueOf(all));
  }
}
