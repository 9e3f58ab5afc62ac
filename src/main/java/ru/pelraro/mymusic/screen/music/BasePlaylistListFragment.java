/*
 * Hosts a RecyclerView of playlists whose adapter a subclass creates; the fragment wraps that
 * adapter in a PrefetchFooterAdapter and lays it out as a grid or a list. The grid flag, the first
 * visible position and the appending flag survive recreation through the saved-state bundle. In
 * onViewCreated, views and the app bar listener are set up before configAdapter runs, and
 * onDestroyView undoes all three. Playlist and profile actions are forwarded to a
 * PlaylistActionsDelegate created in onStart. Player service events rebind all rows so the play
 * state stays current.
 */
package ru.pelraro.mymusic.screen.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.lanberen.hlplib.utils.Utils;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.base.PlaylistView;
import ru.pelraro.mymusic.base.StatefulRecyclerFragment;
import ru.pelraro.mymusic.base.tracklist.PrefetchFooterAdapter;
import ru.pelraro.mymusic.base.tracklist.PrefetchSpanSizeLookup;
import ru.pelraro.mymusic.service.player.PlaybackState;
import ru.pelraro.mymusic.service.player.PlayerServiceHost;
import ru.pelraro.mymusic.service.player.PlayerState;
import ru.pelraro.mymusic.service.stats.FlurryHelper;
import ru.pelraro.mymusic.utils.MwUtils;
import ru.pelraro.mymusic.utils.UiUtils;

