/*
 * Shows track search results as up to two captioned groups: a preview of matching local tracks
 * from LocalTracksSearchTask, and a paged server list from AudioSearchRequest through
 * TracksRequestCallback. onQueryChanged stores the query as performedQuery and reloads the list.
 * onRefresh cancels running searches, clears the once-per-refresh flags and starts both sources.
 * Each source reports through onLocalResults or onGlobalResults, which drop results for any query
 * other than performedQuery and then rebuild the groups. Later server pages come from
 * notifyDataChanged, which uses the offset stored by the callback.
 */
package ru.pelraro.mymusic.screen.search;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import com.lanberen.hlplib.http.NetworkRestriction;
import com.lanberen.hlplib.task.Priority;
import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.OfflineFirstRunner;
import ru.pelraro.mymusic.api.request.audio.AudioSearchRequest;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.LegacyListFragment;
import ru.pelraro.mymusic.base.tracklist.EndlessAdapter;
import ru.pelraro.mymusic.base.tracklist.GroupActionListener;
import ru.pelraro.mymusic.base.tracklist.TrackGroup;
import ru.pelraro.mymusic.base.tracklist.TrackListHostImpl;
import ru.pelraro.mymusic.service.player.PlaybackState;
import ru.pelraro.mymusic.service.player.PlayerState;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.KeyboardHidingScrollListener;
import ru.pelraro.mymusic.utils.ListTrackSelector;
import ru.pelraro.mymusic.widget.TrackListView;

