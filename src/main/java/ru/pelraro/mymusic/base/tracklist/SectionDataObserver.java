/*
 * Relays a change reported by a legacy adapter as a full notifyDataSetChanged on the owning
 * SectionedAdapter.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.database.DataSetObserver;

/**
 * Legacy adapter observer
 */
class SectionDataObserver extends DataSetObserver {

    final SectionedAdapter owner;

    SectionDataObserver(SectionedAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        owner.notifyDataSetChanged();
    }
}