@SuppressWarnings("deprecation")
@Deprecated
public abstract class BasePlaylistListFragment extends StatefulRecyclerFragment
        implements PlaylistView, PlayerServiceHost {

    public static final float PADDING_GRID = 4;
    protected static final String STATE_OFFSET = MwUtils.formatExtra(BasePlaylistListFragment.class, "offset");
    protected static final String STATE_APPENDING_ENABLED = MwUtils.formatExtra(BasePlaylistListFragment.class, "appending_enabled");
    protected static final String STATE_LIST_INDEX = MwUtils.formatExtra(BasePlaylistListFragment.class, "list_index");
    private static final String STATE_GRID_LAYOUT = "grid_layout_enabled";

    /**
     * Grid is the default both for a first start and when the saved bundle lacks the key.
     */
    protected boolean mIsGridLayout = true;
    private PlaylistActionsDelegate mPlaylistActionsDelegate;
    protected BasePlaylistListAdapter mAdapter;
    private boolean mIsAppendingEnabled;
    protected ImageButton mIconSwitch;
    protected RecyclerView.LayoutManager mLayoutManager;
    private AppBarLayout.OnOffsetChangedListener mAppBarLayoutListener;
    protected abstract int getLayoutId();

    protected abstract BasePlaylistListAdapter createAdapter();

    protected abstract int getHeaderLayoutId();

    private SwipeRefreshLayout mSwipeLayout;
    private AppBarLayout mAppBarLayout;
    /**
     * Holds whatever text showMessage last received; it is null until showMessage is first called.
     */
    private String mLoadingPlaylist;
    /**
     * The first visible position restored from saved state; it is applied once, in
     * onAdapterCreated, and then reset to 0.
     */
    private int mSavedListIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        if (savedInstanceState != null) {
            mIsAppendingEnabled = savedInstanceState.getBoolean(STATE_APPENDING_ENABLED, true);
            mIsGridLayout = savedInstanceState.getBoolean(STATE_GRID_LAYOUT, true);
            mSavedListIndex = savedInstanceState.getInt(STATE_LIST_INDEX);
        } else {
            mIsAppendingEnabled = true;
            mIsGridLayout = true;
            mSavedListIndex = 0;
        }
        setBindingState(true, true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_GRID_LAYOUT, mIsGridLayout);
        // GridLayoutManager extends LinearLayoutManager, so this cast holds in both layout modes.
        LinearLayoutManager layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        outState.putInt(STATE_LIST_INDEX, layoutManager == null ? 0 : layoutManager.findFirstVisibleItemPosition());
        PrefetchFooterAdapter adapter = getAdapterWrapper();
        if (adapter != null) {
            // The appending flag is saved from the wrapper's pending state, which can differ from
            // the value read in onCreate.
            outState.putBoolean(STATE_APPENDING_ENABLED, adapter.isPending());
        }
    }

    public void setRefreshing(boolean refreshing) {
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(refreshing);
        }
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViews(view);

        if (mAppBarLayout != null) {
            mAppBarLayoutListener = new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    onAppBarOffsetChanged(verticalOffset);
                }
            };
            mAppBarLayout.addOnOffsetChangedListener(mAppBarLayoutListener);
        }

        configViews(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        // A new delegate bound to this fragment is made on each start. updatePlaylist,
        // showPlaylist and showUser all use it, so they need onStart to have run first.
        mPlaylistActionsDelegate = new PlaylistActionsDelegate();
        mPlaylistActionsDelegate.setFragment(this);
        super.onStart();
    }

    protected void configViews(View view, Bundle savedInstanceState) {
        configAdapter(savedInstanceState);
    }

    /**
     * This is a no-op without a view, or when an adapter already exists; mAdapter is cleared in
     * onDestroyView, so a new view gets a new adapter.
     */
    protected final void configAdapter(Bundle savedInstanceState) {
        if (getView() == null || mAdapter != null) {
            return;
        }
        BasePlaylistListAdapter adapter = createAdapter();
        if (adapter != null) {
            onAdapterCreated(adapter, savedInstanceState);
            // Subclass overrides of onAdapterCreated must call this class's version, because that
            // is what assigns mAdapter.
            if (mAdapter == null) {
                throw new IllegalStateException("onAdapterCreated() not called");
            }
        } else {
            // Even with no adapter, the RecyclerView gets a layout manager matching the current
            // mode.
            setLayoutManager(mIsGridLayout);
        }
    }

    protected void onAdapterCreated(BasePlaylistListAdapter adapter, Bundle savedInstanceState) {
        mAdapter = adapter;
        PrefetchFooterAdapter wrappedAdapter = new PrefetchFooterAdapter(getActivity(), mAdapter, this);
        // The wrapper is configured before it is attached as the list adapter, and the layout
        // manager is set after it.
        wrappedAdapter.setPending(mIsAppendingEnabled);
        mAdapter.setGridLayoutEnabled(mIsGridLayout);
        setListAdapter(wrappedAdapter);
        setLayoutManager(mIsGridLayout);
        mAdapter.setGridLayoutEnabled(mIsGridLayout);
        if (mIsGridLayout) {
            setSpanSizeLookup();
        }
        if (mSavedListIndex != 0) {
            getRecyclerView().scrollToPosition(mSavedListIndex);
            mSavedListIndex = 0;
        }
    }

    /**
     * Receives the header view inflated by an adapter that was given this fragment as its
     * PlaylistView, and wires the layout switch button if the header has one.
     */
    @Override
    public void attachView2(View headerView) {
        mIconSwitch = (ImageButton) headerView.findViewById(R.id.btn_layout_switch);
        if (mIconSwitch != null) {
            mIconSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchLayout();
                }
            });
            setSwitchIcon();
        }
    }

    /**
     * The drawable level selects the icon: 0 in grid mode and 1 in list mode. mIconSwitch must be
     * non-null here.
     */
    private void setSwitchIcon() {
        if (mIsGridLayout) {
            mIconSwitch.getDrawable().setLevel(0);
        } else {
            mIconSwitch.getDrawable().setLevel(1);
        }
    }

    @Override
    public void onDestroyView() {
        // The listener is registered on a view owned by the activity, so it must be removed here
        // or it would keep receiving offsets after this view is gone.
        if (mAppBarLayout != null) {
            mAppBarLayout.removeOnOffsetChangedListener(mAppBarLayoutListener);
            mAppBarLayoutListener = null;
        }
        setViews(null);
        mAdapter = null;
        super.onDestroyView();
    }

    protected void setViews(View topView) {
        mSwipeLayout = (SwipeRefreshLayout) MwUtils.findViewById(topView, R.id.swipe_container);
        Activity activity;
        View appBarView;
        if (topView == null) {
            mAppBarLayout = null;
        } else {
            activity = getActivity();
            // The app bar is looked up in the activity, not in the fragment's own view, because it
            // lives outside the fragment layout.
            appBarView = activity.findViewById(R.id.app_bar);
            if (appBarView != null && appBarView instanceof AppBarLayout) {
                mAppBarLayout = (AppBarLayout) appBarView;
            } else {
                mAppBarLayout = null;
            }
        }
    }


    /**
     * A new layout manager is made on every call. A grid uses getColumnCount columns.
     */
    protected void setLayoutManager(boolean layoutState) {
        RecyclerView recyclerView = getRecyclerView();

        if (layoutState) {
            mLayoutManager = new GridLayoutManager(getActivity(), getColumnCount());
        } else {
            mLayoutManager = new LinearLayoutManager(getActivity());
        }


        mIsGridLayout = layoutState;
        recyclerView.setLayoutManager(mLayoutManager);

        if (mAdapter != null) {
            mAdapter.setGridLayoutEnabled(mIsGridLayout);
        }

        // The span lookup and the 4 dp side padding apply only to a grid with an adapter;
        // otherwise the padding is reset to zero.
        if (layoutState && mAdapter != null) {
            setSpanSizeLookup();

            recyclerView.setPadding((int) Utils.dpToPx(getContext(), PADDING_GRID), 0, (int) Utils.dpToPx(getContext(), PADDING_GRID), 0);
        } else {
            recyclerView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * The wrapper's lookup combines the footer, the column count and the adapter's lookup, which
     * gives the header the full row width.
     */
    private void setSpanSizeLookup() {
        if (mLayoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) mLayoutManager).setSpanSizeLookup(new PrefetchSpanSizeLookup(getAdapterWrapper(), getColumnCount(),
                    mAdapter.getSpanLookup()));
        }
    }

    final void switchLayout() {
        // The event is reported with the mode before the switch.
        FlurryHelper.onPlaylistsViewSwitched(getActivity(), BasePlaylistListFragment.this, mIsGridLayout);

        RecyclerView recyclerView = getRecyclerView();

        int offset = 0;
        if (recyclerView.getLayoutManager() != null) {

            // The offset is measured in pixels, so the scrollBy call below restores the same pixel
            // distance rather than the same item, since rows differ in height between the two
            // modes.
            offset = recyclerView.computeVerticalScrollOffset();
        }

        if (mIsGridLayout) {
            setLayoutManager(false);
        } else {
            setLayoutManager(true);
        }

        recyclerView.scrollBy(0, offset);

        if (mIconSwitch != null) {
            setSwitchIcon();
        }
    }


    @Override
    public void updatePlaylist(Playlist playlist) {
        mPlaylistActionsDelegate.openPlaylist(playlist);
    }

    @Override
    public void showPlaylist(Playlist playlist) {
        mPlaylistActionsDelegate.playPlaylist(playlist);
    }

    @Override
    public void reload() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getScreenTitle() {
        return mLoadingPlaylist;
    }

    @Override
    public void showMessage(String loadingPlaylist) {
        mLoadingPlaylist = loadingPlaylist;
    }

    @Override
    public void showUser(UserInfo owner) {
        mPlaylistActionsDelegate.openProfile(owner);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only request code 100 with result code 2 triggers a refresh; every other request is
            // passed to the superclass.
            case 100:
                if (resultCode == 2) {
                    refresh();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called when the app bar has changed, allowing us to change the refresh enabled state.
     */
    protected void onAppBarOffsetChanged(int verticalOffset) {
        // For example, an offset of -40 while the app bar collapses disables pull-to-refresh until
        // the offset returns to 0.
        if (mSwipeLayout != null) {
            mSwipeLayout.setEnabled(verticalOffset == 0);
        }
    }

    protected int getColumnCount() {

        // For example, a width of 1080 px, a 16 px card margin and a 320 px card give 1064/320 = 3
        // columns by integer division. Narrow screens never get fewer than 2.
        return Math.max(
                (UiUtils.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.card_margin)) / getResources().getDimensionPixelSize(R.dimen.card_playlist_size),
                2);
    }

    /**
     * Rebinding all rows after the player connects lets each holder check again whether its
     * playlist is the one playing.
     */
    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each player state change rebinds all rows so the play and pause indicators follow playback.
     */
    @Override
    public void onStateChanged(PlayerState state, PlaybackState trackInfo) {
        super.onStateChanged(state, trackInfo);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