public class SearchTracksFragment extends LegacyListFragment implements GroupActionListener,
        SearchQueryListener {
    /* Константы */
    public static final int PAGE_SIZE = 50;
    /** Сколько треков показывать в локальной выборке */
    public static final int MAX_PREVIEW = 3;
    /** Ключи состояния */
    private static final String
            KEY_TRACKS_LOCAL = AppUtils.getPrefKey(SearchTracksFragment.class,
            "tracks_local"),
            KEY_TRACKS_GLOBAL = AppUtils.getPrefKey(SearchTracksFragment.class,
                    "tracks_global"),
            KEY_REQUESTED_QUERY = AppUtils.getPrefKey(SearchTracksFragment.class,
                    "requested_query"),
            KEY_PERFORMED_QUERY = AppUtils.getPrefKey(SearchTracksFragment.class,
                    "performed_query"),
            KEY_LIST_INDEX = AppUtils.getPrefKey(SearchTracksFragment.class,
                    "list_index"),
            KEY_LIST_TOP = AppUtils.getPrefKey(SearchTracksFragment.class,
                    "list_top"),
            KEY_HAS_RESULT = AppUtils.getPrefKey(SearchTracksFragment.class,
                    "has_result"),
            KEY_OFFSET = AppUtils.getPrefKey(SearchTracksFragment.class,
                    "offset"),
            KEY_APPEND_ENABLED = AppUtils.getPrefKey(SearchTracksFragment.class,
                    "append_enabled"),
            KEY_STATE = AppUtils.getPrefKey(SearchTracksFragment.class,
                    "state"),
            KEY_HAS_MORE_LOCAL = AppUtils.getPrefKey(SearchTracksFragment.class,
                    "has_more_local");
    /** Параметры состояния */
    int offset;
    /**
     * Server results for lastQuery, extended page by page. It is null until the first page arrives
     * and after a cancel. TracksRequestCallback reads it to decide whether to toast an error.
     */
    ArrayList globalTracks;
    private TextView emptyText;
    private SearchHost host;
    /**
     * Query the shown groups belong to; a result for a different query replaces that source's list
     * and clears the other one.
     */
    private String lastQuery;
    private ArrayList localTracks;
    /**
     * Query the user last asked for; results for any other query are ignored. It is null after a
     * cancel, so every late result is dropped.
     */
    private String performedQuery;
    /**
     * True when the local search found more than MAX_PREVIEW tracks; passed to the local
     * TrackGroup.
     */
    private boolean hasMoreLocal;
    private TrackListView trackList;
    /**
     * These two flags ensure each source is requested only once per onRefresh.
     */
    private boolean localRequested;
    private boolean globalRequested;
    private boolean hasResult;
    /**
     * Created in onShown and cancelled and dropped in onPause.
     */
    private ListTrackSelector previewHelper;
    /** Задачи */
    AudioSearchRequest searchRequest;
    /**
     * Current local task; LocalTracksSearchTask reports only while this field still points to it,
     * and then clears it.
     */
    LocalTracksSearchTask localSearchTask;
    SearchResultsAdapter resultsAdapter;

    /* Методы жизненного цикла */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBindingState(true, true);
    }

    /* Методы отрисовки */
    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fr_search_tracks, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        trackList = (TrackListView) view.findViewById(R.id.list);
        trackList.setOnScrollListener(new KeyboardHidingScrollListener(getActivity()));
        emptyText = (TextView) view.findViewById(R.id.empty_text);
        trackList.setDragShadow(null);
        setSwipeEnabled(false);
        // Group actions from the adapter, such as the more action, come back to this fragment
        // through GroupActionListener.
        resultsAdapter = new SearchResultsAdapter(getActivity(), new TrackListHostImpl(this, trackList), this);
        setAdapter(resultsAdapter, true);
        resultsAdapter.setLongClickEnabled(true);
        getWrapperAdapter().setLoading(true);
        //если восстанавливаем состояние, восстанавливаем его
        if (savedInstanceState != null) {
            // Lists are restored before rebuildSections so the groups are rebuilt from them. The
            // saved append flag decides whether the footer keeps loading.
            localTracks = savedInstanceState.getParcelableArrayList(KEY_TRACKS_LOCAL);
            hasMoreLocal = savedInstanceState.getBoolean(KEY_HAS_MORE_LOCAL);
            globalTracks = savedInstanceState.getParcelableArrayList(KEY_TRACKS_GLOBAL);
            rebuildSections(savedInstanceState.getBoolean(KEY_APPEND_ENABLED, false));
            int index = savedInstanceState.getInt(KEY_LIST_INDEX);
            int top = savedInstanceState.getInt(KEY_LIST_TOP);
            trackList.setSelectionFromTop(index, top);
            hasResult = savedInstanceState.getBoolean(KEY_HAS_RESULT);
            offset = savedInstanceState.getInt(KEY_OFFSET);
            lastQuery = savedInstanceState.getString(KEY_REQUESTED_QUERY);
            performedQuery = savedInstanceState.getString(KEY_PERFORMED_QUERY);
            // The saved mode is applied after rebuildSections, which may have switched to mode 3
            // on its own.
            setMode(savedInstanceState.getInt(KEY_STATE), false);
            emptyText.setText(getString(R.string.music_search_empty, lastQuery));
        } else if (host != null) {
            onQueryChanged(host.getQuery());
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        //сохраняем состояние списков
        outState.putParcelableArrayList(KEY_TRACKS_LOCAL, localTracks);
        outState.putParcelableArrayList(KEY_TRACKS_GLOBAL, globalTracks);
        outState.putBoolean(KEY_HAS_MORE_LOCAL, hasMoreLocal);
        EndlessAdapter endlessAdapter = super.getWrapperAdapter();
        // Stores the wrapper adapter's loading state, which onViewCreated passes to
        // rebuildSections on restore.
        outState.putBoolean(KEY_APPEND_ENABLED, (endlessAdapter != null) && endlessAdapter.isLoading());
        outState.putString(KEY_REQUESTED_QUERY, lastQuery);
        outState.putString(KEY_PERFORMED_QUERY, performedQuery);
        //сохраняем скроллинг списка
        int position = trackList.getFirstVisiblePosition();
        View firstItem = trackList.getChildAt(0);
        // Saves the first visible row and its pixel offset below the list padding so
        // setSelectionFromTop restores the exact scroll. A row scrolled 20px out under 8px of
        // padding saves -28.
        int top = firstItem != null ? firstItem.getTop() - trackList.getPaddingTop() : 0;
        outState.putInt(KEY_LIST_INDEX, position);
        outState.putInt(KEY_LIST_TOP, top);
        outState.putBoolean(KEY_HAS_RESULT, hasResult);
        outState.putInt(KEY_OFFSET, offset);
        outState.putInt(KEY_STATE, getMode());
    }

    /* Методы управления ЖЦ */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        host = (SearchHost) activity;
        host.addListener(this);
    }

    @Override
    public void onDetach() {
        host.removeListener(this);
        host = null;
        super.onDetach();
    }

    @Override
    public void onPause() {
        // The helper is cancelled on pause and recreated in onShown.
        if (previewHelper != null) {
            previewHelper.cancel();
            previewHelper = null;
            trackList.setTrackPreviewHelper(null);
        }
        super.onPause();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Running searches are stopped before the flags reset, so their late results cannot mix
        // with the new ones.
        if (searchRequest != null) {
            getApiClient().cancelLoader(searchRequest);
            searchRequest = null;
        }
        if (localSearchTask != null) {
            localSearchTask.cancel(true);
            localSearchTask = null;
        }
        // Clearing both flags lets requestLocal and requestOnline each start once for this
        // refresh.
        localRequested = false;
        globalRequested = false;
        hasResult = false;
        String query = host.getQuery();
        emptyText.setText(getString(R.string.music_search_empty, query));
        setAnimationEnabled(false);
        //запрашиваем локально и онлайн
        requestLocal();
        requestOnline();
    }

    /* Методы интерфейсов */
    @Override
    public void notifyDataChanged() {
        // Loads the next server page from the stored offset with the current host query.
        // onGlobalResults appends it because the query still equals lastQuery.
        if (host != null) {
            final String query = host.getQuery();
            searchRequest = new AudioSearchRequest(getActivity(), PAGE_SIZE, offset, query);
            searchRequest.setNetworkRestriction(NetworkRestriction.ONLINE_ONLY);
            getApiClient().startLoader(searchRequest,
                    new TracksRequestCallback(this, query));
        }
    }

    @Override
    public void onSearchCancelled() {
        // Nulling the lists and both queries makes any late local or server result fail the
        // performedQuery check.
        globalTracks = null;
        localTracks = null;
        localRequested = false;
        globalRequested = false;
        lastQuery = null;
        performedQuery = null;
        if (resultsAdapter != null) {
            resultsAdapter.clearGroups();
            resultsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onQueryChanged(String query) {
        // A null or empty query acts as a cancel. A non-empty one is applied only once the view
        // exists; before that, onViewCreated picks it up from the host.
        if (TextUtils.isEmpty(query)) {
            onSearchCancelled();
        } else if (!(getView() == null)) {
            setAnimationEnabled(false);
            performedQuery = query;
            reloadList();
        }
    }

    @Override
    public void onStateChanged(PlayerState ps, PlaybackState ts) {
        super.onStateChanged(ps, ts);
        updateAdapter(ts);
    }

    @Override
    public void onMoreClicked(final TrackGroup group) {
        // Any group's more action opens the full local search for the host query; the group itself
        // is not used.
        SimpleTrackListActivity.startLocalSearch(getActivity(), host.getQuery());
    }

    @Override
    public void onShown() {
        super.onShown();
        // The player binds asynchronously, so it may not be connected yet on the first show.
        if (isPlayerReady()) updateAdapter(getPlayerTrack().getProgress());
        // A new helper is made each time the fragment is shown, matching the cancel in onPause.
        previewHelper = resultsAdapter.createScrollListener(trackList);
        trackList.setTrackPreviewHelper(previewHelper);
    }

    @Override
    public void onEvent() {
        super.onEvent();
        if (resultsAdapter != null) {
            resultsAdapter.notifyDataSetChanged();
        }
    }

    /* Приватные методы */
    private void updateAdapter(PlaybackState state) {
        // Highlights the player's current track in the list, or clears the highlight when the
        // player has none.
        if (resultsAdapter != null) {
            if (state.hasTrack()) {
                resultsAdapter.setSelectedTrack(state.getTrack(), trackList);
            } else {
                resultsAdapter.setSelectedTrack(null, trackList);
            }
        }
    }

    // Запрашиваем онлайн список треков
    private void requestOnline() {
        // The flag limits this to one server search per refresh, and cancelByType also stops any
        // page request still running. The first page starts at offset 0 through
        // OfflineFirstRunner; later pages go through notifyDataChanged.
        if (!globalRequested) {
            globalRequested = true;
            globalTracks = null;
            getApiClient().cancelByType(AudioSearchRequest.class);
            String query = host.getQuery();
            searchRequest = new AudioSearchRequest(getActivity(), PAGE_SIZE, 0, query);
            searchRequest.setNetworkRestriction(NetworkRestriction.ONLINE_ONLY);
            OfflineFirstRunner.execute(getApiClient(), searchRequest, new TracksRequestCallback(this, query));
        }
    }

    //Запрашиваем локальный список треков
    private void requestLocal() {
        if (!localRequested) {
            localRequested = true;
            localTracks = null;
            String query = host.getQuery();
            //Если нет пользователя
            if (!AppPreferences.isLoggedIn()) {
                // A logged-out user gets an empty local result at once, through the same path a
                // real search takes.
                onLocalResults(new ArrayList(), false, query);
            } else {
                //Если есть пользователь, то ищем
                localSearchTask = new LocalTracksSearchTask(this);
                // The query goes in as the task's only parameter; the task reads the last element.
                localSearchTask.executeFixed(Priority.HIGHEST, new String[]{query});
            }
        }
    }

    /**
     * Builds the caption groups from the non-empty lists, local first, and hands the adapter an
     * array of exact size.
     */
    private void rebuildSections(boolean doAnimate) {
        TrackGroup groups[] = new TrackGroup[2];
        int cnt = 0;
        //строим группы
        if (localTracks != null && !localTracks.isEmpty()) {
            groups[cnt++] = new TrackGroup(getString(R.string.local_search_tracks_results_caption), localTracks, hasMoreLocal);
        }
        if (globalTracks != null && !globalTracks.isEmpty()) {
            groups[cnt++] = new TrackGroup(getString(R.string.global_search_results_caption), globalTracks, false);
        }
        //задаем их адаптеру
        switch (cnt) {
            // With only server results, cnt is 1 and groups[0] holds the server group, so a
            // one-element copy is passed.
            case 0:
                resultsAdapter.setGroups((TrackGroup[]) null);
                break;
            case 1:
                resultsAdapter.setGroups(new TrackGroup[]{groups[0]});
                break;
            case 2:
                resultsAdapter.setGroups(groups);
                break;
        }
        //переключаем режим отображения
        if (localTracks != null && globalTracks != null) {
            // Both sources have answered at this point. Animation is enabled, and the footer keeps
            // loading only when doAnimate is true and the server list is not empty.
            setAnimationEnabled(true);
            setLoading(doAnimate && !globalTracks.isEmpty());
            resultsAdapter.notifyDataSetChanged();
            super.updateVisibleMode(true);
        } else if (!resultsAdapter.isEmpty()) {
            // Before both sources answer, any non-empty partial result is shown straight away in
            // mode 3.
            setMode(3, true);
            resultsAdapter.notifyDataSetChanged();
        }
    }

    final void onLocalResults(final ArrayList result, final boolean more, final String query) {
        // Accepts only results for performedQuery. For a new query, server results from the
        // previous query are cleared so they are not shown beside these.
        if (performedQuery != null && performedQuery.equals(query)) {
            if (!query.equals(lastQuery)) {
                lastQuery = query;
                globalTracks = null;
            }
            localTracks = result;
            hasMoreLocal = more;
            rebuildSections(true);
        }
    }

    /**
     * For a new query the page replaces the server list and clears local results. For the same
     * query it extends the list, which is how the pages from notifyDataChanged add up. Once both
     * lists exist, an empty page passes false so the footer stops loading.
     */
    void onGlobalResults(final ArrayList result, final String query) {
        if (performedQuery != null && performedQuery.equals(query)) {
            if (!query.equals(lastQuery)) {
                lastQuery = query;
                localTracks = null;
                globalTracks = result;
            } else {
                if (globalTracks == null) {
                    globalTracks = result;
                } else {
                    globalTracks.addAll(result);
                }
            }
            rebuildSections(!result.isEmpty());
        }
    }
}
