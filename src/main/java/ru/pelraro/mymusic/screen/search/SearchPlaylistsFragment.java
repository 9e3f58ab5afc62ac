/*
 * Shows playlist search results in two parts: one hand-built row of the player's own matching
 * playlists, and a paged server search list that the base class loads through createRequest. The
 * hosting activity must implement SearchHost. The fragment registers with it on attach and then
 * receives onQueryChanged, which clears old results, stores the new query, cancels running server
 * searches and reloads. The loaded flag makes the local row build once per query or refresh.
 * switchState keeps state 3 while local cards exist. The query survives recreation through the
 * saved instance state.
 */
package ru.pelraro.mymusic.screen.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import java.util.ArrayList;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.ErrorToaster;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistListRequest;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistListResult;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistSearchRequest;
import ru.pelraro.mymusic.base.tracklist.PrefetchFooterAdapter;
import ru.pelraro.mymusic.screen.music.BasePlaylistsFragment;
import ru.pelraro.mymusic.screen.music.LegacyPlaylistAdapter;
import ru.pelraro.mymusic.screen.music.PlaylistAdapter;
import ru.pelraro.mymusic.service.player.PlaybackState;
import ru.pelraro.mymusic.service.player.PlayerController;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.service.player.PlayerState;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.KeyboardHidingScrollListener;
import ru.pelraro.mymusic.utils.UiUtils;

public class SearchPlaylistsFragment extends BasePlaylistsFragment implements SearchQueryListener {
    /**
     * Built from SearchTracksFragment.class and "requested_query", the same arguments
     * SearchTracksFragment passes for its KEY_REQUESTED_QUERY.
     */
    private static final String queryKey = AppUtils.getPrefKey(SearchTracksFragment.class,
            "requested_query");
    /**
     * Set in onAttach and cleared in onDetach; updateGridDecoration and notifyDataChanged read the
     * query from it.
     */
    SearchHost host;
    /**
     * True once the local row is built; cleared by refresh, cancel and PlaylistsRefreshListener so
     * that updateGridDecoration rebuilds it.
     */
    boolean loaded;
    private View rootView;
    private ViewGroup localResultsList;
    private TextView emptyText;
    /**
     * Columns per grid row from UiUtils; the local row shows at most this many playlists.
     */
    private int columnCount;
    /**
     * Holders of the cards in the local row; while non-empty, switchState turns every requested
     * state into 3.
     */
    private ArrayList localPlaylistHolders;
    private boolean resultReceived;
    private View globalResultsHeader;
    private View localResultsHeader;
    /**
     * Query the current results belong to; null after onSearchCancelled. notifyDataChanged
     * compares it with the host query.
     */
    private String query;
    private View moreButton;

    @Override
    protected PlaylistAdapter createAdapter() {
        return updateSwitchIcon();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fr_search_playlists;
    }

    @Override
    protected int getTitleResId() {
        return R.layout.header_found_playlists;
    }

