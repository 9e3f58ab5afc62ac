/*
 * Abstract base for a playlist list screen: a subclass supplies the layout, title and adapter, and
 * the base shows that adapter inside a PrefetchFooterAdapter in a RecyclerView that switches
 * between grid and linear layout. onCreate restores the grid flag, appending flag and first
 * visible index. onViewCreated finds the swipe and toolbar views, hooks the app bar listener, and
 * ensureAdapter builds and wires the adapter; onDestroyView undoes all of it. Playlist actions go
 * through a PlaylistActionHandler made in onStart, and player callbacks redraw the rows.
 */
package ru.pelraro.mymusic.screen.music;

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

import com.lanberen.hlplib.utils.AndroidUtils;
import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.base.ListStateFragment;
import ru.pelraro.mymusic.base.PlaylistView;
import ru.pelraro.mymusic.base.tracklist.PrefetchFooterAdapter;
import ru.pelraro.mymusic.base.tracklist.PrefetchSpanSizeLookup;
import ru.pelraro.mymusic.service.player.PlaybackState;
import ru.pelraro.mymusic.service.player.PlayerServiceHost;
import ru.pelraro.mymusic.service.player.PlayerState;
import ru.pelraro.mymusic.service.stats.FlurryStats;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.UiUtils;

/**
 * Класс создания списка плейлистов
 */
@Deprecated
public abstract class LegacyPlaylistListFragment extends ListStateFragment implements PlaylistView, PlayerServiceHost {
    protected static final String LIST_INDEX_KEY = AppUtils.getPrefKey(LegacyPlaylistListFragment.class, "list_index");
    protected static final String OFFSET_KEY = AppUtils.getPrefKey(LegacyPlaylistListFragment.class, "offset");
    protected static final String APPENDING_KEY = AppUtils.getPrefKey(LegacyPlaylistListFragment.class, "appending_enabled");

    private static final String GRID_LAYOUT_KEY = "grid_layout_enabled";
    public static final float PADDING_DP = 4f;

    /**
     * Footer pending flag for the next adapter; what gets saved is the live footer's flag, not
     * this field.
     */
    private boolean appendingEnabled;
    /**
     * Restored first visible position, used once by onAdapterCreated2 and then reset to 0.
     */
    private int pendingScrollIndex;
    private SwipeRefreshLayout swipeLayout2;
    private AppBarLayout toolbarLayout;
    private AppBarOffsetListener2 appBarListener;
    private String sourceId;
    /**
     * Null until the first onStart; updatePlaylist, showPlaylist and showUser dereference it, so
     * they need onStart to have run.
     */
    private PlaylistActionHandler actionHandler;

    /**
     * Null before ensureAdapter and after onDestroyView; reload and the player callbacks check for
     * null before using it.
     */
    protected PlaylistAdapter adapter5;
    protected boolean gridEnabled = true;
    protected RecyclerView.LayoutManager layoutManager;

    protected ImageButton switchButton;

