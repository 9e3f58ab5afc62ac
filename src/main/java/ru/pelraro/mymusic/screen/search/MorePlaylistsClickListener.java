/*
 * Opens MyPlaylistsActivity from the playlist search screen, passing the host's current query as
 * the "req_string" extra so the full list uses the same text.
 */
package ru.pelraro.mymusic.screen.search;

import android.content.Intent;
import android.view.View;

class MorePlaylistsClickListener implements View.OnClickListener {
    final SearchPlaylistsFragment owner;

    MorePlaylistsClickListener(SearchPlaylistsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        Intent intent = new Intent(owner.getActivity(), MyPlaylistsActivity.class);
        intent.putExtra("req_string", owner.host.getQuery());
        owner.getActivity().startActivity(intent);
    }
}
