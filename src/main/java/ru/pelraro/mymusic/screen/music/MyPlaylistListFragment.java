/*
 * Shows the user's own playlists in a list, keeping only GENERIC playlists taken from the player's
 * controller and optionally narrowing them by a search string passed in the arguments under
 * "req_string". The adapter can only be built once the player service is connected, so
 * onServiceConnected builds it and then runs onRefreshEvent. onRefreshEvent copies the playlists
 * into mPlaylists, and updateAdapter applies the filter and refreshes the header count. A
 * pull-to-refresh also asks the player service to reload saved tracks, and an OK result for
 * request 601 triggers refresh().
 */
package ru.pelraro.mymusic.screen.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.base.tracklist.PrefetchFooterAdapter;
import ru.pelraro.mymusic.service.player.PlayerController;
import ru.pelraro.mymusic.service.player.PlayerIntents;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.service.player.RefreshEvent;
import ru.pelraro.mymusic.utils.MwUtils;

public class MyPlaylistListFragment extends BasePlaylistListFragment {

    /**
     * Backing list handed to the adapter when it is created; each refresh event clears and refills
     * it in place, so the adapter and this fragment keep sharing one instance.
     */
    private final ArrayList<Playlist> mPlaylists = new ArrayList<>();

    private TextView mPlaylistsCountText;

    private String mFilter;
    /**
     * Either the very same instance as mPlaylists when no filter is set, or a new list returned by
     * Playlist.search; updatePlaylistCount compares references to tell the two apart.
     */
    private ArrayList<Playlist> mDisplayingPlaylists = mPlaylists;

    public MyPlaylistListFragment() {
        setShowEmptyView(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_playlists;
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.header_my_playlists_old;
    }

    @Override
    protected void configViews(View content, Bundle state) {
        super.configViews(content, state);
        // Reset first so that configuring without arguments, or with an empty string, shows every
        // playlist instead of keeping an older filter.
        mFilter = null;
        final Bundle arguments = getArguments();
        if(arguments != null){
            final String filter = arguments.getString("req_string");
            if(!TextUtils.isEmpty(filter)){
                mFilter = filter;
            }
        }
    }

    @Override
    public void attachView2(View headerView) {
        super.attachView2(headerView);
        // Until this field is set, updatePlaylistCount returns without doing anything, so the
        // count is first drawn here once the header exists.
        mPlaylistsCountText = (TextView) MwUtils.findViewById(headerView, R.id.count_text);
        updatePlaylistCount();
        mIconSwitch.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 601: {
                if (resultCode == Activity.RESULT_OK) {
                    refresh();
                }
                break;
            }
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRefresh(boolean swipe) {
        super.onRefresh(swipe);

        PlayerIntents.startRefreshSavedTracks(getActivity());
    }

    @Override
    protected PlaylistListAdapter createAdapter() {
        final PlayerServiceConnection connection = getPlayer();
        // Returns null until the player service is connected. onServiceConnected builds the adapter
        // again.
        return connection == null || !connection.isConnected() ? null : new PlaylistListAdapter(getActivity(), mPlaylists, getHeaderLayoutId(), getColumnCount(), this);
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        configAdapter(null);
        onRefreshEvent(null);
    }

    @Override
    public void onRefreshEvent(RefreshEvent eventType) {
        super.onRefreshEvent(eventType);

        // While the player is not ready, the footer is only marked pending and the playlists stay
        // as they were.
        if (!isPlayerReady()) {
            final PrefetchFooterAdapter adapterWrapper = getAdapterWrapper();
            if (adapterWrapper != null) {
                adapterWrapper.setPending(true);
            }
            return;
        }
        final PlayerController myMusicData = getPlayerPlaylist();

        // Skips rebuilding while the controller is still loading, unless its listeners are locked
        // or nothing has been shown yet, so a first partial result can still appear.
        if (myMusicData.getListeners().isLoading() && !myMusicData.getListeners().isLocked() && !mPlaylists.isEmpty()) {
            return;
        }
        List<Playlist> actualCollection = myMusicData.getPlaylists();

        mPlaylists.clear();
        mPlaylists.ensureCapacity(actualCollection.size());
        for (Playlist next : actualCollection) {
            if (next.getType() == PlaylistType.GENERIC) {
                mPlaylists.add(next);
            }
        }


        // The footer's pending state follows the controller's loading flag, so it stays pending
        // while more data is expected.
        getAdapterWrapper().setPending(myMusicData.getListeners().isLoading());

        updateAdapter();

        setRefreshing(false);
    }

    private void updateAdapter(){
        // Starts from the unfiltered list each time, so a filter is never applied on top of an
        // earlier filtered result.
        mDisplayingPlaylists = mPlaylists;
        if(!TextUtils.isEmpty(mFilter)){
            mDisplayingPlaylists = Playlist.search(mDisplayingPlaylists, mFilter, -1);
        }
        mAdapter.setPlaylists(mDisplayingPlaylists);
        updatePlaylistCount();
    }

    private void updatePlaylistCount() {
        final PlayerServiceConnection connection = getPlayer();
        if (connection == null || !connection.isConnected() || mPlaylistsCountText == null) {
            return;
        }

        int count;
        // Reference check: with a filter, the count is simply the size of the result; without one,
        // the count starts from the queue's getMode() value and adds one for each non-GENERIC
        // entry.
        if(mDisplayingPlaylists != mPlaylists){
            count = mDisplayingPlaylists.size();
        } else {
            count = connection.getQueue().getMode();


            for (Playlist value : mDisplayingPlaylists) {
                if(value.getType() != PlaylistType.GENERIC) {
                    count++;
                }
            }
        }

        // A count of zero or below clears the text instead of showing a number.
        if(count > 0){
            mPlaylistsCountText.setText(MwUtils.separateNumber(count, R.plurals.playlists));
        } else {
            mPlaylistsCountText.setText("");
        }
    }

}
