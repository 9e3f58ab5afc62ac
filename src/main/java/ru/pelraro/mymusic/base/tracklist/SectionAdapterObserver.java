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
     * Full changes, inserts and removals are forwarded as a refresh of the whole sectioned adapter.
     */
    @Override
    public void onChanged() {
        super.onChanged();
        owner.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        owner.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        super.onItemRangeRemoved(positionStart, itemCount);
        owner.notifyDataSetChanged();
    }

}
