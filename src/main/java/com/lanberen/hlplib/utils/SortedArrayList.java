/*
 * Keeps an ArrayList in order by inserting through addSorted and searching with indexOfSorted.
 * Both use binary search with the comparator, or with natural Comparable order when no comparator
 * was given. Elements added through the plain ArrayList methods are not placed in order, and both
 * searches assume the list is already sorted.
 */
package com.lanberen.hlplib.utils;

import java.util.ArrayList;
import java.util.Comparator;

public class SortedArrayList extends ArrayList {
  private static final long          serialVersionUID = -6212169806548853189L;
  private final Comparator comparator;

  public SortedArrayList() {
    this.comparator = null;
  }

  public SortedArrayList(final Comparator comparator) {
    this.comparator = comparator;
  }

  public int addSorted(final Object o) {
    int result;
    if (this.isEmpty()) {
      // Simplest case empty
      result = 0;
      this.add(o);
    } else {
      // Simplest case add to end if last is less
      int top = this.size() - 1;
      if (this.compare(o, this.get(top)) >= 0) {
        result = top + 1;
        this.add(o);
      } else {
        // Finds the first element greater than o, so o goes after any equal elements: adding 3 to
        // [1, 3, 3, 5] returns index 3.
        int bottom = 0;
        while (bottom < top) {
          final int middle = (bottom + top) / 2;
          if (this.compare(o, this.get(middle)) < 0) {
            top = middle;
          } else {
            bottom = middle + 1;
          }
        }
        result = bottom;
        this.add(result, o);
      }
    }
    return result;
  }

  private int compare(final Object o1, final Object o2) {
    if (this.comparator != null) {
      return this.comparator.compare(o1, o2);
    }
    // If no comparator assume supports comparable
    return ((Comparable) o1).compareTo(o2);
  }

  public int indexOfSorted(final Object searchTerm) {
    if (this.isEmpty()) {
      return -1;
    }

    int bottom = 0;
    int top = this.size() - 1;

    // Narrows to the first element not less than searchTerm, so among duplicates the lowest index
    // is returned.
    while (bottom < top) {
      final int middle = (bottom + top) / 2;
      if (this.compare(searchTerm, this.get(middle)) > 0) {
        bottom = middle + 1;
      } else {
        top = middle;
      }
    }

    if (this.compare(searchTerm, this.get(bottom)) != 0) {
      return -1;
    } else {
      return bottom;
    }
  }
}
