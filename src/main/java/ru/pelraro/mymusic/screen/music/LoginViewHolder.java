/*
 * Holder for the sign-in banner row, shown in place of stub playlists; it only wires clicks that
 * lead to VK sign-in.
 */
package ru.pelraro.mymusic.screen.music;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import ru.pelraro.mymusic.R;

class LoginViewHolder extends RecyclerView.ViewHolder {

        final PlaylistAdapter2 adapter;

        public LoginViewHolder(PlaylistAdapter2 adapter, View view) {
            super(view);
            this.adapter = adapter;
            // The container and the button each get their own VkLoginClickListener, so a tap
            // anywhere on the banner acts like the button; the inflated banner layout must contain
            // both ids, or setOnClickListener is called on null.
            View layoutToAll = view.findViewById(R.id.layout_container);
            View login = view.findViewById(R.id.button_login);
            layoutToAll.setOnClickListener(new VkLoginClickListener(adapter));
            login.setOnClickListener(new VkLoginClickListener(adapter));
        }


    }
