/*
 * Click handler for the owner area of a playlist row. It acts only in grid mode, where it opens
 * FriendProfileActivity and passes the owner of the playlist currently bound to the holder.
 */
package ru.pelraro.mymusic.screen.music;

import android.content.Intent;
import android.view.View;

import ru.pelraro.mymusic.screen.profile.FriendProfileActivity;

class OwnerClickListener implements View.OnClickListener {

        final PlaylistAdapter2 adapter;
        private final PlaylistViewHolder holder;

        public OwnerClickListener(PlaylistAdapter2 adapter, PlaylistViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;

        }

        @Override
        public void onClick(View view) {
            // In list mode the click is ignored; holder.playlist is whatever bindPlaylist last
            // set, so the profile that opens follows the row's current binding.
            if (adapter.grid) {
                holder.playlist.owner.getUserKey();
                Intent intent = new Intent(view.getContext(), FriendProfileActivity.class);
                intent.putExtra(FriendProfileActivity.EXTRA_USER_KEY, holder.playlist.owner);
                view.getContext().startActivity(intent);
            }
        }
    }
