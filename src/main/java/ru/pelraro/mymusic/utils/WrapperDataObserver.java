package ru.pelraro.mymusic.utils;

import android.support.v7.widget.RecyclerView;

/**
 * Passes full data-set change notifications from the wrapped adapter on to the header wrapper;
 * only onChanged is overridden, so other notifications are not passed on by this class.
 */
class WrapperDataObserver extends RecyclerView.AdapterDataObserver {

    final HeaderAdapterWrapper owner;

    WrapperDataObserver(HeaderAdapterWrapper owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        owner.notifyDataSetChanged();
    }

}
