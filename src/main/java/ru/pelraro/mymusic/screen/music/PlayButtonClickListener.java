/*
 * Handles taps on a playlist's play button. A tap on the playlist the player already holds toggles
 * play/pause. Otherwise tracks come from one of four places: OfflineListenStore for licensed
 * tracks, the player's cached list when the playlist counts as offline, an async phone-track
 * loader, or a network request. The two async paths set the adapter's activePlaylistId so the row
 * shows a spinner until PhoneMusicCallback or TracksLoadListener clears it. Any request still
 * pending from an earlier tap is cancelled by tag first.
 */
package ru.pelraro.mymusic.screen.music;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.util.Collections;
import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistTracksRequest;
import ru.pelraro.mymusic.api.request.audio.BaseAudioRequest;
import ru.pelraro.mymusic.api.request.audio.PlaylistRecommendationsRequest;
import ru.pelraro.mymusic.screen.collection.phonemusic.PhoneTracksLoader;
import ru.pelraro.mymusic.service.player.OfflineListenStore;
import ru.pelraro.mymusic.service.player.PlayerController2;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import com.lanberen.hlplib.loader.LoaderManager;
import com.lanberen.hlplib.utils.AndroidUtils;

class PlayButtonClickListener implements View.OnClickListener {

        final PlaylistAdapter2 adapter;
        private final PlaylistViewHolder holder;

        public PlayButtonClickListener(PlaylistAdapter2 adapter, PlaylistViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public void onClick(final View view) {
            LoaderManager loader = adapter.fragment.getApiClient();

            // The tag is built from the current activePlaylistId, so this step must run before any
            // branch below overwrites it. For example, id "abc" gives "PlaylistAdapter2_abc", the
            // same tag loadPlaylistTracks attached after setting that id.
            if (adapter.activePlaylistId != null) {
                String tag = getRequestTag();
                loader.cancelByTag(tag);
            }

            // If the player service is not ready, the method returns before touching the player;
            // the cancel above has already run.
            if (!adapter.fragment.isPlayerReady()) return;

            PlayerServiceConnection conn = adapter.fragment.getPlayer();
            final Context context = view.getContext();
            PlayerController2 controller = conn.getPlayer();

            final Playlist playlist = holder.playlist;

            if (adapter.isPlayingPlaylist(holder.playlist.typeId)) {
                controller.togglePlayPause();
                adapter.notifyDataSetChanged();
            } else {
                PlaylistType type = Playlist.typeOfId(playlist.typeId);
                if (type == PlaylistType.LICENSED_TRACKS) {
                    controller.pause();
                    // Licensed tracks come from OfflineListenStore with no loading state.
                    controller.playPlaylist(OfflineListenStore.getTracks(), 0, playlist, -1, adapter.shuffle);
                    adapter.setActivePlaylistId(null);
                } else {
                    List loaded = conn.getPlaylistManager().getPlaylistTracks(playlist.typeId);
                    // Without a network connection, a non-phone playlist with no cached tracks
                    // stops here with a toast and leaves activePlaylistId as it was.
                    if (type != PlaylistType.PHONE_MUSIC && !AndroidUtils.isNetworkConnected(adapter.fragment.getContext()) && (loaded == null || loaded.isEmpty())) {
                        Toast.makeText(adapter.fragment.getContext(), R.string.error_no_connection, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Recommended playlists never count as offline and always go through the
                    // recommendations request.
                    final boolean isSpecial = playlist.getType() == PlaylistType.RECOMMENDED;
                    final boolean isAvailableOffline;

                    if (!isSpecial) {
                        isAvailableOffline = isAvailableOffline(context, conn, playlist);
                    } else {
                        isAvailableOffline = false;
                    }

                    boolean isPhoneMusic = type == PlaylistType.PHONE_MUSIC;

                    // Offline playback needs both the offline flag and a non-empty cached list; an
                    // offline playlist with an empty cache falls through to the phone or network
                    // branch.
                    if (isAvailableOffline && loaded != null && !loaded.isEmpty()) {
                        controller.pause();
                        controller.playPlaylist(loaded, 0, playlist, -1, adapter.shuffle);
                        adapter.setActivePlaylistId(null);
                    } else if (isPhoneMusic) {
                        adapter.setActivePlaylistId(playlist.typeId);
                        openPhoneMusicPicker(playlist);
                    } else {
                        adapter.setActivePlaylistId(playlist.typeId);
                        loadPlaylistTracks(context, playlist, isSpecial);
                    }
                    // Redraws every row so the spinner, the play icon and the button state match
                    // the new activePlaylistId.
                    adapter.notifyDataSetChanged();
                }
            }
        }

        private void openPhoneMusicPicker(Playlist playlist) {
            PhoneTracksLoader loader = new PhoneTracksLoader();
            PhoneMusicCallback callback = new PhoneMusicCallback(this, playlist);
            PhoneTracksLoader l = (PhoneTracksLoader) adapter.fragment.getStore().attach(loader, callback);
            l.execute(new Integer[]{0});
        }

        /**
         * Recommendations are requested for the whole playlist with an empty string list; other
         * playlists are requested by typeId with the arguments 50 and 0.
         */
        private void loadPlaylistTracks(Context context, Playlist playlist, boolean special) {

            BaseAudioRequest request;
            if (special) {
                request = new PlaylistRecommendationsRequest(context, 0, playlist, Collections.<String>emptyList());
            } else {
                request = new AudioPlaylistTracksRequest(context, playlist.typeId, 50, 0);
            }

            // The tag lets the next tap on any play button cancel this request through
            // cancelByTag.
            request.setTag(getRequestTag());
            adapter.fragment.getApiClient().startLoader(request, new TracksLoadListener(this, playlist, special, context));
        }

        /**
         * Saved-tracks playlists always count as offline; other playlists count only when the
         * player's playlist manager reports them downloaded.
         */
        private boolean isAvailableOffline(Context context, PlayerServiceConnection conn, Playlist playlist) {
            return playlist.getType() == PlaylistType.SAVED_TRACKS || conn.getPlaylistManager().isDownloaded(playlist.typeId);
        }

        /**
         * activePlaylistId is read at call time, so the result depends on whether it is called
         * before or after setActivePlaylistId.
         */
        private String getRequestTag() {
            return PlaylistAdapter2.class.getSimpleName() + "_" + adapter.activePlaylistId;
        }
    }