    /* Методы управления ЖЦ */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement SearchHost.
        host = (SearchHost) activity;
        host.addListener(this);
    }

    @Override
    public void onDetach() {
        host.removeListener(this);
        host = null;
        super.onDetach();
    }

    /* Базовые методы */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        columnCount = UiUtils.columnCount(getResources());
        emptyText = (TextView) view.findViewById(R.id.empty_text);
        if (savedInstanceState != null) {
            // Restored before super.onViewCreated so that anything the base class starts from
            // there already sees the saved query.
            query = savedInstanceState.getString(queryKey);
        }
        super.onViewCreated(view, savedInstanceState);
        getRecyclerView().setOnScrollListener(new KeyboardHidingScrollListener(getActivity()));
    }

    /* Методы состояния */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(queryKey, query);
    }

    /* Методы View */
    @Override
    public void attachView2(final View view) {
        super.attachView2(view);
        rootView = view;
        globalResultsHeader = rootView.findViewById(R.id.global_resuls_header);
        moreButton = rootView.findViewById(R.id.local_results_more_button);
        moreButton.setOnClickListener(new MorePlaylistsClickListener(this));
        localResultsList = (ViewGroup) rootView.findViewById(R.id.local_results_list);
        localResultsHeader = rootView.findViewById(R.id.local_results_header);
        globalResultsHeader.setVisibility(View.GONE);
        localResultsList.setVisibility(View.GONE);
        localResultsHeader.setVisibility(View.GONE);
        // All three sections start hidden; the global header comes back only if playlists already
        // holds results.
        globalResultsHeader.setVisibility(playlists.isEmpty() ? View.GONE : View.VISIBLE);
        reload();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    @Override
    public void onRefresh(final boolean manual) {
        super.onRefresh(manual);
        // Requests state 0, but switchState still maps it to 3 while local cards exist.
        switchState(0, true);
        updateState(false);
        // Clearing loaded before updateGridDecoration forces the local row to be rebuilt for the
        // same query.
        loaded = false;
        updateGridDecoration();
        PrefetchFooterAdapter adapter = getStatefulAdapter();
        if (adapter != null) {
            // Puts the paging footer into its pending state and redraws the list.
            adapter.setPending(true);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataChanged() {
        // Skips updates while detached, or when the host query no longer matches the query these
        // results were loaded for.
        if (isAdded() && host.getQuery().equals(query)) {
            super.notifyDataChanged();
            if (globalResultsHeader != null) {
                globalResultsHeader.setVisibility(playlists.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPageLoaded(final AudioPlaylistListResult data, final boolean cache) {
        resultReceived = true;
        super.onPageLoaded(data, cache);
        if (playlists.isEmpty()) {
            if (globalResultsHeader != null) {
                globalResultsHeader.setVisibility(View.GONE);
            }
        } else {
            if (globalResultsHeader != null) {
                globalResultsHeader.setVisibility(View.VISIBLE);
            }
        }
        setContentFlag(true);
    }

    @Override
    public boolean onLoadError(final Exception error, final boolean first) {
        // The empty state is set from the list as it stands before the base error handler runs.
        updateState(playlists.isEmpty());
        super.onLoadError(error, first);
        if (globalResultsHeader != null) {
            globalResultsHeader.setVisibility(playlists.isEmpty() ? View.GONE : View.VISIBLE);
        }
        // The error is toasted only when something is already on screen: local cards, or a paging
        // adapter that reports more pages.
        if ((localPlaylistHolders != null && !localPlaylistHolders.isEmpty())
                || (adapter5 != null && adapter5.hasMore())) {
            ErrorToaster.showError(getActivity(), error);
        }
        resultReceived = true;
        return true;
    }

    @Override
    public void onShown() {
        super.onShown();
        // Retries the local row on show, because updateGridDecoration returns early while the
        // player service is not connected.
        updateGridDecoration();
    }

    @Override
    protected AudioPlaylistListRequest createRequest(Context context, int current, int pageSize) {
        // Uses the stored query, not host.getQuery(), so every page stays tied to the query set in
        // onQueryChanged or restored.
        return new AudioPlaylistSearchRequest(getActivity(), current, pageSize, query);
    }

    /**
     * Builds the LegacyPlaylistAdapter that createAdapter returns, over the shared playlists list,
     * after syncing the global header with that list.
     */
    protected LegacyPlaylistAdapter updateSwitchIcon() {
        if (globalResultsHeader != null) {
            globalResultsHeader.setVisibility(playlists.isEmpty() ? View.GONE : View.VISIBLE);
        }
        return new LegacyPlaylistAdapter(getActivity(), playlists, getTitleResId(), UiUtils.columnCount(getResources()), this);
    }

    @Override
    protected void onAdapterCreated2(PlaylistAdapter playlistAdapter, Bundle savedInstanceState) {
        super.onAdapterCreated2(playlistAdapter, savedInstanceState);
        if (playlists.isEmpty()) {
            // Starts the first load only when the adapter is created over an empty list.
            reload2();
        }
    }

    /* Методы SearchQueryListener */
    @Override
    public void onSearchCancelled() {
        // Resets all state tied to the previous query so that the next updateGridDecoration and
        // the next load start from scratch.
        if (localPlaylistHolders != null) {
            localPlaylistHolders.clear();
        }
        loaded = false;
        resultReceived = false;
        query = null;
        if (playlists != null) {
            playlists.clear();
            reload();
        }
        if (localResultsHeader != null) {
            localResultsHeader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onQueryChanged(String query) {
        // Runs the full cancel reset first, then stores the new query before reload2 so the next
        // request uses it. cancelByType drops server searches still running for the old query.
        onSearchCancelled();
        this.query = query;
        updateState(false);
        getApiClient().cancelByType(AudioPlaylistSearchRequest.class);
        reload2();
    }

    @Override
    public void onStateChanged(PlayerState ps, PlaybackState ts) {
        super.onStateChanged(ps, ts);
        if (localPlaylistHolders != null) {
            // Rebinds every local card so its play state follows the player; the list rows are
            // left to super.
            for (PlaylistItemHolder holder : (ArrayList<PlaylistItemHolder>) localPlaylistHolders) {
                holder.refreshItem();
            }
        }
    }

    /* Внутренние методы */
    final void updateGridDecoration() {
        // Builds the local results row from the player's own playlists that match the host query,
        // laid out with equal weights. It runs once per query or refresh. It returns early with no
        // view, or before the player service connects, leaving loaded false so onShown or a
        // refresh can retry.
        if (loaded || rootView == null) {
            return;
        }
        PlayerServiceConnection connection = getPlayer();
        if (connection == null || !connection.isConnected()) {
            return;
        }
        loaded = true;
        final String filter = host.getQuery();
        emptyText.setText(getString(R.string.music_search_empty, filter));
        PlayerController controller = connection.getQueue();
        //если обновили список аудиозаписей, надо обновить плейлисты
        if (!controller.getListeners().isIdle()) {
            // When the queue's listeners are not idle, a one-shot listener is added to rebuild the
            // row once the queue refreshes.
            controller.addListener(new PlaylistsRefreshListener(this, controller));
        }
        // Asks for one match more than fits. With columnCount 3, four matches set hasMore, the
        // fourth is removed, and the more button is shown.
        ArrayList<Playlist> found = Playlist.search(controller.getPlaylists(), filter, columnCount + 1);
        int childCount = found.size();
        final boolean hasMore = childCount > columnCount;
        if (hasMore) {
            found.remove(columnCount);
            childCount--;
        }
        // Old cards are removed and the holder list is replaced, so views and holders always
        // match.
        localResultsList.removeAllViews();
        boolean hasItems = !found.isEmpty();
        if (!hasItems) {
            if (localResultsHeader != null) {
                localResultsHeader.setVisibility(View.GONE);
            }
            localResultsList.setVisibility(View.GONE);
        } else {
            if (localResultsHeader != null) {
                localResultsHeader.setVisibility(View.VISIBLE);
            }
            localResultsList.setVisibility(View.VISIBLE);
            moreButton.setVisibility(hasMore ? View.VISIBLE : View.GONE);
        }
        localPlaylistHolders = new ArrayList<PlaylistItemHolder>(childCount);
        // Each card gets width 0 and weight 1/columnCount, so the cards share the row equally.
        float weight = 1.0f / columnCount;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < childCount; i++) {
            Playlist playlist = found.get(i);
            final View view = inflater.inflate(R.layout.item_music_grid, localResultsList, false);
            PlaylistItemHolder holder = new PlaylistItemHolder(this, view, true);
            localPlaylistHolders.add(holder);
            holder.bindPlaylist(this, playlist, true);
            localResultsList.addView(view);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            lp.width = 0;
            lp.weight = weight;
            view.setLayoutParams(lp);
        }
        // A partly filled row gets a Space with the leftover weight so each card stays one column
        // wide. With 4 columns and 1 card, the card takes 0.25 and the space takes 0.75.
        if (childCount < columnCount) {
            View space = new Space(getActivity());
            localResultsList.addView(space);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) space.getLayoutParams();
            lp.height = 1;
            lp.weight = 1.0f - weight * childCount;
            space.setLayoutParams(lp);
        }
        // State 3 is entered only when local cards exist; an empty row leaves the state to the
        // server results.
        if (hasItems) {
            switchState(3, true);
            updateState(false);
        }
    }


    @Override
    public void switchState(int newState, boolean force) {
        // While local cards exist, every state other than 3 is turned into 3, so requests for
        // other states never hide those cards.
        super.switchState((newState != 3 && localPlaylistHolders != null && !localPlaylistHolders.isEmpty()) ?
                3 : newState, force);
    }
}
