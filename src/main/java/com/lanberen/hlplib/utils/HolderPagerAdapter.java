package com.lanberen.hlplib.utils;

/**
 * PagerViewAdapter of PagerViewHolders whose page count is getItemCount.
 */
public abstract class HolderPagerAdapter extends PagerViewAdapter<PagerViewHolder> {

    public abstract int getItemCount();

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public int getItemPosition(PagerViewHolder holder) {
        return getItemViewType(holder);
    }

    /**
     * Where a shown page's holder is after a data change: a PagerAdapter.POSITION_* value or its
     * new position. The default keeps the page unchanged.
     */
    public int getItemViewType(PagerViewHolder holder) {
        return super.getItemPosition(holder);
    }
}
