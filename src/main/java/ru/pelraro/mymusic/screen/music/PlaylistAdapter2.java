/*
 * RecyclerView adapter that shows playlists either as a grid or as a list; VK and OK stub entries
 * are shown as a sign-in banner instead. getItemViewType returns a layout id that
 * onCreateViewHolder inflates directly. It then attaches click listeners that keep this adapter
 * and read its fragment, grid, shuffle and activePlaylistId fields. activePlaylistId is the shared
 * loading marker: PlayButtonClickListener sets it when tracks must be fetched, its callbacks clear
 * it, and bindPlaylist turns it into a spinner and a disabled button. After any change to the list
 * or the marker, the whole list is redrawn with notifyDataSetChanged.
 */
package ru.pelraro.mymusic.screen.music;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.PlayerBindingFragment;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.service.player.PlayerState;
import ru.pelraro.mymusic.service.player.PlaylistInfoStore;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.PrefetchManager;

public class PlaylistAdapter2 extends RecyclerView.Adapter {


    /**
     * Request code PlaylistClickListener passes to startActivityForResult when it opens a playlist
     * screen, so the host fragment can recognise that result.
     */
    public static final int REQUEST_CODE_EDIT_PLAYLIST = 100;



    /**
     * Host fragment; listeners reach the player connection, the API loader, the task store and the
     * activity through it.
     */
    final PlayerBindingFragment fragment;

    /**
     * grid selects the grid layouts, enables the owner click and passes the counters view to
     * bindCover. shuffle goes to every playPlaylist call, is sent as the from-my-music extra, and
     * turns on the isDownloaded check in PlaylistClickListener.
     */
    final boolean grid;
    final boolean shuffle;

    /**
     * Caller-supplied list used directly as backing data; insertPlaylist and removePlaylist change
     * it in place, so the caller's list changes too.
     */
    private final ArrayList playlists;
    /**
     * Null when the constructor without a Context is used; bindPlaylist then does no prefetching.
     */
    private final PrefetchManager preloader;

    /**
     * typeId of the playlist whose tracks are being loaded, or null when none is; it is
     * package-private so the listeners can read it, for example to build the cancel tag.
     */
    String activePlaylistId;

    public PlaylistAdapter2(Context context, ArrayList playlists, PlayerBindingFragment fragment, boolean grid, boolean shuffle) {
        this.playlists = playlists;
        this.fragment = fragment;
        this.grid = grid;
        this.shuffle = shuffle;

        // PlaylistSource reads back through this adapter, so the prefetcher works on the current
        // contents of the list.
        this.preloader = PrefetchManager.createPlaylistPrefetcher(context, new PlaylistSource(this));
    }

    public PlaylistAdapter2(ArrayList playlists, PlayerBindingFragment fragment, boolean grid, boolean shuffle) {
        this.playlists = playlists;
        this.fragment = fragment;
        this.grid = grid;
        this.shuffle = shuffle;

        this.preloader = null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout resource id from getItemViewType, which is why it can be inflated
        // as is.
        final View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        RecyclerView.ViewHolder holder;

        // Each playlist holder gets three listeners tied to that holder. They read holder.playlist
        // at click time, so a recycled holder needs no new wiring when it is bound to another
        // position.
        if (!isBannerType(viewType)) {
            holder = new PlaylistViewHolder(view, grid);
            PlaylistViewHolder viewHolder = (PlaylistViewHolder) holder;

            viewHolder.card.setOnClickListener(new PlaylistClickListener(this, viewHolder));
            viewHolder.playButton.setOnClickListener(new PlayButtonClickListener(this, viewHolder));
            viewHolder.userInfoLayout.setOnClickListener(new OwnerClickListener(this, viewHolder));
        } else {
            holder = new LoginViewHolder(this, view);
        }
        return holder;
    }

