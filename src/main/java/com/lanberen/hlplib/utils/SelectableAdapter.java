/*
 * Adds a set of selected keys to a list adapter; keys may be positions or any objects with
 * consistent equals and hashCode.
 */
package com.lanberen.hlplib.utils;

import android.widget.BaseAdapter;

import java.util.HashSet;
import java.util.Set;

public abstract class SelectableAdapter extends BaseAdapter {
    private Set selected = new HashSet();

    public Set getSelected() {
        return selected;
    }

    /**
     * Null clears the current set in place. Any other set is used directly, not copied, so the
     * caller and the adapter share later changes.
     */
    public void setSelected(Set selected) {
        if (selected == null) {
            this.selected.clear();
        } else {
            this.selected = selected;
        }
    }

    public boolean isSelected(Object position) {
        return selected.contains(position);
    }

    public void setChecked(Object position, boolean checked) {
        if (checked) {
            selected.add(position);
        } else {
            selected.remove(position);
        }
    }

    public void toggleSelected(Object position) {
        setChecked(position, !isSelected(position));
    }
}
