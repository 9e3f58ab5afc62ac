package ru.pelraro.mymusic.base.tracklist;

import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Configuration;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.service.player.PlayerService;
import ru.pelraro.mymusic.utils.AppUtils;

class MoreMenuClickListener implements View.OnClickListener {
    final TrackListAdapter adapter;
    final TrackViewHolder holder;

    public MoreMenuClickListener(TrackListAdapter trackListAdapter, TrackViewHolder holder) {
        this.adapter = trackListAdapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // No menu opens until the player is ready, because the steps below read the player state.
        if (!adapter.host.isPlayerReady()) {
            return;
        }

        final PopupMenu popupMenu = new PopupMenu(adapter.context, v);
        popupMenu.inflate(R.menu.menu_track);
        final Menu menu = popupMenu.getMenu();
        // Add is offered here only when the row has no add button of its own, that is, when
        // addMode is not ADD.
        menu.findItem(R.id.menu_add).setVisible(adapter.addMode != ItemAction.ADD);

        final Configuration c = PlayerService.getConfiguration();

        // With no configuration, the ringtone item keeps the visibility the menu resource gives
        // it.
        if (c != null) {
            menu.findItem(R.id.menu_ringtone).setVisible(c.ringtoneEnabled && AppUtils.hasTelephony(adapter.context));
        }
        final MenuItem offlineLimitItem = menu.findItem(R.id.menu_offline_limit);
        offlineLimitItem.setVisible(adapter.host.getPlayerState().isInAnyPlaylist(holder.track.mid)
                && AppPreferences.getCopyrightManager().isEnabled());

        // For licensed tracks the item reads as a delete and both delete items are hidden. Saved
        // tracks offer only file deletion. Every other playlist shows plain delete according to
        // the adapter's deletable flag.
        if (Playlist.typeOfId(adapter.playlistId) == PlaylistType.LICENSED_TRACKS) {
            offlineLimitItem.setTitle(R.string.track_offline_limit_delete);
            menu.findItem(R.id.menu_delete).setVisible(false);
            menu.findItem(R.id.menu_delete_file).setVisible(false);
        } else {
            offlineLimitItem.setTitle(R.string.track_offline_limit_add);
            if (Playlist.typeOfId(adapter.playlistId) == PlaylistType.SAVED_TRACKS) {
                menu.findItem(R.id.menu_delete).setVisible(false);
                menu.findItem(R.id.menu_delete_file).setVisible(true);
            } else {
                menu.findItem(R.id.menu_delete).setVisible(adapter.deletable);
                menu.findItem(R.id.menu_delete_file).setVisible(false);
            }
        }
        popupMenu.setOnMenuItemClickListener(new TrackMenuListener(this));
        popupMenu.show();
    }
}
