/*
 * Feeds a RecyclerView with Playlist items from a list it shares with the caller. Each item is
 * drawn as a grid or list row, or as a login banner for VK_MUSIC_STUB and OK_MUSIC_STUB entries.
 * getItemViewType returns the layout to inflate, and onCreateViewHolder picks the holder by that
 * layout and attaches click listeners once per holder. bindPlaylist then fills the row from the
 * playlist and the player's state. The play listener records the playlist being loaded in
 * mLoadingPaid and starts playback directly or after an async load; each callback clears that
 * state and calls notifyDataSetChanged, so rows redraw their spinner and play or pause icon.
 */
package ru.pelraro.mymusic.screen.music;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanberen.hlplib.api.ApiManager;
import com.lanberen.hlplib.api.Request;
import com.lanberen.hlplib.api.SimpleRequestListener;
import com.lanberen.hlplib.threading.ResultAsyncTaskListener;
import com.lanberen.hlplib.utils.Utils;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.ErrorHandler;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.api.request.PaginationResponse;
import ru.pelraro.mymusic.api.request.mw.MwRequest;
import ru.pelraro.mymusic.api.request.mw.PlaylistTracksRequest;
import ru.pelraro.mymusic.api.request.mw.RecommendationRequest;
import ru.pelraro.mymusic.api.request.mw.TracksResponse;
import ru.pelraro.mymusic.base.PlayerBindingFragment;
import ru.pelraro.mymusic.base.Preferences;
import ru.pelraro.mymusic.screen.auth.social.LoginVkActivity;
import ru.pelraro.mymusic.screen.collection.NuevoPlaylistActivity;
import ru.pelraro.mymusic.screen.collection.phonemusic.LoadPhoneMusicTask;
import ru.pelraro.mymusic.screen.collection.savedtracks.SavedTracksActivity;
import ru.pelraro.mymusic.screen.profile.FriendProfileActivity;
import ru.pelraro.mymusic.service.player.PlayerController2;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.service.player.PlayerState;
import ru.pelraro.mymusic.service.player.PlaylistInfoStore;
import ru.pelraro.mymusic.utils.MwUtils;
import ru.pelraro.mymusic.utils.Prefetcher;
import ru.pelraro.mymusic.utils.RoundedOutlines;
import ru.pelraro.mymusic.widget.AvatarImageView;
import ru.pelraro.mymusic.widget.GenreView;

public class PlaylistAdapterNew extends RecyclerView.Adapter {

    /**
     * Stored as passed in, so the caller and the adapter share one list; changes made through the
     * caller's reference reach the RecyclerView only if the caller notifies it.
     */
    private final ArrayList mList;

    /**
     * Null when the adapter is built with the constructor that takes no Context; bindPlaylist
     * checks for null before each use.
     */
    private final Prefetcher mPrefetcher;

    /**
     * Request code passed to startActivityForResult when a playlist screen is opened, so the
     * fragment can match the returned result.
     */
    public static final int REQ_CODE_OPEN_PLAYLIST = 100;

    final PlayerBindingFragment mFragment;
    final boolean mIsGridMode;
    final boolean mIsFromMyMusic;
    /**
     * typeId of the playlist whose tracks are being fetched for playback, or null when nothing is
     * loading; bindPlaylist shows a spinner for it and getCurrentRequestTag builds the cancel tag
     * from it.
     */
    String mLoadingPaid;

    /**
     * The prefetcher reads the count and items back through this adapter rather than from a copy,
     * so it always sees the list as it is at call time.
     */
    public PlaylistAdapterNew(Context context, ArrayList list, PlayerBindingFragment fragment, boolean isGridMode, boolean isFromMyMusic) {
        mList = list;
        mFragment = fragment;
        mIsGridMode = isGridMode;
        mIsFromMyMusic = isFromMyMusic;
        mPrefetcher = Prefetcher.createPlaylistListPrefetcher(context, new Prefetcher.PrefetcherInterface() {
            @Override
            public int getCount() {
                return getItemCount();
            }

            @Override
            public Playlist getItem(int position) {
                return getPlaylist(position);
            }
        });
    }

