/*
 * Carries out playlist actions on behalf of a fragment: opening a playlist screen, starting
 * playback and opening a friend's profile. playPlaylist first tries tracks already held by the
 * player's playlist manager. When that is not possible, or yields nothing, it fetches tracks over
 * the API and hands them to the player, showing a message keyed by the playlist while the request
 * runs. The success and failure callbacks clear that message with showMessage(null) and reload the
 * view, unless the screen title is null. isFromMyMusic decides whether a playlist counts as part
 * of the user's collection, which feeds both the opened screen's extras and playback.
 */
package ru.pelraro.mymusic.screen.music;

import android.content.Intent;
import android.widget.Toast;

import com.lanberen.hlplib.api.Request;
import com.lanberen.hlplib.api.SimpleRequestListener;
import com.lanberen.hlplib.utils.Utils;

import java.util.Collections;
import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.ErrorHandler;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.request.PaginationResponse;
import ru.pelraro.mymusic.api.request.mw.MwRequest;
import ru.pelraro.mymusic.api.request.mw.PlaylistTracksRequest;
import ru.pelraro.mymusic.api.request.mw.RecommendationRequest;
import ru.pelraro.mymusic.api.request.mw.TracksResponse;
import ru.pelraro.mymusic.base.BaseFragment;
import ru.pelraro.mymusic.base.PlaylistView;
import ru.pelraro.mymusic.screen.collection.NuevoPlaylistActivity;
import ru.pelraro.mymusic.screen.profile.FriendProfileActivity;
import ru.pelraro.mymusic.screen.search.SearchPlaylistsFragment;
import ru.pelraro.mymusic.service.player.PlayerController2;

/**
 * mFragment must be set and must implement PlaylistView before any action is
 * called; every action casts it.
 */
@Deprecated
public class PlaylistActionsDelegate {

    /**
     * Request code passed to startActivityForResult when a playlist screen is opened, so the
     * fragment can match the result it gets back.
     */
    public static final int REQ_CODE_OPEN_PLAYLIST = 100;

    BaseFragment mFragment;

    public void setFragment(BaseFragment fragment) {
        mFragment = fragment;
    }

    public void openPlaylist(Playlist playlist) {
        // While the queue's primary request is enabled, a playlist from the user's collection is
        // not opened and a toast reports importing; other playlists open regardless.
        if (isFromMyMusic(playlist) && ((PlaylistView)mFragment).getPlayer().getQueue().getPrimaryRequest().isEnabled()) {
            Toast.makeText(mFragment.getActivity(), R.string.toast_playlist_importing, Toast.LENGTH_SHORT).show();
        } else {
            final Intent intent = new Intent(mFragment.getActivity(), NuevoPlaylistActivity.class)
                    .putExtra(NuevoPlaylistActivity.EXTRA_PLAYLIST, playlist)
                    .putExtra(NuevoPlaylistActivity.EXTRA_IS_FROM_MY_MUSIC, isFromMyMusic(playlist));
            mFragment.startActivityForResult(intent, REQ_CODE_OPEN_PLAYLIST);
        }
    }

