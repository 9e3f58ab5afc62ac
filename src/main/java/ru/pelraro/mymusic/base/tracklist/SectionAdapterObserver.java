package ru.pelraro.mymusic.base.tracklist;

import android.support.v7.widget.RecyclerView;

/**
 * New adapter observer
 */
class SectionAdapterObserver extends RecyclerView.AdapterDataObserver {

    final SectionedAdapter owner;

    SectionAdapterObserver(SectionedAdapter owner) {
        this.owner = owner;
    }

    /**
     * Only full changes are forwarded as a refresh of the whole sectioned adapter.
     */
    @Override
    public void onChanged() {
        super.onChanged();
        owner.notifyDataSetChanged();
    }

}
