/*
 * Feeds a RecyclerView grid from a list of Playlist objects and uses each item's layout resource
 * id as its view type. VK_MUSIC_STUB and OK_MUSIC_STUB entries become sign-in banners. Every other
 * entry becomes a PlaylistViewHolder2 card filled by bindPlaylist, whose play controls follow the
 * player reached through the host fragment. selectedPlaylistId is shared with the click listeners:
 * PlaylistPlayClickListener sets it while phone tracks load and PlaylistLoadCallback clears it,
 * each followed by a full notifyDataSetChanged so every card redraws its spinner.
 */
package ru.pelraro.mymusic.screen.music;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.base.AuthType;
import ru.pelraro.mymusic.base.PlayerBindingFragment;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.service.player.PlayerState;
import ru.pelraro.mymusic.service.player.PlaylistInfoStore;
import ru.pelraro.mymusic.utils.AppUtils;

public class MusicPlaylistAdapter extends RecyclerView.Adapter {

    public static final int VIEW_TYPE_PLAYLIST = 0;


    /**
     * The caller's list is stored as given, so addPlaylist and removePlaylist change the caller's
     * list too; each element is cast to Playlist when read.
     */
    private final ArrayList playlists;
    final PlayerBindingFragment host;
    /**
     * Package-private so the click listeners and the load callback can read and reset it; null
     * means no playlist is loading.
     */
    String selectedPlaylistId;

