/*
 * Holds the OK banner row. Its container and login button each get their own
 * OldLoginClickListener, so a tap opens OldLoginOkActivity unless the user is already logged in.
 */
package ru.pelraro.mymusic.screen.music;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import ru.pelraro.mymusic.R;

class OkBannerHolder extends RecyclerView.ViewHolder {
    final CatalogAdapter adapter;

    public OkBannerHolder(CatalogAdapter adapter, View view) {
        super(view);

        this.adapter = adapter;
        view.findViewById(R.id.layout_container).setOnClickListener(new OldLoginClickListener(adapter));
        view.findViewById(R.id.button_login).setOnClickListener(new OldLoginClickListener(adapter));
    }
}
