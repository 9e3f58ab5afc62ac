/*
 * Holds the VK banner row. Its container and login button each get their own NewVkClickListener,
 * which starts LoginVkActivity only when the user is not logged in.
 */
package ru.pelraro.mymusic.screen.music;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import ru.pelraro.mymusic.R;

class VkBannerHolder extends RecyclerView.ViewHolder {
    final CatalogAdapter adapter;

    public VkBannerHolder(CatalogAdapter adapter, View view) {
        super(view);

        this.adapter = adapter;
        view.findViewById(R.id.layout_container).setOnClickListener(new NewVkClickListener(adapter));
        view.findViewById(R.id.button_login).setOnClickListener(new NewVkClickListener(adapter));
    }
}