    /**
     * Builds the adapter without a prefetcher, so binding never prefetches neighbouring playlists.
     */
    public PlaylistAdapterNew(ArrayList list, PlayerBindingFragment fragment, boolean isGridMode, boolean isFromMyMusic) {
        mList = list;
        mFragment = fragment;
        mIsGridMode = isGridMode;
        mIsFromMyMusic = isFromMyMusic;
        mPrefetcher = null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        final View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (!isVkBanner(viewType)) {
            holder = new PlaylistHolder(view, mIsGridMode);
            PlaylistHolder playlistHolder = ((PlaylistHolder) holder);
            playlistHolder.cardView.setOnClickListener(new OnPlaylistClickListener(this, playlistHolder));
            playlistHolder.playButton.setOnClickListener(new OnPlayClickListener(this, playlistHolder));
            playlistHolder.userInfoLayout.setOnClickListener(new OnUserClickListener(this, playlistHolder));
        } else {
            holder = new VkBannerViewHolder(this, view);
        }
        return holder;
    }

    /**
     * Both banner layouts map to VkBannerViewHolder; every other layout gets a PlaylistHolder.
     */
    private boolean isVkBanner(int viewType) {
        switch (viewType) {
            case R.layout.item_vk_banner_grid:
            case R.layout.item_vk_banner_list:
                return true;
        }
        return false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position) {
        Playlist playlist = ((Playlist) mList.get(position));
        if (playlist.getType() != PlaylistType.VK_MUSIC_STUB && playlist.getType() != PlaylistType.OK_MUSIC_STUB) {
            bindPlaylist(((PlaylistHolder) genericHolder), position);
        }
    }

    /**
     * index must lie between 0 and size inclusive, or ArrayList.add throws
     * IndexOutOfBoundsException; the whole list is redrawn rather than one inserted item.
     */
    public void addPlaylist(int index, Playlist playlist) {
        mList.add(index, playlist);
        notifyDataSetChanged();
    }

