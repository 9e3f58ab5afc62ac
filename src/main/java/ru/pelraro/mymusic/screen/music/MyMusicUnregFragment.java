/*
 * Builds the playlist screen for a user who is not signed in, with fixed content. createAdapter
 * creates a phone entry when allowed, saved tracks and two further fixed entries, all for a local
 * UserInfo. The holders passed to updateData carry empty lists. onCreate derives a column count
 * from the screen width and restores the grid/list flag, and setupLayoutManager applies both each
 * time data is displayed. refresh2 shows the unregistered-user popup.
 */
package ru.pelraro.mymusic.screen.music;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.lanberen.hlplib.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.base.Preferences;
import ru.pelraro.mymusic.base.StatefulCollectionFragment;
import ru.pelraro.mymusic.screen.collection.phonemusic.LoadPhoneMusicTask;
import ru.pelraro.mymusic.service.player.RefreshEvent;
import ru.pelraro.mymusic.utils.MwUtils;
import ru.pelraro.mymusic.utils.RecyclerViewSpanAdapterWrapper;
import ru.pelraro.mymusic.utils.UiUtils;

public class MyMusicUnregFragment extends BasePlaylistListFragmentNew implements PermissionCallback, Refreshable {
    private static final String STATE_FILTER = "filter";
    private static final String STATE_IS_GRID = "is_grid";

    /**
     * Horizontal grid padding in dp, converted to pixels in setupLayoutManager.
     */
    public static final float PADDING_GRID = 4;

    /**
     * Starts in grid mode; onCreate restores it and onSaveInstanceState saves it.
     */
    private boolean mIsGrid = true;
    /**
     * Grid column count, always at least 2, computed in onCreate.
     */
    int mColumnCount;

    private MusicPlaylistAdapter mAdapter;
    /**
     * Local user the synthetic playlists are built for, using the uid from Preferences;
     * createAdapter reads it.
     */
    private UserInfo mUnregUser;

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

