/*
 * Tracks a running offset for paged loading: each advance adds the page size to the count, and the
 * first empty page switches the limiter off so callers stop asking for more.
 */
package ru.pelraro.mymusic.api.request;

import java.util.Collection;

public class CountLimiter {

  private boolean enabled;
  private int count;

  public CountLimiter() {
    this(0);
  }

  public CountLimiter(int offset) {
    count = offset;

    enabled = true;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Returns whether paging should go on, and leaves the count unchanged while disabled. For
   * example, starting at 0, pages of 20 and 20 give a count of 40; a page of size 0 then disables
   * it and returns false.
   */
  public boolean advance(int size) {
    if (enabled) {
      if (size == 0) {
        enabled = false;
      }
      else {
        count += size;
      }
    }

    return enabled;
  }

  public boolean advanceByCollection(Collection collection) {
    return advance(collection.size());
  }

  public boolean advanceByResponse(ResponseData response) {
    // The payload must be a Collection, or the cast throws ClassCastException.
    return advance(((Collection) response.payload).size());
  }

  public int getCount() {
    return count;
  }
}