    public MusicPlaylistAdapter(ArrayList playlists, PlayerBindingFragment host) {
        super();
        this.playlists = playlists;
        this.host = host;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType is already a layout id, so it is inflated directly; attachToRoot is false
        // because the RecyclerView adds the view itself.
        View view = inflater.inflate(viewType, parent, false);
        RecyclerView.ViewHolder holder = null;

        if (viewType == R.layout.item_vk_banner_grid) {
            holder = new BannerViewHolder(this, view, AuthType.VK);
        } else if (viewType == R.layout.item_ok_banner_grid) {
            holder = new BannerViewHolder(this, view, AuthType.OK);
        } else {
            // Any type other than the two banners gets a full (non-compact) card. Its click
            // listeners are created once per holder and read holder.playlist at tap time, so
            // rebinding needs no new listeners.
            holder = new PlaylistViewHolder2(view, false);
            PlaylistViewHolder2 playlistHolder = (PlaylistViewHolder2) holder;
            playlistHolder.card.setOnClickListener(new PlaylistCardClickListener(this, playlistHolder));
            playlistHolder.playButton.setOnClickListener(new PlaylistPlayClickListener(this, playlistHolder));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        if (viewType == R.layout.item_music_grid) {
            bindPlaylist((PlaylistViewHolder2) holder, position);
        }
    }


    private void bindPlaylist(PlaylistViewHolder2 holder, int position) {
        Playlist playlist = getPlaylist(position);
        // Saved-tracks cards hide both the play controls and the track count.
        boolean drawShortcut = playlist.getType() == PlaylistType.SAVED_TRACKS;

        holder.playlist = playlist;
        holder.card.setTag(position);
        holder.titleText.setText(playlist.getDisplayTitle(true));
        holder.genreView.setPlaylist(playlist);
        playlist.bindCover(holder.cover, holder.countersLayout);

        // For an added or owned playlist, the owner name shows only for the GENERIC type. The
        // avatar is hidden and set to null when the current user owns the playlist, so a reused
        // holder keeps no earlier avatar.
        if (playlist.isAddedOrOwned()) {

            if (holder.userNameText != null) {
                holder.userNameText.setText(playlist.getType() == PlaylistType.GENERIC ? playlist.owner.name : "");
            }
            if (holder.avatarView != null) {
                holder.avatarView.setVisibility(playlist.isOwnedByMe() ? View.GONE : View.VISIBLE);
                if (!playlist.isOwnedByMe())
                    holder.avatarView.setAvatar(playlist.owner);
                else holder.avatarView.setAvatar(null);
            }
        } else {
            if (holder.userNameText != null) {
                holder.userNameText.setText(playlist.owner.name);
            }
            if (holder.avatarView != null) {
                holder.avatarView.setVisibility(View.VISIBLE);
                holder.avatarView.setAvatar(playlist.owner);
            }
        }

        if (playlist.tracksCount > 0 && !drawShortcut) {
            if (holder.playBackground != null) {
                holder.playBackground.setVisibility(View.VISIBLE);
            }
            holder.playButton.setVisibility(View.VISIBLE);
            // A playlist whose typeId equals selectedPlaylistId shows the spinner over a disabled
            // button while its tracks load.
            if (isSelected(playlist.typeId) || playlist.isDownloaded(host.getPlayer())) {
                holder.playProgress.setVisibility(View.VISIBLE);
                holder.playButton.setEnabled(false);
            } else {
                holder.playButton.setEnabled(true);
                holder.playProgress.setVisibility(View.GONE);
            }
            // playing needs both that this playlist is the player's source and that the status is
            // PLAYING; a paused source shows the play icon.
            boolean isCurrentlyPlaying = isCurrentlyPlaying(playlist.typeId);
            PlayerServiceConnection playerConnection = host.getPlayer();
            boolean playing = isCurrentlyPlaying && playerConnection.getPlayer().getPlayerStatus() == PlayerState.PLAYING;
            if (playing) {
                holder.playButton.setImageResource(AppUtils.resolveAttrResourceId(holder.playButton.getContext(), R.attr.mwIcPausePlaylist));
            } else {
                holder.playButton.setImageResource(AppUtils.resolveAttrResourceId(holder.playButton.getContext(), R.attr.mwIcPlayPlaylist));
            }
            // Runs after the icon and the enabled flag are set, since the label copies them; a
            // null playBackground is accepted here.
            BasePlaylistViewHolder.updatePlayLabel(holder.playBackground, holder.playButton, playing);
            holder.playButton.setTag(position);
            holder.playButton.setClickable(true);
            holder.playButton.setFocusable(false);
        } else {
            if (holder.playBackground != null) {
                holder.playBackground.setVisibility(View.GONE);
            }
            holder.playProgress.setVisibility(View.GONE);
            // The button goes INVISIBLE here, keeping its space in the card.
            holder.playButton.setVisibility(View.INVISIBLE);
        }

        if (playlist.tracksCount > 0 && !drawShortcut) {
            holder.trackCountText.setVisibility(View.VISIBLE);
            holder.trackCountText.setText(AppUtils.formatCount(playlist.tracksCount));
        } else {
            holder.trackCountText.setVisibility(View.GONE);
        }

        if (playlist.refsCount > 0) {
            holder.refCountText.setText(AppUtils.formatCount(playlist.refsCount));
            holder.refCountText.setVisibility(View.VISIBLE);
        } else {
            holder.refCountText.setVisibility(View.GONE);
        }

        if (playlist.playCount > 0) {
            holder.listenCountText.setText(AppUtils.formatCount(playlist.playCount));
            holder.listenCountText.setVisibility(View.VISIBLE);
        } else {
            holder.listenCountText.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Inserting shifts later positions, so the whole set is redrawn; ArrayList.add throws for a
     * position below zero or above the size.
     */
    public void addPlaylist(int position, Playlist playlist) {
        playlists.add(position, playlist);
        notifyDataSetChanged();
    }

    public Playlist removePlaylist(int position) {
        // ArrayList.remove throws for an out-of-range position; a null element is returned as null
        // and triggers no redraw.
        Playlist playlist = (Playlist) playlists.remove(position);
        if (playlist != null) {
            notifyDataSetChanged();
        }
        return playlist;
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    @Override
    public int getItemViewType(int position) {
        Playlist playlist = (Playlist) playlists.get(position);

        switch (playlist.getType()) {
            case VK_MUSIC_STUB:
                return R.layout.item_vk_banner_grid;
            case OK_MUSIC_STUB:
                return R.layout.item_ok_banner_grid;
        }

        return R.layout.item_music_grid;
    }


    public Playlist getPlaylist(int position) {
        return (Playlist) playlists.get(position);
    }

    private boolean isSelected(String typeId) {
        return TextUtils.equals(typeId, selectedPlaylistId);
    }

    public void setSelectedPlaylistId(String selectedPlaylistId) {
        this.selectedPlaylistId = selectedPlaylistId;
    }

    boolean isCurrentlyPlaying(String typeId) {
        PlayerServiceConnection playerConnection = host.getPlayer();
        // Only a connected player whose source has a playlist with the same typeId counts;
        // hasPlaylist is checked before getPlaylist is read.
        if (playerConnection != null && playerConnection.isConnected()) {
            PlaylistInfoStore playlistInfo = playerConnection.getPlayer().getPlaylistSource();
            if (playlistInfo.hasPlaylist() && TextUtils.equals(playlistInfo.getPlaylist().typeId, typeId)) {
                return true;
            }
        }
        return false;
    }

}