        int displayWidth = UiUtils.getScreenWidth();
        int paddingGrid = getResources().getDimensionPixelSize(R.dimen.margin_16dp);
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.item_music_cover_size);
        // Integer division floors the fit. Example: width 1080, padding 48 and item 300 give 1032
        // / 300 = 3 columns; width 600 gives 552 / 300 = 1, raised to 2.
        mColumnCount = Math.max((displayWidth - paddingGrid) / itemWidth, 2);
        // Restored before super.onCreate, so anything the base class does during onCreate already
        // sees the saved mode.
        if (savedInstanceState != null)
            mIsGrid = savedInstanceState.getBoolean(STATE_IS_GRID);

        super.onCreate(savedInstanceState);

        setBindingState(true, true);
        // createAdapter reads mUnregUser, so it must not run before this line.
        mUnregUser = new UserInfo("Unreg User", Preferences.getAuthUid());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(STATE_IS_GRID, mIsGrid);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_music_unreg, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
    }

    @Override
    public boolean isViewCreated() {
        // Callers of isViewCreated here also require isPlayerReady().
        return super.isViewCreated() && isPlayerReady();
    }


    @Override
    public void onPermissionGranted() {
        // Only the first phone-music entry gets the track count from LoadPhoneMusicTask; mAdapter
        // must already exist, because createAdapter creates it.
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            Playlist playlist = mAdapter.getPlaylist(i);
            if (Playlist.typeOfId(playlist.typeId) == PlaylistType.PHONE_MUSIC) {
                playlist.tracksCount = LoadPhoneMusicTask.getTrackCount();
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }


    @Override
    public void onPermissionDenied() {
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            Playlist playlist = mAdapter.getPlaylist(i);
            if (Playlist.typeOfId(playlist.typeId) == PlaylistType.PHONE_MUSIC) {
                // Removes the entry from the current adapter only; the next createAdapter adds it
                // again unless it is hidden without permission.
                mAdapter.removePlaylist(i);
                break;
            }
        }
    }

    /**
     * Ignores the holder's items and builds the list itself. Traced with the phone entry allowed:
     * phone at 0, then saved tracks and the two other entries each appended at getItemCount(),
     * giving four items. Without the phone entry there are three.
     */
    public RecyclerView.Adapter createAdapter(BasePlaylistListFragmentNew.DataHolder holder) {
        mAdapter = new MusicPlaylistAdapter(new ArrayList<Playlist>(),
                MyMusicUnregFragment.this);
        addPhoneMusicPlaylist();
        mAdapter.addPlaylist(mAdapter.getItemCount(), Playlist.createSavedTracks(getContext(),
                mUnregUser, getPlayer()));
        mAdapter.addPlaylist(mAdapter.getItemCount(), Playlist.createVkMusic(getContext(), mUnregUser));
        mAdapter.addPlaylist(mAdapter.getItemCount(), Playlist.createOkMusic(getContext(), mUnregUser));
        RecyclerViewSpanAdapterWrapper adapter =
                new RecyclerViewSpanAdapterWrapper(mAdapter);
        // The header span is created with the grid column count from onCreate.
        adapter.addHeader(new ListHeaderHelper(this));
        return adapter;
    }

    public void addPhoneMusicPlaylist() {
        if (!Preferences.getHidePhonePlaylist() || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            mAdapter.addPlaylist(0, Playlist.createPhone(getContext(), mUnregUser));
    }

    public void onDisplayData(BasePlaylistListFragmentNew.DataHolder data) {
        super.showData(data);
        if (data != null) {
            // The layout manager is rebuilt each time data is shown, so it matches mIsGrid and the
            // current wrapper adapter.
            setupLayoutManager();
            appendPage(Collections.<Playlist>emptyList(), 0);
        }
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        ArrayList<Playlist> dataList = new ArrayList<>();
        // The holder carries an empty list, since the visible items come from createAdapter.
        BasePlaylistListFragmentNew.DataHolder data = new BasePlaylistListFragmentNew.DataHolder(dataList, 0, 0);
        updateData(data);
    }

    @Override
    public void onRefreshEvent(RefreshEvent type) {
        super.onRefreshEvent(type);
    }

    @Override
    public void onReload() {
        super.onReload();
        ArrayList<Playlist> dataList = new ArrayList<>();
        // Refresh resets to a new empty holder, just as onServiceConnected does.
        BasePlaylistListFragmentNew.DataHolder data = new BasePlaylistListFragmentNew.DataHolder(dataList, 0, 0);
        updateData(data);
    }

    @Override
    public boolean isProgressSuppressed() {
        return true;
    }

    @Override
    public void updateViews() {
        super.updateViews();
    }

    @Override
    public void onTrackStarted() {
        super.onTrackStarted();
    }

    /**
     * Image level 0 marks grid mode and level 1 marks list mode.
     */
    private void setupLayoutSwitcher(ImageButton layoutSwitcher) {
        if (mIsGrid)
            layoutSwitcher.setImageLevel(0);
        else
            layoutSwitcher.setImageLevel(1);
    }

    private void setupLayoutManager() {
        RecyclerView.LayoutManager layoutManager;
        if (mIsGrid) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), mColumnCount);

            // The span lookup is built from the current adapter, cast to the wrapper that
            // createAdapter returns.
            GridLayoutManager.SpanSizeLookup lookup = new RecyclerViewSpanAdapterWrapper.SpanLookup(
                    (RecyclerViewSpanAdapterWrapper) getAdapter());
            lookup = wrapDecorator(lookup, mColumnCount);

            gridLayoutManager.setSpanSizeLookup(lookup);
            layoutManager = gridLayoutManager;
            // Grid mode gets 4 dp of left and right padding; list mode removes all padding.
            getRecyclerView().setPadding((int) Utils.dpToPx(getContext(), PADDING_GRID),
                    0, (int) Utils.dpToPx(getContext(), PADDING_GRID), 0);
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            layoutManager = linearLayoutManager;
            getRecyclerView().setPadding(0, 0, 0, 0);
        }
        getRecyclerView().setLayoutManager(layoutManager);
    }

    class ListHeaderHelper extends RecyclerViewSpanAdapterWrapper.Span {

        public ListHeaderHelper(MyMusicUnregFragment fragment) {
            super(R.layout.item_my_music_unreg_header, 0, fragment.mColumnCount);
        }

        @Override
        public void onBindView(View view) {
        }
    }

    @Override
    public void refresh2() {
        // Here refresh2 shows the unregistered-user popup, tagged with a source label, instead of
        // reloading.
        String source = "Фаб из анрега";
        MwUtils.showUnregPopup(getFragmentManager(), source);
    }


}
