/*
 * Builds the signed-in user's playlist screen. Once the player service connects, updateData
 * assembles a list from the player controller's playlists plus synthetic entries: phone music,
 * saved tracks and import-progress items. Which entries appear depends on the filter chosen in a
 * header spinner. updateData then either refills the existing data holder in place or installs a
 * new one. The filter index mContentFilter is shared by the header, updateData and the saved
 * instance state. Service connection, refresh events and track starts rebuild or patch the list,
 * while the permission callbacks edit the phone-music entry directly in the adapter.
 */
package ru.pelraro.mymusic.screen.music;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lanberen.hlplib.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.base.Preferences;
import ru.pelraro.mymusic.base.StatefulCollectionFragment;
import ru.pelraro.mymusic.base.ViewState;
import ru.pelraro.mymusic.screen.collection.NewPlaylistDialogFragment;
import ru.pelraro.mymusic.screen.collection.phonemusic.LoadPhoneMusicTask;
import ru.pelraro.mymusic.service.player.PlayerController;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.service.player.PlayerIntents;
import ru.pelraro.mymusic.service.player.RefreshEvent;
import ru.pelraro.mymusic.service.stats.FlurryHelper;
import ru.pelraro.mymusic.utils.RecyclerViewSpanAdapterWrapper;

public class MyMusicFragment
        extends SwitchableViewPlaylistListFragment
        implements PermissionCallback, Refreshable {
    /**
     * Bundle key for the selected filter index, written in onSaveInstanceState and read back in
     * onViewCreated.
     */
    private static final String STATE_FILTER = "filter";

    /**
     * These values equal the positions in the header spinner's mContentTypes array, so a spinner
     * position is stored directly as the filter.
     */
    private static final int FILTER_ALL = 0;
    private static final int FILTER_MY_ONLY = 1;
    private static final int FILTER_SUBSCRIPTIONS_ONLY = 2;
    private static final int FILTER_SAVED_ONLY = 3;

    private SwipeRefreshLayout mRefreshLayout;
    private PlaylistAdapterNew mPlaylistAdapter;

    private UserInfo mUserInfo;
    /**
     * Current filter index, starting at FILTER_ALL. The header spinner sets it, onViewCreated
     * restores it, and updateData reads it.
     */
    int mContentFilter;

    /**
     * The cast assumes every holder reaching this screen is the playlist DataHolder; any other
     * type throws ClassCastException.
     */
    @Override
    public RecyclerView.Adapter createAdapter(StatefulCollectionFragment.DataHolder data) {
        return createAdapter((BasePlaylistListFragmentNew.DataHolder) data);
    }

    @Override
    public void bindData(Parcelable parcelableData) {
        onDisplayData((BasePlaylistListFragmentNew.DataHolder) parcelableData);
    }

    @Override
    public void showData(StatefulCollectionFragment.DataHolder data) {
        onDisplayData((BasePlaylistListFragmentNew.DataHolder) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBindingState(true, true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(STATE_FILTER, mContentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_music, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The filter is restored after super.onViewCreated returns, so anything that super call
        // triggers still sees the previous value.
        if (savedInstanceState != null) {
            mContentFilter = savedInstanceState.getInt(STATE_FILTER);
        }
    }

    @Override
    public void attachView(View view) {
        // With a null view no refresh listener is set and mRefreshLayout keeps its earlier value,
        // yet updateData and updateViews dereference it.
        if (view != null) {
            mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // After a pull-to-refresh, the spinner is stopped again by updateData on an
                    // existing holder, or by updateViews when the state leaves LOADING.
                    MyMusicFragment.this.reload();
                }
            });
        }

        super.attachView(view);
    }

    @Override
    protected void onViewModeToggled() {
        // Grid and list modes include different items (list drops VK_MUSIC_STUB entries), so a
        // toggle rebuilds with dataSetChanged true and goes through applyData.
        updateData(true);
    }

    /**
     * Rebuilds the visible list, and does nothing until both the view exists and the player is
     * ready. An existing holder has its items list cleared and refilled, so the holder keeps the
     * same list object. Otherwise a new list is wrapped in a fresh holder and installed through
     * updateData(DataHolder). dataSetChanged chooses between applyData(true) and a plain
     * refreshAdapter.
     */
    public void updateData(boolean dataSetChanged) {
        if (isViewCreated() && this.isPlayerReady()) {
            BasePlaylistListFragmentNew.DataHolder data = (BasePlaylistListFragmentNew.DataHolder) getData();
            ArrayList<Playlist> dataList;
            if (data != null) {
                dataList = data.items;
                dataList.clear();
            } else {
                dataList = new ArrayList<>();
            }

            PlayerController myMusicData = getPlayerPlaylist();
            List<Playlist> allPlaylists = myMusicData.getPlaylists();
            switch (mContentFilter) {
                // Example of the resulting order when the phone entry is allowed: phone inserts at
                // 0, then saved tracks at 1, then enabled import items, then owned playlists.
                // Without the phone entry, saved tracks sits at 0.
                case FILTER_MY_ONLY:
                    addPhoneMusicPlaylist(dataList);
                    addSavedMusicPlaylist(dataList);
                    addVkImportStateItem(myMusicData, dataList);
                    addOkImportStateItem(myMusicData, dataList);
                    // In grid mode owned VK_MUSIC_STUB playlists stay in the list; the list branch
                    // below filters them out.
                    if (mIsGrid) {
                        for (Playlist playlist : allPlaylists)
                            if (playlist.isOwnedByMe())
                                dataList.add(playlist);
                    } else {

                        for (Playlist playlist : allPlaylists)
                            if (playlist.isOwnedByMe() && playlist.getType() != PlaylistType.VK_MUSIC_STUB)
                                dataList.add(playlist);
                    }
                    break;

                // Subscriptions shows only playlists not owned by the user and adds no synthetic
                // entries.
                case FILTER_SUBSCRIPTIONS_ONLY:
                    for (Playlist playlist : allPlaylists)
                        if (!playlist.isOwnedByMe())
                            dataList.add(playlist);
                    break;

                case FILTER_SAVED_ONLY:
                    addPhoneMusicPlaylist(dataList);
                    addSavedMusicPlaylist(dataList);
                    // Playlists are matched by typeId against the set of ids the player state
                    // reports as saved.
                    Set<String> savedPlaylists = getPlayerState().getPlaylistIds();
                    for (Playlist playlist : allPlaylists)
                        if (savedPlaylists.contains(playlist.typeId))
                            dataList.add(playlist);
                    break;

                case FILTER_ALL:
                // Any index outside 1..3 falls through to the full list.
                default:
                    addPhoneMusicPlaylist(dataList);
                    addSavedMusicPlaylist(dataList);
                    addVkImportStateItem(myMusicData, dataList);
                    addOkImportStateItem(myMusicData, dataList);
                    if (mIsGrid)
                        dataList.addAll(allPlaylists);
                    else {
                        for (Playlist playlist : allPlaylists)
                            if (playlist.getType() != PlaylistType.VK_MUSIC_STUB)
                                dataList.add(playlist);
                    }
                    break;
            }

            // A reused holder has its refresh spinner stopped here. A new holder is installed
            // through the updateData overload and does not touch the spinner.
            if (data != null) {
                mRefreshLayout.setRefreshing(false);
                if (dataSetChanged)
                    applyData(true);
                else
                    refreshAdapter();
            } else {
                data = new BasePlaylistListFragmentNew.DataHolder(dataList, 0, 0);
                updateData(data);
            }
        }

    }

    private void addSavedMusicPlaylist(ArrayList<Playlist> dataList) {
        // Puts saved tracks right after the phone entry when one is present. Traced: list [phone]
        // has size 1, so it goes to index 1; an empty list puts it at 0. Callers run this right
        // after addPhoneMusicPlaylist on a cleared list, so the size is 0 or 1.
        dataList.add(dataList.size() > 0 ? 1 : 0, Playlist.createSavedTracks(getActivity(), mUserInfo, getPlayer()));
    }

    private void addPhoneMusicPlaylist(ArrayList<Playlist> dataList) {
        // Shows the phone entry unless the user chose to hide it and storage read permission is
        // not granted; granted permission overrides the hide preference.
        if (!Preferences.getHidePhonePlaylist()
                || ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            dataList.add(0, Playlist.createPhone(getContext(), mUserInfo));
        }
    }

    private void addVkImportStateItem(PlayerController myMusicData, ArrayList<Playlist> dataList) {
        // The import-progress item is added only while the request is enabled; applyProgress fills
        // in its progress before it is listed.
        if (myMusicData.getPrimaryRequest().isEnabled()) {
            Playlist importStatePlaylist = Playlist.createVkImport(getActivity(), mUserInfo);
            myMusicData.getPrimaryRequest().applyProgress(getActivity(), importStatePlaylist);
            dataList.add(importStatePlaylist);
        }
    }

    private void addOkImportStateItem(PlayerController myMusicData, ArrayList<Playlist> dataList) {
        if (myMusicData.getSecondaryRequest().isEnabled()) {
            Playlist importStatePlaylist = Playlist.createOkImport(getActivity(), mUserInfo);
            myMusicData.getSecondaryRequest().applyProgress(getActivity(), importStatePlaylist);
            dataList.add(importStatePlaylist);
        }
    }

    @Override
    public void onPermissionGranted() {
        // Updates only the first phone-music entry with the track count from LoadPhoneMusicTask;
        // with no such entry nothing happens. mPlaylistAdapter must already exist, because it is
        // set only in createAdapter.
        for (int i = 0; i < mPlaylistAdapter.getItemCount(); i++) {
            Playlist playlist = mPlaylistAdapter.getPlaylist(i);
            if (Playlist.typeOfId(playlist.typeId) == PlaylistType.PHONE_MUSIC) {
                playlist.tracksCount = LoadPhoneMusicTask.getTrackCount();
                mPlaylistAdapter.notifyDataSetChanged();
                break;
            }
        }
    }


    @Override
    public void onPermissionDenied() {
        // Removes the entry from the adapter only; the next updateData adds it back if the hide
        // preference is off.
        for (int i = 0; i < mPlaylistAdapter.getItemCount(); i++) {
            Playlist playlist = mPlaylistAdapter.getPlaylist(i);
            if (Playlist.typeOfId(playlist.typeId) == PlaylistType.PHONE_MUSIC) {
                mPlaylistAdapter.removePlaylist(i);
                break;
            }
        }
    }

    /**
     * Keeps the inner adapter in mPlaylistAdapter for the permission callbacks, and wraps it so
     * the filter header sits above the playlists.
     */
    public RecyclerView.Adapter createAdapter(BasePlaylistListFragmentNew.DataHolder holder) {
        mPlaylistAdapter = new PlaylistAdapterNew(getActivity(),
                holder.items, MyMusicFragment.this, mIsGrid, true);
        RecyclerViewSpanAdapterWrapper adapter =
                new RecyclerViewSpanAdapterWrapper(mPlaylistAdapter);
        adapter.addHeader(new ListHeaderHelper(this));
        return adapter;
    }

    public void onDisplayData(BasePlaylistListFragmentNew.DataHolder data) {
        super.showData(data);
        if (data != null)
            appendPage(Collections.<Playlist>emptyList(), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100 &&
                resultCode == 2) {
            reload();
        }
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        // mUserInfo must be set before updateData, because the synthetic playlists are built from
        // it, and onTrackStarted skips its work while it is null.
        mUserInfo = getPlayerPlaylist().getUserInfo();
        updateData(false);
    }

    @Override
    public void onRefreshEvent(RefreshEvent type) {
        super.onRefreshEvent(type);
        // Refresh events rebuild with dataSetChanged false, so an existing holder only refreshes
        // the adapter.
        updateData(false);
    }

    @Override
    public void onReload() {
        super.onReload();

        // A reload additionally asks the player service to refresh the saved-tracks playlist.
        PlayerIntents.startRefreshSavedTracks(getActivity());
    }

    @Override
    public boolean isProgressSuppressed() {
        return true;
    }

    @Override
    public void updateViews() {
        super.updateViews();
        // Keeps the pull-to-refresh spinner in step with the LOADING state after each view update.
        mRefreshLayout.setRefreshing(getState() == ViewState.LOADING);
    }

    @Override
    public void onTrackStarted() {
        super.onTrackStarted();

        // After a track starts, syncs the saved-tracks entry's count with the player state, but
        // only once user info is known and the player is connected.
        if (mUserInfo != null) {
            PlayerServiceConnection playerConnection = getPlayer();
            if(playerConnection != null && playerConnection.isConnected()) {
                // paid of the saved tracks playlist
                String savedTracksPlaylistPaid = "7BB96D0C-764D-45EA-BD48-C7591DA8DA35";
                int tracksCount = getPlayerState().getTrackCount(savedTracksPlaylistPaid);
                ArrayList<Playlist> playlists = ((BasePlaylistListFragmentNew.DataHolder) getData()).items;
                // Only the first SAVED_TRACKS entry is checked, and the adapter is refreshed only
                // when its count actually changed.
                for (Playlist playlist : playlists)
                    if (playlist.getType() == PlaylistType.SAVED_TRACKS) {
                        if (playlist.tracksCount != tracksCount) {
                            playlist.tracksCount = tracksCount;
                            refreshAdapter();
                        }
                        break;
                    }
            }
        }
    }

    /**
     * Header row holding the filter spinner; a spinner selection writes straight into
     * mContentFilter.
     */
    class ListHeaderHelper extends BaseListHeaderHelper implements AdapterView.OnItemSelectedListener {
        /**
         * The order must match FILTER_ALL through FILTER_SAVED_ONLY, since positions index both
         * this array and the filter constants. getString runs at construction, so the fragment
         * must be attached then.
         */
        String[] mContentTypes =
                {getString(R.string.content_filter_all), getString(R.string.content_filter_mine_only), getString(R.string.my_music_filter_alien), getString(R.string.content_filter_saved)};

        public ListHeaderHelper(MyMusicFragment fragment) {
            super(R.layout.item_my_music_header);
        }

        @Override
        public void onBindView(View view) {
            super.onBindView(view);
            Spinner filterSpinner = (Spinner) view.findViewById(R.id.filter_spinner);
            filterSpinner.setAdapter(new ArrayAdapter<String>(MyMusicFragment.this.getActivity(),
                    R.layout.item_spinner_item_my_music_filter, mContentTypes));
            // The saved filter is shown before the listener is attached.
            filterSpinner.setSelection(mContentFilter);
            filterSpinner.setOnItemSelectedListener(this);
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Equal positions are ignored, so a re-report of the current selection logs no
            // analytics event and triggers no rebuild.
            if (mContentFilter != position) {
                mContentFilter = position;
                FlurryHelper.logEvent("Моя музыка. Фильтр", "Фильтр", mContentTypes[position]);
                updateData(false);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

        @Override
        protected void setHeaderPadding(ViewGroup root, boolean grid) {
            // Worked values: grid gives padding 0, 6, 0 and a bottom of 1 − 4 − 1 = −4 dp; list
            // gives 4, 6, 4, 1 dp.
            int paddingLeft = (int) Utils.dpToPx(getContext(), 0);
            int paddingTop = (int) Utils.dpToPx(getContext(), 6);
            int paddingRight = (int) Utils.dpToPx(getContext(), 0);
            int paddingBottom = (int) Utils.dpToPx(getContext(), 1);
            int upAdvanceSize = (int) Utils.dpToPx(getContext(), 4);
            int downAdvanceSize = (int) Utils.dpToPx(getContext(), 1);

            int increasingLeft = paddingLeft + upAdvanceSize;
            int increasingRight = paddingRight + upAdvanceSize;
            int decreasingBottom = paddingBottom - upAdvanceSize - downAdvanceSize;

            if(grid)
                root.setPadding(
                        paddingLeft,
                        paddingTop,
                        paddingRight,
                        decreasingBottom);
            else
                root.setPadding(
                        increasingLeft,
                        paddingTop,
                        increasingRight,
                        paddingBottom);
        }
    }

    @Override
    public void refresh2() {
        // Here refresh2 opens the new-playlist dialog rather than reloading.
        NewPlaylistDialogFragment.show(this);
    }

}
