/*
 * Shows a paged list of playlists and keeps it across state saves. A refresh cancels any running
 * playlist request and loads 100 items from offset 0. After that, each append request asks for 100
 * items starting at mNextOffset and adds them to mPlaylists. The list, offset, total count and an
 * unfinished-refresh flag are written to the saved Bundle and read back in onCreate. A refresh
 * that never got a reply is started again once the view exists.
 */
package ru.pelraro.mymusic.screen.music;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanberen.hlplib.api.Request;
import com.lanberen.hlplib.api.SimpleRequestListener;
import com.lanberen.hlplib.http.NetworkRestriction;

import java.util.ArrayList;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.request.mw.MwApiException;
import ru.pelraro.mymusic.api.request.mw.PlaylistListRequest;
import ru.pelraro.mymusic.utils.MwLog;
import ru.pelraro.mymusic.utils.MwUtils;

/**
 * Loads playlists page by page: the first page on refresh, the next one
 * each time the list asks to append more.
 */
@Deprecated
public abstract class DynamicLoadPlaylistListFragment extends BasePlaylistListFragment {

    private static final String STATE_PLAYLISTS_COUNT = "state_pl_count";
    protected static final String STATE_PLAYLISTS = MwUtils.formatExtra(BasePlaylistListFragment.class, "playlists");
    private static final String STATE_REFRESH_NOT_COMPLETED = MwUtils.formatExtra(BasePlaylistListFragment.class, "not_completed");

    protected int mNextOffset;
    /**
     * Holds the loaded pages in order. onCreate swaps a null restored value for an empty list, so
     * isEmpty and addAll never see null.
     */
    protected ArrayList mPlaylists = new ArrayList<>();
    protected int mPlaylistsCount;

    private TextView mPlaylistsCountText;
    /**
     * Set when a refresh starts and cleared in both callbacks. If it is still true when state is
     * saved, the refresh is run again after the view is rebuilt.
     */
    protected boolean mRefreshNotCompleted;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mPlaylistsCount = savedInstanceState.getInt(STATE_PLAYLISTS_COUNT);

            //check restored data
            mPlaylists = savedInstanceState.getParcelableArrayList(STATE_PLAYLISTS);
            if (mPlaylists == null) {
                mPlaylists = new ArrayList<>();
            }

            mNextOffset = savedInstanceState.getInt(STATE_OFFSET);
            mRefreshNotCompleted = savedInstanceState.getBoolean(STATE_REFRESH_NOT_COMPLETED, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelableArrayList(STATE_PLAYLISTS, mPlaylists);
        outState.putInt(STATE_OFFSET, mNextOffset);
        outState.putInt(STATE_PLAYLISTS_COUNT, mPlaylistsCount);
        outState.putBoolean(STATE_REFRESH_NOT_COMPLETED, mRefreshNotCompleted);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //continue a refresh that did not complete before the state was saved
        if (mRefreshNotCompleted) {
            MwLog.d("BaseFragment", "Refresh not completed - refreshing again");
            refresh();
        }
    }

    @Override
    public void attachView2(View view) {
        super.attachView2(view);

        mPlaylistsCountText = (TextView) MwUtils.findViewById(view, R.id.items_count);

        // Skipped for zero, so a count that was never loaded is not shown.
        if (mPlaylistsCount > 0 && mPlaylistsCountText != null) {
            setTotalCount(mPlaylistsCount);
        }
    }

    /**
     * The count view can be absent from the layout, so a missing view is ignored.
     */
    final void setTotalCount(int totalCount) {
        if (mPlaylistsCountText != null) {
            mPlaylistsCountText.setText(MwUtils.separateNumber(totalCount, R.plurals.playlists));
        }
    }