    /**
     * True only for the two banner layouts that getItemViewType returns for stub playlists.
     */
    private boolean isBannerType(int viewType) {
        switch (viewType) {
            case R.layout.item_vk_banner_list:
            case R.layout.item_vk_banner_grid:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Playlist playlist = (Playlist) playlists.get(position);
        // Stub entries use LoginViewHolder, which needs no binding; casting it to
        // PlaylistViewHolder would throw.
        if (playlist.getType() != PlaylistType.VK_MUSIC_STUB && playlist.getType() != PlaylistType.OK_MUSIC_STUB) {
            PlaylistViewHolder viewHolder = (PlaylistViewHolder) holder;
            bindPlaylist(viewHolder, position);
        }
    }

    /**
     * position must lie between 0 and the list size; the whole list is redrawn instead of
     * reporting a single insertion.
     */
    public void insertPlaylist(final int position, final Playlist playlist) {
        playlists.add(position, playlist);
        notifyDataSetChanged();
    }

    public Playlist removePlaylist(final int position) {
        // ArrayList.remove throws for a position outside the list; a redraw happens only when the
        // removed entry is non-null.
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
        final Playlist playlist = (Playlist) playlists.get(position);
        // Stub types map to the banner layout and all other types to the playlist layout of the
        // current mode; the same test is used in onBindViewHolder.
        if (grid) {
            return playlist.getType() != PlaylistType.VK_MUSIC_STUB && playlist.getType() != PlaylistType.OK_MUSIC_STUB ? R.layout.item_music_grid : R.layout.item_vk_banner_grid;
        } else {
            return playlist.getType() != PlaylistType.VK_MUSIC_STUB && playlist.getType() != PlaylistType.OK_MUSIC_STUB ? R.layout.item_music_list : R.layout.item_vk_banner_list;
        }
    }

    public Playlist getPlaylist(int position) {
        return (Playlist) playlists.get(position);
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null typeId also matches while no playlist
     * is loading.
     */
    private boolean isActivePlaylist(String typeId) {
        return TextUtils.equals(typeId, activePlaylistId);
    }

    public void setActivePlaylistId(String typeId) {
        this.activePlaylistId = typeId;
    }

    /**
     * True only when the service is connected, its playlist source holds a playlist, and that
     * playlist's typeId matches; in every other case it is false.
     */
    boolean isPlayingPlaylist(String typeId) {
        PlayerServiceConnection player = fragment.getPlayer();
        if (player != null && player.isConnected()) {

            PlaylistInfoStore store = player.getPlayer().getPlaylistSource();
            if (store.hasPlaylist()) {
                return TextUtils.equals(store.getPlaylist().typeId, typeId);
            }
        }

        return false;
    }

    /**
     * Fills one playlist row. Because holders are recycled, each step sets a view's state for both
     * outcomes instead of relying on defaults. The playlist and position stored here are what the
     * listeners use later.
     */
    private void bindPlaylist(PlaylistViewHolder viewHolder, int position) {
        final Playlist playlist = getPlaylist(position);
        viewHolder.playlist = playlist;
        viewHolder.card.setTag(position);
        viewHolder.titleText.setText(playlist.getDisplayTitle(grid));
        viewHolder.genreView.setPlaylist(playlist);

        if (playlist.getType() == PlaylistType.LICENSED_TRACKS) {
            Context context = viewHolder.descriptionText.getContext();
            // Licensed playlists show the remaining listening time in whole minutes. For example,
            // 150 seconds gives 2 by integer division, and 2 is used both as the plural quantity
            // and as the format argument. Zero or fewer seconds shows the limit-reached text
            // instead.
            int totalSeconds = AppPreferences.getCopyrightManager().getRemainingSeconds();
            if (totalSeconds <= 0) {
                viewHolder.descriptionText.setText(R.string.playlist_licensed_subtitle_limit_reached);
            } else {
                int totalMinutes = totalSeconds / 60;
                String subtitle = context.getResources().getQuantityString(R.plurals.playlist_licensed_subtitle, totalMinutes, totalMinutes);
                viewHolder.descriptionText.setText(subtitle);
            }
            viewHolder.descriptionText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.descriptionText.setText(null);
            viewHolder.descriptionText.setVisibility(View.GONE);
        }

        // если квадратный плейлист настраиваем блок с количеством операций и трэков, на лист плейлист
        playlist.bindCover(viewHolder.image, grid ? viewHolder.countersLayout : null);

        //status
        if (playlist.isOwnedByMe()) {
            // In the user's own rows the name is shown only for GENERIC playlists and is blank
            // otherwise; because this branch runs only when isOwnedByMe is true, the avatar ends
            // up hidden and cleared.
            if (viewHolder.userNameText != null) {
                viewHolder.userNameText.setText(playlist.getType() != PlaylistType.GENERIC ? "" : playlist.owner.name);
            }

            if (viewHolder.avatarView != null) {
                boolean gone = playlist.isOwnedByMe();
                viewHolder.avatarView.setVisibility(playlist.isOwnedByMe() ? View.GONE : View.VISIBLE);
                if (!gone) {
                    viewHolder.avatarView.setAvatar(playlist.owner);
                } else {
                    viewHolder.avatarView.setAvatar(null);
                }
            }
        } else {
            // Rows of other owners always show the name and avatar; as above, each view is checked
            // for null because a layout may lack it.
            if (viewHolder.userNameText != null) {
                viewHolder.userNameText.setText(playlist.owner.name);
            }

            if (viewHolder.avatarView != null) {
                viewHolder.avatarView.setVisibility(View.VISIBLE);
                viewHolder.avatarView.setAvatar(playlist.owner);
            }
        }

        // показываем фон кнопки плей, если плейлист активный или есть песни
        final boolean active = isActivePlaylist(playlist.typeId) || playlist.isDownloaded(fragment.getPlayer());
        final boolean hasAudio = playlist.tracksCount > 0;

        // active is true for a load in progress on this typeId and also for a playlist the player
        // reports downloaded; the play background shows when either that or the track count holds.
        if (active || hasAudio) {
            if (viewHolder.playBackground != null) viewHolder.playBackground.setVisibility(View.VISIBLE);
        } else {
            if (viewHolder.playBackground != null) viewHolder.playBackground.setVisibility(View.GONE);
        }

        // показываем кнопку плей, если есть песни в плейлисте и не активный плейлист
        if (hasAudio && !active) {
            // The play button is shown only when there are tracks and the row is not active. It is
            // hidden with INVISIBLE, so its space in the layout is kept.
            viewHolder.playButton.setVisibility(View.VISIBLE);
            viewHolder.playButton.setTag(position);
            viewHolder.playButton.setClickable(true);
            viewHolder.playButton.setFocusable(false);
        } else {
            viewHolder.playButton.setVisibility(View.INVISIBLE);
            viewHolder.playButton.setClickable(false);
            viewHolder.playButton.setFocusable(true);
        }

        // если активный плейлист, показываем прогресс и блокируем ui
        if (active) {
            // While a row is active the spinner shows and the button is disabled, so a second tap
            // cannot start another load for it.
            viewHolder.playProgress.setVisibility(View.VISIBLE);
            viewHolder.playButton.setEnabled(false);
        } else {
            viewHolder.playProgress.setVisibility(View.GONE);
            viewHolder.playButton.setEnabled(true);
        }

        //устанавливаем иконку паузы/воспроизведения
        if (hasAudio) {
            // The pause icon appears only when this playlist is the player's current one and the
            // state is PLAYING. binder is dereferenced only after isPlayingPlaylist has confirmed
            // the connection, because && short-circuits.
            final boolean serviceRunning = isPlayingPlaylist(playlist.typeId);
            PlayerServiceConnection binder = this.fragment.getPlayer();
            boolean playing = serviceRunning && binder.getPlayer().getPlayerStatus() == PlayerState.PLAYING;
            if (playing) {
                viewHolder.playButton.setImageResource(AppUtils.resolveAttrResourceId(viewHolder.playButton.getContext(), R.attr.mwIcPausePlaylist));
            } else {
                viewHolder.playButton.setImageResource(AppUtils.resolveAttrResourceId(viewHolder.playButton.getContext(), R.attr.mwIcPlayPlaylist));
            }
            BasePlaylistViewHolder.updatePlayLabel(viewHolder.playBackground, viewHolder.playButton, playing);
        } else {
            viewHolder.playButton.setImageResource(AppUtils.resolveAttrResourceId(viewHolder.playButton.getContext(), R.attr.mwIcPlayPlaylist));
            BasePlaylistViewHolder.updatePlayLabel(viewHolder.playBackground, viewHolder.playButton, false);
        }

        //показываем количчество треков, если есть
        if (hasAudio) {
            viewHolder.trackCountText.setVisibility(View.VISIBLE);
            viewHolder.trackCountText.setText(AppUtils.formatCount(playlist.tracksCount));
        } else {
            viewHolder.trackCountText.setVisibility(View.GONE);
        }

        //показываем количество репостов, если есть
        if (playlist.refsCount > 0) {
            viewHolder.refCountText.setText(AppUtils.formatCount(playlist.refsCount));
            viewHolder.refCountText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.refCountText.setVisibility(View.GONE);
        }

        //показываем количество прослушиваний, если есть
        if (playlist.playCount > 0) {
            viewHolder.listenCountText.setText(AppUtils.formatCount(playlist.playCount));
            viewHolder.listenCountText.setVisibility(View.VISIBLE);
        } else {
            // Listen count is hidden with INVISIBLE rather than GONE, so its slot stays reserved
            // while the other counters collapse.
            viewHolder.listenCountText.setVisibility(View.INVISIBLE);
        }

        // лист плейлист, показываем 3 линии
        if (!grid) {
            // In list mode the dividers depend on position. For example, with 3 items row 0 shows
            // top and middle, row 1 only middle, and row 2 only bottom.
            viewHolder.dividerTop.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            viewHolder.dividerBottom.setVisibility(position == getItemCount() - 1 ? View.VISIBLE : View.GONE);
            viewHolder.dividerMiddle.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        }

        // пред подгрузка следующего плейлиста
        if (preloader != null) preloader.prefetchAfter(position);
    }


}
