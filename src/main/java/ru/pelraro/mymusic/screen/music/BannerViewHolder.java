/*
 * Holds one sign-in banner row and wires both its container and its login button to one shared
 * BannerClickListener, so a tap on either starts the same sign-in flow.
 */
package ru.pelraro.mymusic.screen.music;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.AuthType;

class BannerViewHolder extends RecyclerView.ViewHolder {

    final MusicPlaylistAdapter adapter;
    public BannerViewHolder(MusicPlaylistAdapter adapter1, View view, AuthType authType) {
        super(view);
        adapter = adapter1;

        BannerClickListener clickListener = new BannerClickListener(this, adapter, authType);
        view.findViewById(R.id.layout_container).setOnClickListener(clickListener);
        view.findViewById(R.id.button_login).setOnClickListener(clickListener);
    }
}
