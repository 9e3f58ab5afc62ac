/*
 * Passes a click on to onSingleClick only when at least 500 ms of uptime have passed since the
 * last click it accepted; faster repeats are dropped.
 */
package com.lanberen.hlplib.utils;

import android.os.SystemClock;
import android.view.View;

public abstract class OnSingleClickListener implements View.OnClickListener {
  private long clickTime;

  @Override
  public void onClick(final View v) {
    long now = SystemClock.uptimeMillis();
    if (now - this.clickTime >= 500L) {
      this.clickTime = now;
      this.onSingleClick(v);
    }
  }

  public abstract void onSingleClick(View v);
}