    /**
     * An out-of-range index throws from ArrayList.remove; a null element is still removed, but no
     * redraw is requested for it.
     */
    public Playlist removePlaylist(int index) {
        Playlist playlist = ((Playlist) mList.remove(index));
        if (playlist != null) {
            notifyDataSetChanged();
        }
        return playlist;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    // The view type is the layout resource id to inflate.
    @Override
    public int getItemViewType(int position) {
        Playlist playlist = ((Playlist) mList.get(position));
        if (mIsGridMode) {
            if (playlist.getType() != PlaylistType.VK_MUSIC_STUB && playlist.getType() != PlaylistType.OK_MUSIC_STUB) {
                return R.layout.item_music_grid;
            } else {
                return R.layout.item_vk_banner_grid;
            }
        } else {
            if (playlist.getType() != PlaylistType.VK_MUSIC_STUB && playlist.getType() != PlaylistType.OK_MUSIC_STUB) {
                return R.layout.item_music_list;
            } else {
                return R.layout.item_vk_banner_list;
            }
        }
    }

    public Playlist getPlaylist(int position) {
        return (Playlist) mList.get(position);
    }

    private boolean isLoadingPlaylist(String playlistPaid) {
        return TextUtils.equals(playlistPaid, mLoadingPaid);
    }

    public void setLoadingPlaylist(String value) {
        mLoadingPaid = value;
    }

    /**
     * Returns false while the player service is absent or disconnected; otherwise it compares the
     * player's current source playlist typeId with the given id.
     */
    final boolean isPlayingPlaylist(String playlistId) {
        PlayerServiceConnection connection = mFragment.getPlayer();
        if (connection != null && connection.isConnected()) {
            PlaylistInfoStore playlistInfo = connection.getPlayer().getPlaylistSource();
            return playlistInfo.hasPlaylist() && TextUtils.equals(playlistInfo.getPlaylist().typeId, playlistId);
        }
        return false;
    }

    /**
     * Holders are recycled, so every visibility, text and tag set here has a matching branch that
     * resets it for the next playlist.
     */
    private void bindPlaylist(PlaylistHolder holder, int position) {
        Playlist playlist = getPlaylist(position);
        holder.playlist = playlist;

        holder.cardView.setTag(position);

        holder.title.setText(playlist.getDisplayTitle(mIsGridMode));
        holder.genre.setPlaylist(playlist);
        playlist.bindCover(holder.image, mIsGridMode ? holder.counters : null);

        // Added or owned playlists show the owner name only for GENERIC ones and hide the avatar
        // when owned by the user; setAvatar(null) clears the picture a recycled holder may still
        // show.
        if (playlist.isAddedOrOwned()) {
            if (holder.userName != null) {
                holder.userName.setText(playlist.getType() == PlaylistType.GENERIC ? playlist.owner.fullName : "");
            }

            if (holder.avatar != null) {
                holder.avatar.setVisibility(playlist.isOwnedByMe() ? View.GONE : View.VISIBLE);
                if (!playlist.isOwnedByMe()) {
                    holder.avatar.setAvatar(playlist.owner);
                } else {
                    holder.avatar.setAvatar(null);
                }
            }
        } else {
            if (holder.userName != null) {
                holder.userName.setText(playlist.owner.fullName);
            }

            if (holder.avatar != null) {
                holder.avatar.setVisibility(View.VISIBLE);
                holder.avatar.setAvatar(playlist.owner);
            }
        }

        // A row counts as loading while its playlist is being fetched or when the player reports
        // it downloaded. Example: tracksCount 12, not loading and not downloaded gives a visible,
        // clickable play button and a hidden spinner; while loading, the button turns invisible
        // and disabled and the spinner shows.
        boolean isLoadingFile = isLoadingPlaylist(playlist.typeId) || playlist.isDownloaded(mFragment.getPlayer());
        boolean hasTracks = playlist.tracksCount > 0;

        if (isLoadingFile || hasTracks) {
            if (holder.playButtonBackground != null) {
                holder.playButtonBackground.setVisibility(View.VISIBLE);
            }
        } else {
            if (holder.playButtonBackground != null) {
                holder.playButtonBackground.setVisibility(View.GONE);
            }
        }

        if (hasTracks && !isLoadingFile) {
            holder.playButton.setVisibility(View.VISIBLE);
            holder.playButton.setTag(position);
            holder.playButton.setClickable(true);
            holder.playButton.setFocusable(false);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
            // shift while loading.
            holder.playButton.setVisibility(View.INVISIBLE);
            holder.playButton.setClickable(false);
            holder.playButton.setFocusable(true);
        }

        if (isLoadingFile) {
            holder.progress.setVisibility(View.VISIBLE);
            holder.playButton.setEnabled(false);
        } else {
            holder.progress.setVisibility(View.GONE);
            holder.playButton.setEnabled(true);
        }

        if (hasTracks) {
            // connection.getPlayer() below is reached only when isPlaying is true, which requires
            // a non-null, connected connection, and && skips it otherwise.
            boolean isPlaying = isPlayingPlaylist(playlist.typeId);
            PlayerServiceConnection connection = mFragment.getPlayer();
            boolean playing = isPlaying && connection.getPlayer().getPlayerStatus() == PlayerState.PLAYING;
            if (playing) {
                holder.playButton.setImageResource(MwUtils.getAttrResId(holder.playButton.getContext(), R.attr.mwIcPausePlaylist));
            } else {
                holder.playButton.setImageResource(MwUtils.getAttrResId(holder.playButton.getContext(), R.attr.mwIcPlayPlaylist));
            }
            BasePlaylistViewHolder.updatePlayLabel(holder.playButtonBackground, holder.playButton, playing);
        } else {
            holder.playButton.setImageResource(MwUtils.getAttrResId(holder.playButton.getContext(), R.attr.mwIcPlayPlaylist));
            BasePlaylistViewHolder.updatePlayLabel(holder.playButtonBackground, holder.playButton, false);
        }

        // roundNumeral formats the count for display; a playlist with zero tracks shows no count
        // at all.
        if (hasTracks) {
            holder.trackCount.setVisibility(View.VISIBLE);
            holder.trackCount.setText(MwUtils.roundNumeral(playlist.tracksCount));
        } else {
            holder.trackCount.setVisibility(View.GONE);
        }

        if (playlist.refsCount > 0) {
            holder.refsCount.setText(MwUtils.roundNumeral(playlist.refsCount));
            holder.refsCount.setVisibility(View.VISIBLE);
        } else {
            holder.refsCount.setVisibility(View.GONE);
        }

        if (playlist.playCount > 0) {
            holder.listenCount.setText(MwUtils.roundNumeral(playlist.playCount));
            holder.listenCount.setVisibility(View.VISIBLE);
        } else {
            // Unlike the refs count, the listen count keeps its space when hidden.
            holder.listenCount.setVisibility(View.INVISIBLE);
        }

        // Each bind asks the prefetcher to fetch ahead of the bound position as the user scrolls.
        if (mPrefetcher != null) {
            mPrefetcher.prefetchAfter(position);
        }

        // List mode draws dividers by position: with three rows, row 0 shows top and middle, row 1
        // middle only, row 2 bottom only; a single row shows top and bottom.
        if (!mIsGridMode) {
            holder.topDivider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            holder.bottomDivider.setVisibility(position == getItemCount() - 1 ? View.VISIBLE : View.GONE);
            holder.middleDivider.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Looks up each view once per inflated row. userName, avatar and playButtonBackground may be
     * absent from a layout, and bindPlaylist null-checks those three; counters is passed to
     * bindCover only in grid mode.
     */
    public static class PlaylistHolder extends RecyclerView.ViewHolder {
        /**
         * Set on every bind and read by the click listeners at click time, so it always names the
         * playlist currently shown in the row.
         */
        public Playlist playlist;
        public final View cardView;
        public final View textContainer;
        public ImageView image;
        public final TextView title;
        public final GenreView genre;
        public final TextView refsCount;
        public final TextView listenCount;
        public final TextView trackCount;
        public final View userInfoLayout;
        public final AvatarImageView avatar;
        public final TextView userName;
        public final ImageView playButton;
        public final View playButtonBackground;
        public final View counters;
        public final ProgressBar progress;
        public final View topDivider;
        public final View bottomDivider;
        public final View middleDivider;

        public PlaylistHolder(View itemView, boolean isGridMode) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card);
            textContainer = itemView.findViewById(R.id.layout_title);
            image = ((ImageView) itemView.findViewById(R.id.image));
            title = ((TextView) itemView.findViewById(R.id.text_title));
            genre = ((GenreView) itemView.findViewById(R.id.text_genre));
            refsCount = ((TextView) itemView.findViewById(R.id.text_ref_count));
            listenCount = ((TextView) itemView.findViewById(R.id.text_listen_count));
            trackCount = ((TextView) itemView.findViewById(R.id.text_track_count));
            userInfoLayout = itemView.findViewById(R.id.layout_user_info);
            avatar = ((AvatarImageView) itemView.findViewById(R.id.image_avatar));
            userName = ((TextView) itemView.findViewById(R.id.text_user_name));
            playButton = ((ImageView) itemView.findViewById(R.id.button_play));
            playButtonBackground = itemView.findViewById(R.id.play_bkg);
            counters = itemView.findViewById(R.id.layout_playlist_counters);
            progress = (ProgressBar) itemView.findViewById(R.id.progress_play);

            if (!isGridMode) {
                // Only list rows get a rounded outline on the cover image; grid covers keep their
                // own shape.
                RoundedOutlines.applyRoundedOutline(image);
            }
            topDivider = itemView.findViewById(R.id.divider_top);
            bottomDivider = itemView.findViewById(R.id.divider_bottom);
            middleDivider = itemView.findViewById(R.id.divider_middle);
        }
    }

    /**
     * Handles the play button: it toggles the playlist already playing, or loads and starts
     * another, keeping the adapter's loading state in step with every outcome.
     */
    static class OnPlayClickListener implements View.OnClickListener {

        final PlaylistAdapterNew adapter;
        private final PlaylistHolder mHolder;

        public OnPlayClickListener(PlaylistAdapterNew adapter, PlaylistHolder playlistHolder) {
            this.adapter = adapter;
            mHolder = playlistHolder;
        }

        @Override
        public void onClick(View view) {
            ApiManager apiManager = adapter.mFragment.getApiManager();
            // Cancels the API request tagged for the playlist still loading, so an earlier load is
            // stopped before a new choice is handled.
            if (adapter.mLoadingPaid != null) {
                apiManager.cancel(getCurrentRequestTag());
            }
            // If the player is not ready, the click does nothing beyond that cancel.
            if (adapter.mFragment.isPlayerReady()) {
                PlayerServiceConnection playerConnection = adapter.mFragment.getPlayer();
                Context context = view.getContext();
                PlayerController2 player = playerConnection.getPlayer();
                Playlist playlist = mHolder.playlist;
                // A playlist that is already the player's source only toggles play and pause and
                // is never reloaded.
                if (adapter.isPlayingPlaylist(mHolder.playlist.typeId)) {
                    player.togglePlayPause();
                    adapter.notifyDataSetChanged();
                } else {
                    List tracks = playerConnection.getPlaylistManager().getPlaylistTracks(playlist.typeId);
                    // Offline, a non-phone playlist can play only from tracks the playlist manager
                    // already holds; with none, a toast is shown and the loading state is left
                    // untouched.
                    if (Playlist.typeOfId(playlist.typeId) != PlaylistType.PHONE_MUSIC && !Utils.isNetworkAvailable(adapter.mFragment.getContext())) {
                        if (tracks == null || tracks.isEmpty()) {
                            Toast.makeText(adapter.mFragment.getContext(), R.string.toast_offline_no_saved_tracks, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    boolean isRecommended = playlist.getType() == PlaylistType.RECOMMENDED;
                    boolean isPlayFromSavedTracks = !isRecommended && isPlayFromSavedTracks(context, playerConnection, playlist);
                    boolean isPhoneMusic = Playlist.typeOfId(playlist.typeId) == PlaylistType.PHONE_MUSIC;
                    // Saved tracks start right away, with no loading state. An empty saved list
                    // loads like any other playlist.
                    if (isPlayFromSavedTracks && tracks != null && !tracks.isEmpty()) {
                        player.pause();
                        player.playPlaylist(tracks, 0, playlist, -1, adapter.mIsFromMyMusic);
                        adapter.setLoadingPlaylist(null);
                    } else if (isPhoneMusic) {
                        // Phone music is read from the device by a background task, so it loads
                        // even without a network.
                        adapter.setLoadingPlaylist(playlist.typeId);
                        loadPhoneTasks(playlist);
                    } else {
                        adapter.setLoadingPlaylist(playlist.typeId);
                        loadApiTracks(context, playlist, isRecommended);
                    }
                    // Redraws so the clicked row shows its spinner, or the new play state when
                    // playback started at once.
                    adapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * The task is attached to the fragment's async task manager; its callbacks fetch the
         * player again through getPlayerTrack when the result arrives.
         */
        private void loadPhoneTasks(final Playlist playlist) {
            LoadPhoneMusicTask task = adapter.mFragment.getAsyncTaskManager().attach(new LoadPhoneMusicTask(), new ResultAsyncTaskListener<ArrayList>() {
                @Override
                public void onFinished(ArrayList result, Exception exception) {
                    // Only a non-empty result starts playback; any result clears the loading state.
                    // A cancelled task clears it too.
                    if (result != null && !result.isEmpty()) {
                        final PlayerController2 player = adapter.mFragment.getPlayerTrack();
                        player.pause();
                        player.playPlaylist(result, 0, playlist, -1, adapter.mIsFromMyMusic);
                    }
                    adapter.setLoadingPlaylist(null);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onProgress(Object... progress) {
                }

                @Override
                public void onCancelled(ArrayList result, Exception e) {
                    adapter.setLoadingPlaylist(null);
                    adapter.notifyDataSetChanged();
                }
            });
            task.executeQuick(0);
        }

        private void loadApiTracks(final Context context, final Playlist playlist, final boolean isRecommended) {
            MwRequest request;
            if (isRecommended) {
                // Recommended playlists are fetched with RecommendationRequest, given the playlist
                // and an empty list; all others use PlaylistTracksRequest by typeId.
                request = new RecommendationRequest(context, 0, playlist, Collections.emptyList());
            } else {
                request = new PlaylistTracksRequest(context, playlist.typeId, 50, 0);
            }
            // onClick sets mLoadingPaid just before calling this, so the tag is the class name
            // plus the id, e.g. "PlaylistAdapterNew_abc" for typeId "abc", the same string a later
            // click cancels.
            request.setTag(getCurrentRequestTag());
            adapter.mFragment.getApiManager().execute(request, new SimpleRequestListener<PaginationResponse>() {
                @Override
                public void onSuccess(Request request, PaginationResponse response) {
                    super.onSuccess(request, response);
                    // The response arrives later, so player readiness is checked again; if the
                    // player is not ready the tracks are dropped, but the loading state is still
                    // cleared below.
                    if (adapter.mFragment.isPlayerReady()) {
                        List tracks = ((TracksResponse) response.data).getTracks();
                        if (!tracks.isEmpty()) {
                            final PlayerController2 player = adapter.mFragment.getPlayerTrack();
                            player.pause();
                            player.playPlaylist(tracks, 0, playlist, tracks.size(), adapter.mIsFromMyMusic);
                        } else {
                            if (isRecommended) {
                                Toast.makeText(context, R.string.toast_empty_recommendations, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, R.string.toast_playlist_no_tracks, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    adapter.setLoadingPlaylist(null);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailed(Request request, Exception exception) {
                    super.onFailed(request, exception);
                    ErrorHandler.showErrorToast(context, exception);
                    adapter.setLoadingPlaylist(null);
                    adapter.notifyDataSetChanged();
                }
            });
        }

        /**
         * True for the saved-tracks playlist or for any playlist the playlist manager reports as
         * downloaded.
         */
        private boolean isPlayFromSavedTracks(Context context, PlayerServiceConnection conn, Playlist playlist) {
            return playlist.getType() == PlaylistType.SAVED_TRACKS ||
                    conn.getPlaylistManager().isDownloaded(playlist.typeId);
        }

        /**
         * onClick cancels with this tag only while mLoadingPaid is non-null, so a tag built from a
         * null id is never used to cancel.
         */
        private String getCurrentRequestTag() {
            return PlaylistAdapterNew.class.getSimpleName() + "_" + adapter.mLoadingPaid;
        }
    }

    /**
     * Opens a playlist according to its kind: phone music through the host MusicActivity, saved
     * tracks in their own screen, and others in NuevoPlaylistActivity for a result.
     */
    static class OnPlaylistClickListener implements View.OnClickListener {

        final PlaylistAdapterNew adapter;
        private final PlaylistHolder mHolder;

        public OnPlaylistClickListener(PlaylistAdapterNew adapter, PlaylistHolder playlistHolder) {
            this.adapter = adapter;
            mHolder = playlistHolder;
        }

        @Override
        public void onClick(final View view) {
            Playlist playlist = mHolder.playlist;
            if (Playlist.typeOfId(playlist.typeId) == PlaylistType.PHONE_MUSIC) {
                // The cast requires the fragment's host activity to be a MusicActivity, otherwise
                // it throws ClassCastException.
                MusicActivity activity = ((MusicActivity) adapter.mFragment.getActivity());
                activity.openPhoneMusic();
            } else if (playlist.getType() == PlaylistType.SAVED_TRACKS) {
                adapter.mFragment.startActivity(new Intent(view.getContext(), SavedTracksActivity.class));
            } else {
                // In My Music, a downloaded playlist shows an importing toast instead of opening
                // its screen.
                if (adapter.mIsFromMyMusic && playlist.isDownloaded(adapter.mFragment.getPlayer())) {
                    Toast.makeText(view.getContext(), R.string.toast_playlist_importing, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(view.getContext(), NuevoPlaylistActivity.class);
                    intent.putExtra(NuevoPlaylistActivity.EXTRA_PLAYLIST, playlist);
                    intent.putExtra(NuevoPlaylistActivity.EXTRA_IS_FROM_MY_MUSIC, adapter.mIsFromMyMusic);
                    adapter.mFragment.startActivityForResult(intent, PlaylistAdapterNew.REQ_CODE_OPEN_PLAYLIST);
                }
            }
        }
    }

    /**
     * Opens the owner's profile from the user info area; in list mode the click is ignored.
     */
    static class OnUserClickListener implements View.OnClickListener {

        final PlaylistAdapterNew adapter;
        private final PlaylistHolder mHolder;

        public OnUserClickListener(PlaylistAdapterNew adapter, PlaylistHolder playlistHolder) {
            this.adapter = adapter;
            mHolder = playlistHolder;
        }

        @Override
        public void onClick(View v) {
            if (adapter.mIsGridMode) {
                // prepare() is called on the owner before it is put into the intent extras.
                mHolder.playlist.owner.prepare();
                Intent intent = new Intent(v.getContext(), FriendProfileActivity.class);
                intent.putExtra(FriendProfileActivity.EXTRA_USER, mHolder.playlist.owner);
                v.getContext().startActivity(intent);
            }
        }
    }

    /**
     * Starts LoginVkActivity and logs a FlurryAgent event only while the user is not authorized;
     * once authorized, taps on the banner do nothing.
     */
    static class VkBannerClickListener implements View.OnClickListener {

        final PlaylistAdapterNew adapter;

        VkBannerClickListener(PlaylistAdapterNew adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View view) {
            if (!Preferences.isAuthorized()) {
                FlurryAgent.logEvent("SSO c ВК: Клик");
                adapter.mFragment.startActivity(new Intent(adapter.mFragment.getActivity(), LoginVkActivity.class));
            }
        }
    }

    /**
     * Banner rows need no binding; both banner layouts must contain layout_container and
     * button_login, or findViewById returns null and the constructor throws when setting the
     * listeners.
     */
    static class VkBannerViewHolder extends RecyclerView.ViewHolder {

        final PlaylistAdapterNew adapter;

        public VkBannerViewHolder(PlaylistAdapterNew adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            // The container and the login button each get their own listener with the same
            // behaviour, so tapping either one starts login.
            itemView.findViewById(R.id.layout_container).setOnClickListener(new VkBannerClickListener(adapter));
            itemView.findViewById(R.id.button_login).setOnClickListener(new VkBannerClickListener(adapter));
        }
    }
}
