/*
 * Holds the rating banner row. Its positive and negative buttons go to the adapter's shared
 * clickListener, which in the catalog opens the rate or feedback dialog.
 */
package ru.pelraro.mymusic.screen.music;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import ru.pelraro.mymusic.R;

class RatingBannerHolder extends RecyclerView.ViewHolder {
    final CatalogAdapter adapter;

    public RatingBannerHolder(CatalogAdapter adapter, View view) {
        super(view);

        this.adapter = adapter;
        view.findViewById(R.id.button_negative).setOnClickListener(adapter.clickListener);
        view.findViewById(R.id.button_positive).setOnClickListener(adapter.clickListener);
    }
}
