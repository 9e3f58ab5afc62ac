/*
 * Throttles adapter item clicks: onSingleItemClick runs only when 500 ms of uptime have passed
 * since the last click this listener accepted, whatever the position. Repeats inside that window
 * are dropped.
 */
package com.lanberen.hlplib.utils;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

public abstract class OnSingleItemClickListener implements AdapterView.OnItemClickListener {
  private long clickTime;

  @Override
  public void onItemClick(final AdapterView parent, final View view, final int position,
      final long id) {
    long now = SystemClock.uptimeMillis();
    if (now - this.clickTime >= 500L) {
      this.clickTime = now;
      this.onSingleItemClick(parent, view, position, id);
    }
  }

  public abstract void onSingleItemClick(AdapterView parent, View view, int position,
      long id);
}