    public LegacyPlaylistListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Missing keys fall back to true for both flags and 0 for the index, the same as a fresh
        // start.
        if (savedInstanceState != null) {
            appendingEnabled = savedInstanceState.getBoolean(APPENDING_KEY, true);
            gridEnabled = savedInstanceState.getBoolean(GRID_LAYOUT_KEY, true);
            pendingScrollIndex = savedInstanceState.getInt(LIST_INDEX_KEY);
        } else {
            appendingEnabled = true;
            gridEnabled = true;
            pendingScrollIndex = 0;
        }
        setBindingState(true, true);
    }


    protected abstract PlaylistAdapter createAdapter();

    protected abstract int getLayoutResId();

    protected abstract int getTitleResId();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(GRID_LAYOUT_KEY, gridEnabled);
        // The cast holds in both modes because GridLayoutManager extends LinearLayoutManager; a
        // missing manager saves index 0.
        LinearLayoutManager layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        outState.putInt(LIST_INDEX_KEY, layoutManager == null ? 0 : layoutManager.findFirstVisibleItemPosition());
        PrefetchFooterAdapter stateAdapter = getStatefulAdapter();
        if (stateAdapter != null) {
            // Saves the footer's live pending state; with no footer the key is absent and onCreate
            // restores true.
            outState.putBoolean(APPENDING_KEY, stateAdapter.isPending());
        }
    }

    public void setRefreshing(boolean refreshing) {
        if (swipeLayout2 != null) {
            swipeLayout2.setRefreshing(refreshing);
        }
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the toolbar check, since this call is what assigns toolbarLayout for the
        // new view.
        onRetryClicked(view);
        if (toolbarLayout != null) {
            appBarListener = new AppBarOffsetListener2(this);
            toolbarLayout.addOnOffsetChangedListener(appBarListener);
        }
        onViewReady(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        // A new handler is made on every start, before super.onStart runs.
        actionHandler = new PlaylistActionHandler(this);
        super.onStart();
    }

    protected void onViewReady(View view, Bundle savedInstanceState) {
        ensureAdapter(savedInstanceState);
    }

    protected final void ensureAdapter(Bundle savedInstanceState) {
        // Does nothing without a view or when an adapter already exists, so repeated calls leave
        // the wiring as it is.
        if (getView() != null && adapter5 == null) {
            PlaylistAdapter adapter = createAdapter();
            if (adapter != null) {
                // An override of onAdapterCreated2 must still set adapter5, normally by calling
                // super, or the check below throws.
                onAdapterCreated2(adapter, savedInstanceState);
                if (adapter5 == null) {
                    throw new IllegalStateException("onAdapterCreated() not called");
                }
            } else {
                // With no adapter only the layout manager is set; setLayoutManager then skips grid
                // mode and decoration and clears the padding.
                setLayoutManager(gridEnabled);
            }
        }
    }

    protected void onAdapterCreated2(PlaylistAdapter adapter, Bundle savedInstanceState) {
        // Assigned first because setLayoutManager applies grid mode, decoration and padding only
        // when adapter5 is non-null.
        adapter5 = adapter;
        PrefetchFooterAdapter wrapperAdapter = new PrefetchFooterAdapter(getActivity(), adapter5, this);
        // The restored appending state reaches the new footer before it is attached to the list.
        wrapperAdapter.setPending(appendingEnabled);
        adapter5.setGridMode(gridEnabled);
        setAdapter(wrapperAdapter);
        setLayoutManager(gridEnabled);
        adapter5.setGridMode(gridEnabled);
        if (gridEnabled) {
            updateGridDecoration();
        }
        // Example: a restored index of 12 scrolls to item 12 once, then is cleared so a later
        // adapter is not scrolled again; index 0 needs no scroll.
        if (pendingScrollIndex != 0) {
            getRecyclerView().scrollToPosition(pendingScrollIndex);
            pendingScrollIndex = 0;
        }
    }


    @Override
    public void attachView2(View view) {
        // The switch button is optional; without it no listener is set and the icon is not
        // touched.
        switchButton = (ImageButton) view.findViewById(R.id.button_switch);
        if (switchButton != null) {
            switchButton.setOnClickListener(new LayoutSwitchClickListener(this));
            updateSwitchIcon();
        }
    }

    /**
     * Drawable level 0 means grid and 1 means list; callers make sure switchButton is non-null.
     */
    private void updateSwitchIcon() {
        if (gridEnabled) {
            switchButton.getDrawable().setLevel(0);
        } else {
            switchButton.getDrawable().setLevel(1);
        }
    }

    @Override
    public void onDestroyView() {
        if (toolbarLayout != null) {
            // Removes the same instance added in onViewCreated, then drops the reference.
            toolbarLayout.removeOnOffsetChangedListener(appBarListener);
            appBarListener = null;
        }
        onRetryClicked(null);
        // Cleared so the next view's ensureAdapter builds and wires a fresh adapter.
        adapter5 = null;
        super.onDestroyView();
    }

    protected void onRetryClicked(View view) {
        // Called with the view to bind and with null to release; the toolbar is looked up in the
        // activity, not in the fragment's view, and kept only if it is an AppBarLayout.
        swipeLayout2 = (SwipeRefreshLayout) AppUtils.findOptionalView(view, R.id.layout_swipe);
        if (view == null) {
            toolbarLayout = null;
        } else {
            View layout = getActivity().findViewById(R.id.layout_toolbar);
            if (layout != null && layout instanceof AppBarLayout) {
                toolbarLayout = (AppBarLayout) layout;
            } else {
                toolbarLayout = null;
            }
        }
    }

    /**
     * Always builds a new manager, so the scroll position resets. switchLayout restores it afterwards.
     */
    protected void setLayoutManager(boolean grid) {
        RecyclerView recyclerView = getRecyclerView();
        if (grid) {
            layoutManager = new GridLayoutManager(getActivity(), UiUtils.columnCount(getResources()));
        } else {
            layoutManager = new LinearLayoutManager(getActivity());
        }
        // Keeps gridEnabled in step with the manager just installed, whichever caller chose the
        // mode.
        gridEnabled = grid;
        recyclerView.setLayoutManager(layoutManager);
        if (adapter5 != null) {
            adapter5.setGridMode(gridEnabled);
        }
        // Horizontal padding of PADDING_DP on both sides applies only to grid mode with an
        // adapter; every other case clears all padding.
        if (grid && adapter5 != null) {
            updateGridDecoration();
            recyclerView.setPadding((int) AndroidUtils.dipToPx(getContext(), PADDING_DP), 0, (int) AndroidUtils.dipToPx(getContext(), PADDING_DP), 0);
        } else {
            recyclerView.setPadding(0, 0, 0, 0);
        }
    }

    private void updateGridDecoration() {
        // Only a grid manager takes a span lookup, built from the stateful adapter, the column
        // count and adapter5's item decoration, so adapter5 must already be set.
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new PrefetchSpanSizeLookup(getStatefulAdapter(), UiUtils.columnCount(getResources()), adapter5.createItemDecoration()));
        }
    }

    /**
     * Stored for the next adapter, and passed at once to the footer of the current one. Callers
     * have just changed the list, so the screen's state follows its data again.
     */
    public void setAppendingEnabled(boolean enabled) {
        appendingEnabled = enabled;
        PrefetchFooterAdapter footer = getStatefulAdapter();
        if (footer != null) {
            footer.setPending(enabled);
        }
        updateState(true);
    }

    void switchLayout() {
        // Logs the mode being left, before the toggle.
        FlurryStats.logPlaylistListView(getActivity(), this, gridEnabled);
        RecyclerView recyclerView = getRecyclerView();
        // Measured before the swap because the new manager starts at the top; 0 when there is no
        // manager yet.
        int offset = recyclerView.getLayoutManager() != null ? recyclerView.computeVerticalScrollOffset() : 0;
        if (gridEnabled) {
            setLayoutManager(false);
        } else {
            setLayoutManager(true);
        }
        // Example: at offset 600 in grid, the list manager is installed and scrolled by 600, which
        // restores the distance rather than the same item.
        recyclerView.scrollBy(0, offset);
        if (switchButton != null) {
            updateSwitchIcon();
        }
    }

    @Override
    public void updatePlaylist(Playlist playlist) {
        actionHandler.openEditor(playlist);
    }

    @Override
    public void showPlaylist(Playlist playlist) {
        actionHandler.loadAndPlay(playlist);
    }

    @Override
    public void reload() {
        if (adapter5 != null) {
            // Redraws the rows in place; nothing is fetched here.
            adapter5.notifyDataSetChanged();
        }
    }

    @Override
    public String getScreenTitle() {
        // Returns the last value given to showMessage; null until then.
        return sourceId;
    }

    @Override
    public void showMessage(String sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    public void showUser(UserInfo owner) {
        actionHandler.openProfile(owner);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 100 is handled here, and only result 2 triggers reload2; other results for
        // that request are dropped, not passed to super.
        if (requestCode == 100) {
            if (resultCode == 2) {
                reload2();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void onAppBarOffset(int offset) {
        if (swipeLayout2 != null) {
            // Pull-to-refresh works only at offset 0, with the app bar fully expanded; any
            // collapse disables it.
            swipeLayout2.setEnabled(offset == 0);
        }
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        // Redraws all rows once the player service connects; skipped while no adapter exists.
        if (adapter5 != null) {
            adapter5.notifyDataSetChanged();
        }
    }

    @Override
    public void onStateChanged(PlayerState playerState, PlaybackState playbackState) {
        super.onStateChanged(playerState, playbackState);
        // Same redraw on every player state change.
        if (adapter5 != null) {
            adapter5.notifyDataSetChanged();
        }
    }
}
