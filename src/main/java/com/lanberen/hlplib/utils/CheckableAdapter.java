/*
 * A base adapter that tracks a set of checked items, matched using the set's equals and hashCode.
 */
package com.lanberen.hlplib.utils;

import android.widget.BaseAdapter;

import java.util.HashSet;
import java.util.Set;

public abstract class CheckableAdapter extends BaseAdapter {
    private Set checkedItems = new HashSet();

    public Set getCheckedItems() {
        return checkedItems;
    }

    /**
     * A null argument clears the current set in place; any other set replaces it, so later check
     * changes go into the caller's set.
     */
    public void setCheckedItems(Set items) {
        if (items == null) {
            checkedItems.clear();
        } else {
            checkedItems = items;
        }
    }

    public boolean isItemChecked(Object item) {
        return this.checkedItems.contains(item);
    }

    public void setItemChecked(Object item, boolean checked) {
        if (checked) {
            checkedItems.add(item);
        } else {
            checkedItems.remove(item);
        }
    }

    public void toggleItemChecked(Object item) {
        setItemChecked(item, !isItemChecked(item));
    }
}
