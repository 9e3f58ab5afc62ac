/*
 * Holds the login banner row. Clicks on its container and its login button go to the adapter's
 * shared clickListener, which in the catalog opens the unregistered-user popup.
 */
package ru.pelraro.mymusic.screen.music;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import ru.pelraro.mymusic.R;

class LoginBannerHolder extends RecyclerView.ViewHolder {
    final CatalogAdapter adapter;

    public LoginBannerHolder(CatalogAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        view.findViewById(R.id.layout_container).setOnClickListener(adapter.clickListener);
        view.findViewById(R.id.button_login).setOnClickListener(adapter.clickListener);
    }
}