    public void playPlaylist(final Playlist playlist) {
        if (((PlaylistView)mFragment).getPlayer() == null || !((PlaylistView)mFragment).getPlayer().isConnected()) {
            return;
        }
        final boolean isRecommended = playlist.getType() == PlaylistType.RECOMMENDED;
        // Recommended playlists always go to the network; any other type uses local tracks only
        // when isPlayFromSavedTracks holds.
        final boolean playFromSavedTracks = !isRecommended && isPlayFromSavedTracks(playlist);
        if (playFromSavedTracks) {
            final List audioTrackList = ((PlaylistView)mFragment).getPlayer().getPlaylistManager().getPlaylistTracks(playlist.typeId);
            // A null or empty local list does not return here but falls through to the network
            // request below.
            if (audioTrackList != null && !audioTrackList.isEmpty()) {
                final PlayerController2 player = ((PlaylistView)mFragment).getPlayer().getPlayer();
                player.pause();
                player.playPlaylist(audioTrackList, 0, playlist, -1, isFromMyMusic(playlist));

                ((PlaylistView)mFragment).showMessage(null);
                ((PlaylistView)mFragment).reload();
                return;
            }

        }

        ((PlaylistView)mFragment).showMessage(playlist.typeId);
        ((PlaylistView)mFragment).reload();

        final MwRequest request;
        // Recommended playlists use RecommendationRequest; every other type fetches the playlist's
        // own tracks by typeId.
        if (isRecommended) {
            request = new RecommendationRequest(mFragment.getActivity(), 0, playlist, Collections.emptyList());
        } else {
            request = new PlaylistTracksRequest(mFragment.getActivity(), playlist.typeId, 100, 0);
        }

        mFragment.getApiManager().execute(request, new SimpleRequestListener<PaginationResponse>() {
            @Override
            public void onSuccess(Request request, PaginationResponse data) {
                super.onSuccess(request, data);
                // A null screen title makes the callback return at once, skipping playback and
                // leaving the message and list as they were.
                if (((PlaylistView)mFragment).getScreenTitle() == null) {
                    return;
                }

                // The connection is checked again because it may have changed while the request
                // was running; if it is gone, nothing plays but the message is still cleared.
                if (((PlaylistView)mFragment).getPlayer().isConnected()) {
                    // The cast expects both request types to deliver a TracksResponse in
                    // data.data. An empty track list plays nothing and shows a toast that depends
                    // on whether the playlist is recommended.
                    final List audioTrackList = ((TracksResponse) data.data).getTracks();
                    if (!audioTrackList.isEmpty()) {
                        final PlayerController2 player = ((PlaylistView)mFragment).getPlayer().getPlayer();
                        player.pause();
                        player.playPlaylist(audioTrackList, 0, playlist, audioTrackList.size(), isFromMyMusic(playlist));
                    } else if (isRecommended) {
                        Toast.makeText(mFragment.getActivity(), R.string.toast_empty_recommendations, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mFragment.getActivity(), R.string.toast_playlist_no_tracks, Toast.LENGTH_SHORT).show();
                    }
                }
                ((PlaylistView)mFragment).showMessage(null);
                ((PlaylistView)mFragment).reload();
            }

            @Override
            public void onFailed(Request request, Exception exc) {
                super.onFailed(request, exc);
                if (((PlaylistView)mFragment).getScreenTitle() == null) {
                    return;
                }

                // Failures are reported through ErrorHandler, then the same cleanup as on success
                // runs.
                ErrorHandler.showErrorToast(mFragment.getActivity(), exc);
                ((PlaylistView)mFragment).showMessage(null);
                ((PlaylistView)mFragment).reload();
            }
        });
    }

    /**
     * Every playlist shown by MyPlaylistListFragment counts as the user's own, while in
     * SearchPlaylistsFragment only those with isAdded set do. For example, an unadded search
     * result gives false.
     */
    final boolean isFromMyMusic(final Playlist playlist) {
        return (mFragment instanceof MyPlaylistListFragment || (mFragment instanceof SearchPlaylistsFragment && playlist.isAdded));
    }

    /**
     * True for SAVED_TRACKS playlists, for playlists the manager reports as downloaded, or
     * whenever no network is available. For example, a GENERIC playlist that is not downloaded,
     * opened while offline, still tries local tracks first.
     */
    private boolean isPlayFromSavedTracks(final Playlist playlist) {
        return playlist.getType() == PlaylistType.SAVED_TRACKS ||
                ((PlaylistView)mFragment).getPlayer().getPlaylistManager().isDownloaded(playlist.typeId) || !Utils.isNetworkAvailable(mFragment.getActivity());
    }

    public void openProfile(UserInfo userInfo) {
        final Intent intent = new Intent(mFragment.getActivity(), FriendProfileActivity.class)
                .putExtra(FriendProfileActivity.EXTRA_USER, userInfo);
        mFragment.getActivity().startActivity(intent);
    }


}
