/*
 * Reacts to a tap on a card's play button. Any track load still tagged with the selected id is
 * cancelled first, then the tap is ignored unless the host reports the player ready. If the tapped
 * playlist is the player's current one, play and pause are toggled. Otherwise a phone playlist is
 * marked selected and its tracks are loaded by a PhoneTracksLoader whose PlaylistLoadCallback
 * starts playback; with no network and no stored tracks, a no-connection toast is shown.
 */
package ru.pelraro.mymusic.screen.music;

import android.view.View;
import android.widget.Toast;

import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.screen.collection.phonemusic.PhoneTracksLoader;
import ru.pelraro.mymusic.service.player.PlayerController2;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import com.lanberen.hlplib.loader.LoaderManager;
import com.lanberen.hlplib.utils.AndroidUtils;

/**
 * Play playlist click listener
 */
class PlaylistPlayClickListener implements View.OnClickListener {

    final MusicPlaylistAdapter adapter;
    private final PlaylistViewHolder2 holder;

    public PlaylistPlayClickListener(MusicPlaylistAdapter adapter, PlaylistViewHolder2 holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        LoaderManager loaderManager = adapter.host.getApiClient();
        if (adapter.selectedPlaylistId != null) {
            // The cancel tag is built from the current selection, so the cancel runs before any
            // new selection is set.
            loaderManager.cancelByTag(buildSelectionTag());
        }
        if (!adapter.host.isPlayerReady()) {
            return;
        }
        PlayerServiceConnection plc = adapter.host.getPlayer();
        v.getContext();
        PlayerController2 player = plc.getPlayer();
        Playlist playlist = holder.playlist;
        if (!adapter.isCurrentlyPlaying(holder.playlist.typeId)) {
            List tracks = plc.getPlaylistManager().getPlaylistTracks(playlist.typeId);

            boolean isPhone = playlist.getType() == PlaylistType.PHONE_MUSIC;
            // Phone playlists pass whatever the network state; a non-phone playlist that is
            // offline and has no stored tracks falls through to the toast.
            if (isPhone || AndroidUtils.isNetworkConnected(adapter.host.getContext()) || (tracks != null && !tracks.isEmpty())) {
                if (isPhone) {
                    // Selecting before the redraw makes the card show its spinner until the load
                    // callback clears the selection.
                    adapter.setSelectedPlaylistId(playlist.typeId);
                    importPhonePlaylist(playlist);
                }
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(adapter.host.getContext(), R.string.error_no_connection, Toast.LENGTH_SHORT).show();
            }
        } else {
            player.togglePlayPause();
            adapter.notifyDataSetChanged();
        }
    }

    private void importPhonePlaylist(Playlist playlist) {
        PhoneTracksLoader loader = (PhoneTracksLoader) adapter.host.getStore().attach(new PhoneTracksLoader(),
                new PlaylistLoadCallback(this, playlist));
        loader.executeFixed(new Integer[]{Integer.valueOf(0)});
    }

    private String buildSelectionTag() {
        // The tag is the class simple name, an underscore and the id; a selection of abc gives
        // PlaylistAdapter2_abc.
        return PlaylistAdapter2.class.getSimpleName() + "_" + adapter.selectedPlaylistId;
    }

}
