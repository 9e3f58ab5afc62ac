/*
 * Loads playlists in pages of 100 through a request built by the subclass's createRequest. It
 * keeps the list, next offset, total count and an unfinished-refresh flag across recreation.
 * onRefresh starts the first page with PlaylistsLoadCallback, which replaces the list through
 * onPageLoaded. notifyDataChanged reruns that while offset is 0, or else appends the next page
 * with PlaylistsMoreCallback. Both callbacks write these fields directly and send failures to
 * onLoadError.
 */
package ru.pelraro.mymusic.screen.music;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.request.audio.ApiErrorException;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistListRequest;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistListResult;
import ru.pelraro.mymusic.utils.AppLog;
import ru.pelraro.mymusic.utils.AppUtils;
import com.lanberen.hlplib.http.NetworkRestriction;

@Deprecated
public abstract class BasePlaylistsFragment extends LegacyPlaylistListFragment {

    /**
     * Both keys are built from LegacyPlaylistListFragment's class, so every subclass saves its
     * list and refresh flag under the same keys.
     */
    protected static final String KEY_PLAYLISTS = AppUtils.getPrefKey(LegacyPlaylistListFragment.class, "playlists");
    private static final String KEY_NOT_COMPLETED = AppUtils.getPrefKey(LegacyPlaylistListFragment.class, "not_completed");
    private static final String KEY_STATE_PL_COUNT = "state_pl_count";

    /**
     * onPageLoaded refills this list in place (clear, then addAll) and PlaylistsMoreCallback
     * extends it; onCreate swaps in the restored list, or a new empty one when none was saved.
     */
    protected ArrayList playlists = new ArrayList<>();
    /**
     * True from onRefresh until the first-page callback finishes; it is saved so that
     * onViewCreated can restart a load cut off by recreation.
     */
    protected boolean refreshing;
    protected int totalCount;
    protected int offset;
    private TextView countView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            totalCount = savedInstanceState.getInt(KEY_STATE_PL_COUNT);
            playlists = savedInstanceState.getParcelableArrayList(KEY_PLAYLISTS);
            if (playlists == null) playlists = new ArrayList();
            offset = savedInstanceState.getInt(OFFSET_KEY);
            refreshing = savedInstanceState.getBoolean(KEY_NOT_COMPLETED, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelableArrayList(KEY_PLAYLISTS, playlists);
        outState.putInt(OFFSET_KEY, this.offset);
        outState.putInt(KEY_STATE_PL_COUNT, totalCount);
        outState.putBoolean(KEY_NOT_COMPLETED, refreshing);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (refreshing) {
            AppLog.debug("BaseFragment", "Refresh not completed - refreshing again");
            reload2();
        }
    }

    @Override
    public void attachView2(View view) {
        super.attachView2(view);

        countView = (TextView) AppUtils.findOptionalView(view, R.id.text_playlists_count);
        if (totalCount > 0 && countView != null) {
            updateCountText(totalCount);
        }
    }

    void updateCountText(int count) {
        if (countView != null) {
            countView.setText(AppUtils.formatNumberPlural(count, R.plurals.playlists));
        }
    }

    @Override
    public void onRefresh(boolean clearCache) {
        if (getActivity() == null || adapter5 == null) return;
        // Running requests of type AudioPlaylistListRequest are cancelled before the new first
        // page (limit 100, offset 0) starts; clearCache makes it ONLINE_ONLY.
        getApiClient().cancelByType(AudioPlaylistListRequest.class);
        refreshing = true;
        final AudioPlaylistListRequest request = buildRequest(100, 0);
        if (clearCache) {
            request.setNetworkRestriction(NetworkRestriction.ONLINE_ONLY);
        }
        getApiClient().startLoader(request, new PlaylistsLoadCallback(this));
    }

    private AudioPlaylistListRequest buildRequest(int limit, int offset) {
        AudioPlaylistListRequest request = createRequest(getActivity(), limit, offset);
        // isRequestRunning looks up this tag, so requests are told apart by the concrete class
        // name.
        request.setTag(getClass().getName());
        return request;
    }

    protected abstract AudioPlaylistListRequest createRequest(Context context, int limit, int offset);

    @Override
    public void notifyDataChanged() {
        if (getActivity() == null) return;
        // Offset 0 means no page has arrived, so a full refresh runs. For example, with offset
        // 100, getStatefulAdapter().isPending() true and no tagged request running, 100 more are
        // loaded starting at 100.
        if (this.offset == 0) {
            onRefresh(false);
        } else if (!isRequestRunning() && getStatefulAdapter() != null && getStatefulAdapter().isPending()) {
            getApiClient().startLoader(buildRequest(100, this.offset), new PlaylistsMoreCallback(this));
        }
    }

    private boolean isRequestRunning() {
        return getApiClient().hasTag(getClass().getName());
    }

    /**
     * Returns false and changes nothing when an appended page fails while items are shown.
     * Otherwise it clears any items, picks the fail text (error code 202 gets
     * error_auth_suspended_other), switches to state 2 and returns true. An append failure with an
     * empty list also ends in that error state.
     */
    public boolean onLoadError(Exception e, boolean append) {
        boolean showEmpty = true;
        if (!playlists.isEmpty()) {
            if (append) {
                return false;
            }
            playlists.clear();
            adapter5.notifyDataSetChanged();
        }
        if ((e instanceof ApiErrorException) && ((ApiErrorException) e).getError().getCode() == 202) {
            setFailText(R.string.error_auth_suspended_other);
        } else {
            setFailText(R.string.base_data_load_error);
        }
        switchState(2, true);
        return showEmpty;
    }

    /**
     * Replaces the list with one page and records its nextOffset. It creates the adapter if none
     * exists, then sets appending from hasMore and stops the refresh indicator.
     */
    protected void onPageLoaded(AudioPlaylistListResult result, boolean hasMore) {
        if (playlists == null) {
            playlists = new ArrayList(result.playlists.size());
        } else {
            playlists.clear();
        }
        playlists.addAll(result.playlists);
        this.offset = result.nextOffset;
        if (adapter5 == null) {
            ensureAdapter((Bundle) null);
        } else {
            adapter5.notifyDataSetChanged();
        }
        setAppendingEnabled(hasMore);
        stopRefresh();
    }
}