    @Override
    public void onRefresh(boolean alwaysOnline) {
        if (getActivity() == null || mAdapter == null) {
            return;
        }
        // Cancels every running playlist request first, so an older page cannot arrive after this
        // one.
        getApiManager().cancel(PlaylistListRequest.class);
        mRefreshNotCompleted = true;
        PlaylistListRequest request = createPlaylistRequest(100, 0);
        if (alwaysOnline) {
            request.setNetworkRestriction(NetworkRestriction.ONLINE_ONLY);
        }
        getApiManager().execute(request, new SimpleRequestListener<PlaylistListRequest.Result>() {
            @Override
            public void onSuccess(Request<PlaylistListRequest.Result> request, PlaylistListRequest.Result result) {
                super.onSuccess(request, result);
                onSuccess(result);
            }

            @Override
            public void onFailed(Request<PlaylistListRequest.Result> request, Exception error) {
                super.onFailed(request, error);
                mRefreshNotCompleted = false;
                setRefreshing(false);
                // Ends any pending append footer as well, so the list stops waiting for more.
                appendComplete(false);
                onRequestFailed(error, false);
            }

            private void onSuccess(PlaylistListRequest.Result result) {
                mRefreshNotCompleted = false;
                setRefreshing(false);
                // result.offset becomes the next start point. For example, with totalCount 250 and
                // offset 100, 100 < 250, so appending stays on. Once offset reaches 250, appending
                // stops.
                setInitialCollections(result, result.offset < result.totalCount);
                mPlaylistsCount = result.totalCount;
                setTotalCount(result.totalCount);
            }
        });
    }

    @Override
    public void notifyDataChanged() {
        if (getActivity() == null) {
            return;
        }
        // A zero offset means nothing has loaded yet, so the first page comes from a full refresh
        // instead.
        if (mNextOffset == 0) {
            onRefresh(false);
        } else if (!hasPlaylistRequest() && getAdapterWrapper() != null && getAdapterWrapper().isPending()) {
            getApiManager().execute(createPlaylistRequest(100, mNextOffset), new SimpleRequestListener<PlaylistListRequest.Result>() {
                @Override
                public void onSuccess(Request<PlaylistListRequest.Result> request, PlaylistListRequest.Result result) {
                    mPlaylists.addAll(result.playlists);
                    mNextOffset = result.offset;
                    appendComplete(result.offset < result.totalCount);
                    mAdapter.notifyDataSetChanged();
                    mPlaylistsCount = result.totalCount;
                    setTotalCount(result.totalCount);
                }

                @Override
                public void onFailed(Request<PlaylistListRequest.Result> request, Exception error) {
                    appendComplete(false);
                    mAdapter.notifyDataSetChanged();
                    onRequestFailed(error, true);
                }
            });
        }
    }

    /**
     * Default implementation of fail reaction.
     *
     * @param error    occurred error
     * @param isAppend true if error occurs during append
     * @return true when fail handling completed
     */
    public boolean onRequestFailed(Exception error, boolean isAppend) {
        // After an append fails, the loaded items stay and false is returned. After a refresh
        // fails, the old items are cleared before the error text is shown.
        if (!mPlaylists.isEmpty()) {
            if (isAppend) {
                return false;
            } else {
                mPlaylists.clear();
                mAdapter.notifyDataSetChanged();
            }
        }
        // Error code 202 from the API gets the access-denied message. Every other failure gets the
        // general one.
        if (error instanceof MwApiException && ((MwApiException) error).getError().getErrorCode() == 202) {
            setFailText(R.string.friend_profile_playlists_error_accessdenied);
        } else {
            setFailText(R.string.friend_profile_playlists_error);
        }
        setState(2, true);
        return true;
    }

    /**
     * Set collections to list's adapter and reset offset of list.
     *
     * @param result first page of playlists
     */
    protected void setInitialCollections(PlaylistListRequest.Result result, boolean hasMore) {
        // Reuses the existing list when there is one, so the adapter keeps the same data object.
        if (mPlaylists == null) {
            mPlaylists = new ArrayList<>(result.playlists.size());
        } else {
            mPlaylists.clear();
        }
        mPlaylists.addAll(result.playlists);
        mNextOffset = result.offset;
        if (mAdapter == null) {
            // With no adapter yet, one is built here instead of being notified.
            configAdapter(null);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        appendComplete(hasMore);
        refreshComplete();
    }


    private PlaylistListRequest createPlaylistRequest(int count, int offset) {
        PlaylistListRequest request = getPlaylistRequest(getActivity(), count, offset);
        // The tag is the class name that hasPlaylistRequest searches for.
        request.setTag(getClass().getName());
        return request;
    }

    private boolean hasPlaylistRequest() {
        return getApiManager().hasRequest(getClass().getName());
    }

    /**
     * @param count  count of data for append
     * @param offset actual offset for append
     */
    protected abstract PlaylistListRequest getPlaylistRequest(Context context, int count, int offset);
}
