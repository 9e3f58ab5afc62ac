/*
 * Keeps the signed-in user's playlists in memory, backed by a local table and kept in step with a
 * remote API, and tells registered listeners when the collection changes. Work runs as AsyncTasks
 * on two single-worker executors: one for loading, clearing, saving, playlist download and import
 * polling, and one only for track download. load() reads the stored playlists when they belong to
 * the current uid and then refreshes, or else clears and downloads. A playlist download pages
 * through the server list, saves it, and then rebuilds stored tracks in one transaction that
 * reuses tracks of unchanged playlists. Two ImportState objects poll an import job with backoff,
 * hide imported playlists while it runs and can start an import. The download and load tasks
 * compare themselves with the provider's task fields, so cancelling or replacing a task makes its
 * late results be dropped.
 */
package ru.pelraro.mymusic.service.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanberen.hlplib.api.ApiManager;
import com.lanberen.hlplib.http.NotModifiedException;
import com.lanberen.hlplib.net.request.NetworkingDisabledException;
import com.lanberen.hlplib.preference.PreferenceBoolean;
import com.lanberen.hlplib.preference.PreferenceString;
import com.lanberen.hlplib.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.GenericMusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.api.model.Tag;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.request.PaginationResponse;
import ru.pelraro.mymusic.api.request.mw.ImportProgress;
import ru.pelraro.mymusic.api.request.mw.ImportRequest;
import ru.pelraro.mymusic.api.request.mw.MwApiException;
import ru.pelraro.mymusic.api.request.mw.PlaylistListRequest;
import ru.pelraro.mymusic.api.request.mw.PlaylistTracksRequest;
import ru.pelraro.mymusic.api.request.mw.TracksResponse;
import ru.pelraro.mymusic.api.request.mw.UsersGetInfoRequest;
import ru.pelraro.mymusic.base.Preferences;
import ru.pelraro.mymusic.utils.MwUtils;
import ru.pelraro.mymusic.utils.events.ObservableEvent;

public class MyMusicDataProvider {
    /**
     * Page size sent with every playlist page and track page request.
     */
    public static final int BATCH_SIZE = 100;
    /**
     * Both executors have no core threads, at most one worker and an unbounded queue, so tasks on
     * each run one at a time in submission order, and an idle worker ends after one minute. Track
     * downloads get their own executor so a long one doesn't hold up loads, saves or status polls.
     */
    static final ThreadPoolExecutor sCommonExecutor = new ThreadPoolExecutor(0, 1, 1, TimeUnit.MINUTES, new LinkedBlockingQueue()),

    sTracksExecutor = new ThreadPoolExecutor(0, 1, 1, TimeUnit.MINUTES, new LinkedBlockingQueue());

    final Context mContext;

    /**
     * Main-thread list of playlists: replaced by LoadTask, emptied by ClearTask and by the first
     * page a download publishes, then filled page by page. getPlaylists wraps this same list
     * read-only, so callers see later changes.
     */
    @NonNull
    final ArrayList<Playlist> mPlaylists = new ArrayList<>();

    /**
     * Current user; filled during a playlist download and reset by clear().
     */
    UserInfo mMe;
    /**
     * Set when a download ends with FAIL or TRY_AGAIN, reset when a new load or download starts;
     * read through LoadingState.
     */
    boolean mFailed;

    /**
     * Server total or the number read from the table; during a paged download it can be larger
     * than mPlaylists' size.
     */
    int mPlaylistsCount;

    // tasks
    LoadTask mLoadTask;
    /**
     * Each task field holds the provider's current task or null; tasks compare themselves with it
     * to drop results once cancelled or replaced.
     */
    DownloadPlaylistsTask mDownloadPlaylistsTask;
    DownloadTrackListTask mDownloadTrackListTask;
    /**
     * Non-null while pendingRefresh has a receiver registered, so at most one is registered at a
     * time.
     */
    BroadcastReceiver mNetworkStateReceiver;
    /**
     * Each listener gets the EventType passed to onMyPlaylistCollectionChanged.
     */
    private final ObservableEvent<MyPlaylistsListener, MyMusicDataProvider, EventType> mListeners =
            new ObservableEvent<MyPlaylistsListener, MyMusicDataProvider, EventType>(this) {
        @Override
        protected void notifyHandler(MyPlaylistsListener listener, MyMusicDataProvider sender, EventType args) {
            listener.onMyPlaylistCollectionChanged(args);
        }
    };
    /**
     * One import state per source, shared by the download task, the status polls and callers of
     * the getters.
     */
    final ImportState mVkImportState = ImportState.vk(), mOkImportState = ImportState.ok();

    /**
     * Volatile because it is read in refreshImportStatusSync on executor threads; once set, polls
     * make no request and schedule nothing.
     */
    private volatile boolean mReleased = false;

    private final LoadingState mLoadingState = new LoadingState(this);

    /**
     * Creating through this factory also calls load(), so reading or downloading starts at once
     * when authorized.
     */
    public static MyMusicDataProvider create(Context context) {
        final MyMusicDataProvider provider = new MyMusicDataProvider(context);
        provider.load();
        return provider;
    }

    private MyMusicDataProvider(Context context) {
        mContext = context;
    }

    /**
     * Used after an IOException (TRY_AGAIN) to wait for connectivity. The receiver starts
     * PlayerIntents.startRefreshSavedTracks on the first broadcast that finds the network up and
     * then unregisters itself; calling again while it is registered does nothing.
     */
    final void pendingRefresh() {
        if (mNetworkStateReceiver == null) {
            mNetworkStateReceiver = new BroadcastReceiver() {
                // Network state and time are captured when the receiver object is built, just
                // before registration, and feed the one-time skip below.
                boolean networkAvailable = Utils.isNetworkAvailable(mContext);
                long time = SystemClock.elapsedRealtime();

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (Utils.isNetworkAvailable(context)) {
                        // a broadcast arriving within a second of registering while already online is skipped once
                        if (networkAvailable && SystemClock.elapsedRealtime() - time < 1000) {
                            // Clearing the flag means the skip can happen only once.
                            networkAvailable = false;
                            return;
                        }
                        context.unregisterReceiver(this);
                        // Nulling the field lets a later pendingRefresh register a fresh receiver.
                        mNetworkStateReceiver = null;
                        PlayerIntents.startRefreshSavedTracks(context);
                    }
                }
            };
            mContext.registerReceiver(mNetworkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public List getPlaylists() {
        return Collections.unmodifiableList(mPlaylists);
    }

    /**
     * Before mMe is known, builds a user from the stored name and uid.
     */
    public UserInfo currentUser() {
        return mMe == null ? new UserInfo(Preferences.getUserName(), Preferences.getAuthUid()) : mMe;
    }

    @NonNull
    public String getDefaultNameForNewPlaylist() {
        final String template = mContext.getResources().getString(R.string.loc_playlist_name_template);
        int index = 1;

        while (true) {
            final String name = String.format(Locale.getDefault(), template, index);
            boolean conflict = false;
            for (Playlist p : mPlaylists) {
                if (name.equals(p.getTitle())) {
                    ++index;
                    conflict = true;
                    break;
                }
            }
            if (!conflict)
                return name;
        }
    }

    public LoadingState getState() {
        return mLoadingState;
    }

    /**
     * Forgets the user, cancels every task and the receiver, then empties the list and deletes the
     * stored playlists and tracks. The delete is queued on sCommonExecutor, so it runs after tasks
     * already queued there and before tasks queued later, such as the download load() starts right
     * after calling clear().
     */
    public void clear() {
        mMe = null;
        stopAll();
        new ClearTask(this).executeOnExecutor(sCommonExecutor);
    }

    /**
     * After this, refreshImportStatusSync returns true without a request, so status polling stops.
     */
    public void release() {
        stopAll();
        mReleased = true;
    }

    /**
     * Cancelling also nulls each field, so a task still running sees it is no longer current and
     * discards its results.
     */
    private void stopAll() {
        cancelLoading();
        cancelRefreshingPlaylists();
        cancelRefreshingTracks();
        releaseNetworkStateReceiver();
    }

    private void releaseNetworkStateReceiver() {
        if (mNetworkStateReceiver != null) {
            mContext.unregisterReceiver(mNetworkStateReceiver);
            mNetworkStateReceiver = null;
        }
    }

    private void cancelLoading() {
        if (mLoadTask != null) {
            mLoadTask.cancel(true);
            mLoadTask = null;
        }
    }

    private void cancelRefreshingPlaylists() {
        if (mDownloadPlaylistsTask != null) {
            mDownloadPlaylistsTask.cancel(true);
            mDownloadPlaylistsTask = null;
        }
    }

    private void cancelRefreshingTracks() {
        if (mDownloadTrackListTask != null) {
            mDownloadTrackListTask.cancel(true);
            mDownloadTrackListTask = null;
        }
    }

    /**
     * hideProgress true asks for the variant that publishes each page. While a download runs the
     * call is ignored unless it asks for the per-page variant and the running task is the
     * single-publish one; then the running task is cancelled and replaced. Does nothing when not
     * authorized.
     */
    public void refresh(boolean hideProgress) {
        if (!Preferences.isAuthorized())
            return;

        if (mDownloadPlaylistsTask != null) {
            if (!hideProgress || mDownloadPlaylistsTask.isIntermediateNotification())
                return;
            cancelRefreshingPlaylists();
        }

        refreshInternal(hideProgress);
    }

    /**
     * With hideProgress or an empty list the per-page variant is used, so an empty list fills page
     * by page; otherwise pages are gathered and published at once, so the shown list changes in
     * one step.
     */
    private void refreshInternal(boolean hideProgress) {
        mFailed = false;
        mDownloadPlaylistsTask = hideProgress || mPlaylists.isEmpty() ?
                new DownloadPlaylistsWithProgressTask(this) : new DownloadPlaylistsNoProgressTask(this);
        mDownloadPlaylistsTask.executeOnExecutor(sCommonExecutor);
    }

    private void loadInternal() {
        mFailed = false;
        mLoadTask = new LoadTask(this);
        mLoadTask.executeOnExecutor(sCommonExecutor);
    }

    /**
     * Ignored when not authorized or when a load or download is already running. When the stored
     * playlists belong to the current uid they are read from the table, and LoadTask then
     * refreshes; otherwise everything is cleared and a per-page download starts.
     */
    public void load() {
        if (!Preferences.isAuthorized())
            return;

        if (mLoadTask != null || mDownloadPlaylistsTask != null)
            return;

        if (TextUtils.equals(Preferences.getAuthUid(), Prefs.SAVED_PLAYLISTS_OWNER.get()))
            loadInternal();
        else {
            clear();
            refreshInternal(true);
        }
    }

    public void registerListener(MyPlaylistsListener listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(MyPlaylistsListener listener) {
        mListeners.remove(listener);
    }

    public int getPlaylistsCount() {
        return mPlaylistsCount;
    }

    /**
     * Fires on the calling thread; the tasks call it from their main-thread callbacks.
     */
    final void onMyPlaylistCollectionChanged(EventType change) {
        mListeners.fire(change);
    }

    public ImportState getVkImportState() {
        return mVkImportState;
    }

    public ImportState getOkImportState() {
        return mOkImportState;
    }

    /**
     * Runs on an executor thread. Sends the progress request, stores the answer in importState and
     * returns whether anything changed. While the import runs it schedules the next poll: the
     * delay is 2000 ms after a change and doubles after each unchanged answer, capped at 3600000
     * ms, e.g. 2000, 4000, 8000. The delay is counted on the main looper and the poll then runs on
     * sCommonExecutor.
     */
    final boolean refreshImportStatusSync(final ImportState importState) throws Exception {
        if (mReleased)
            return true;

        final ImportProgress progressRequest = importState.getProgressRequest();
        final boolean updated = importState.update(ApiManager.execute(mContext, progressRequest, null));

        if (importState.isInProgress()) {
            if (updated)
                importState.mDelay = 2000;
            else
                importState.mDelay = Math.min(3600000, importState.mDelay << 1);

            // Built now rather than when the delay ends, so its counter bump at construction makes
            // any poll scheduled earlier for this state skip its request.
            final RefreshImportStatusTask task = new RefreshImportStatusTask(this, importState);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    task.executeOnExecutor(sCommonExecutor);
                }
            }, importState.mDelay);
        }
        return updated;
    }

    /**
     * Base of the two playlist download variants: fetches every page in the background, lets the
     * subclass publish pages through onIntermediateProgress and onLastProgress, and on success
     * saves the list and starts the track download.
     */
    @SuppressWarnings("unchecked")
    abstract static class DownloadPlaylistsTask extends AsyncTask<Void, List, Result> {

        private boolean mFirstPage = true;
        /**
         * typeId to Playlist snapshot of the list before the download, filled only for a
         * conditional request; DownloadTrackListTask reuses the stored tracks of playlists whose
         * modify time is unchanged. Locked because it is filled on the worker thread and read on
         * the main thread.
         */
        private final HashMap mPlaylistsOld;
        private int mTotalCount;
        /**
         * ttl and last-modified value from the first response, stored only after the tracks
         * download succeeds.
         */
        private int mTtl;
        private String mLastModifiedValue;
        final MyMusicDataProvider provider;

        DownloadPlaylistsTask(MyMusicDataProvider provider) {
            this.provider = provider;
            mPlaylistsOld = new HashMap(provider.mPlaylists.size());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPlaylistsDownloaded sets the shadow flags again for each default imported playlist
            // it sees, and onPostExecute copies them into mHasDefaultPlaylist on success, so a
            // default playlist missing from this download clears the flag.
            provider.mOkImportState.mHasDefaultPlaylistShadow = false;
            provider.mVkImportState.mHasDefaultPlaylistShadow = false;
        }

        @Override
        protected Result doInBackground(Void... params) {
            try {
                // Stops at once if this task was cancelled or replaced while waiting in the queue.
                if (provider.mDownloadPlaylistsTask != this)
                    return Result.FAIL;

                // Import status is polled before the list request when it hasn't been fetched yet
                // or the stored flag says an import started, so the in-progress checks below and
                // in onPlaylistsDownloaded use a fresh status; otherwise the poll follows the
                // first page.
                boolean checkImports = !provider.mVkImportState.isActual() || provider.mVkImportState.mImportStartedPref.get();
                checkImports |= !provider.mOkImportState.isActual() || provider.mOkImportState.mImportStartedPref.get();

                if (checkImports) {
                    try {
                        provider.refreshImportStatusSync(provider.mVkImportState);
                    } catch (Exception e) {
                        MwUtils.handleException(e);
                    }
                    try {
                        provider.refreshImportStatusSync(provider.mOkImportState);
                    } catch (Exception e) {
                        MwUtils.handleException(e);
                    }
                }

                // A null value asks for the full list, used when nothing is loaded or either
                // import is running; otherwise the stored value is sent and the server may answer
                // with NotModifiedException.
                String lastModifiedValue = provider.mPlaylists.isEmpty() || provider.mVkImportState.isInProgress() ||
                        provider.mOkImportState.isInProgress() ? null : Preferences.getMyMusicLastModified();

                // After a full request the map stays empty, so every generic playlist's tracks are
                // downloaded again.
                if (!TextUtils.isEmpty(lastModifiedValue))
                    synchronized (mPlaylistsOld) {
                        for (final Playlist p : provider.mPlaylists)
                            mPlaylistsOld.put(p.typeId, p);
                    }

                PlaylistListRequest request = new PlaylistListRequest(provider.mContext, lastModifiedValue, BATCH_SIZE, 0);
                PlaylistListRequest.Result result = ApiManager.execute(provider.mContext, request, null);

                if (!checkImports) {
                    try {
                        provider.refreshImportStatusSync(provider.mVkImportState);
                    } catch (Exception e) {
                        MwUtils.handleException(e);
                    }
                    try {
                        provider.refreshImportStatusSync(provider.mOkImportState);
                    } catch (Exception e) {
                        MwUtils.handleException(e);
                    }
                }

                mLastModifiedValue = result.lastModified;
                mTtl = result.ttl;

                // The user is taken from the first playlist the user owns; with none, a user info
                // request supplies it and its first element is used.
                if (provider.mMe == null) {
                    for (Playlist p : result.playlists)
                        if (p.isOwnedByMe()) {
                            provider.mMe = p.owner;
                            break;
                        }

                    if (provider.mMe == null) {
                        UsersGetInfoRequest meRequest = new UsersGetInfoRequest();
                        ArrayList list = ApiManager.execute(provider.mContext, meRequest, null);
                        provider.mMe = (UserInfo) list.get(0);
                    }
                }

                // onIntermediateProgress returns the response's offset, used as the next request's
                // offset; only the first request carries the last-modified value. The loop stops
                // at the first empty page, where onLastProgress lets the single-publish variant
                // publish everything.
                int offset = onIntermediateProgress(result);
                while (true) {
                    // Checked before each page so a cancelled or replaced task stops requesting.
                    if (provider.mDownloadPlaylistsTask != this)
                        return Result.FAIL;

                    request = new PlaylistListRequest(provider.mContext, BATCH_SIZE, offset);
                    result = ApiManager.execute(provider.mContext, request, null);
                    final int pageSize = result.playlists.size();
                    offset = onIntermediateProgress(result);

                    if (pageSize <= 0) {
                        onLastProgress();
                        break;
                    }
                }

                return Result.SUCCESS;
            } catch (NetworkingDisabledException ie) {
                return Result.FAIL;
            } catch (JSONException je) {
                return Result.FAIL;
            } catch (IOException e) {
                // An I/O failure maps to TRY_AGAIN, which waits for connectivity and also marks
                // the download failed.
                return Result.TRY_AGAIN;
            } catch (MwApiException e) {
                MwUtils.handleException(e, true);
                return Result.FAIL;
            } catch (NotModifiedException e) {
                if (Preferences.getMyMusicTtl() != e.getTtl()) {
                    Preferences.onMyMusicDownloaded(null, 0);
                    return Result.RESTART;
                }
                return Result.NOT_MODIFIED;
            } catch (Exception ex) {
                MwUtils.handleException(ex, true);
                return Result.FAIL;
            }
        }

        /**
         * Records the total and returns the next offset; subclasses add their publishing around
         * it.
         */
        protected int onIntermediateProgress(PlaylistListRequest.Result result) {
            mTotalCount = result.totalCount;
            return result.offset;
        }

        /**
         * Main thread. The first batch empties the old list, so old playlists stay visible until
         * new data arrives. Each batch first passes through both import states, which may remove
         * imported playlists from it while an import runs.
         */
        @Override
        protected void onProgressUpdate(List... values) {
            super.onProgressUpdate(values);

            if (provider.mDownloadPlaylistsTask != this)
                return;

            if (mFirstPage) {
                mFirstPage = false;
                provider.mPlaylists.clear();
            }

            boolean empty = true;

            for (List playlists : values) {
                provider.mVkImportState.onPlaylistsDownloaded(playlists);
                provider.mOkImportState.onPlaylistsDownloaded(playlists);

                if (!playlists.isEmpty()) {
                    provider.mPlaylists.addAll(playlists);
                    empty = false;
                }
            }

            provider.mPlaylistsCount = mTotalCount;

            // REFRESH_PROGRESS fires only for a non-empty batch that leaves the list below the
            // total; e.g. total 250 with pages of 100 fires after 100 and 200 but not after 250,
            // which REFRESH_COMPLETE reports.
            if (empty || provider.mPlaylists.size() >= mTotalCount)
                return;

            provider.onMyPlaylistCollectionChanged(EventType.REFRESH_PROGRESS);
        }

        /**
         * Main thread. A replaced task returns; otherwise the field is cleared first, so
         * LoadingState reports the download finished and a RESTART refresh isn't blocked by it.
         */
        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);

            if (provider.mDownloadPlaylistsTask != this)
                return;

            provider.mDownloadPlaylistsTask = null;

            // On SUCCESS both import checks must return true, the second running only if the first
            // does; if either returns false, control drops into RESTART and a new refresh starts.
            // REFRESH_COMPLETE fires for every result.
            switch (result) {
                case SUCCESS:
                    provider.mOkImportState.mHasDefaultPlaylist = provider.mOkImportState.mHasDefaultPlaylistShadow;
                    provider.mVkImportState.mHasDefaultPlaylist = provider.mVkImportState.mHasDefaultPlaylistShadow;
                    if (provider.mVkImportState.checkImportMissing(provider.mContext, provider.mPlaylists, mTotalCount) &&
                            provider.mOkImportState.checkImportMissing(provider.mContext, provider.mPlaylists, mTotalCount)) {
                        // Saves a copy of the list; the track task gets another copy plus the old
                        // snapshot, taken under the lock that guarded filling the map.
                        new SavePlaylistsTask(provider, provider.mPlaylists).executeOnExecutor(MyMusicDataProvider.sCommonExecutor);

                        synchronized (mPlaylistsOld) {
                            provider.mDownloadTrackListTask = new DownloadTrackListTask(provider, mPlaylistsOld, new ArrayList(provider.mPlaylists), mLastModifiedValue, mTtl);
                        }

                        provider.mDownloadTrackListTask.executeOnExecutor(MyMusicDataProvider.sTracksExecutor);
                        break;
                    }
                // RESTART only starts a new refresh. TRY_AGAIN falls through and also sets the
                // failed flag. NOT_MODIFIED matches no case, so the cached data stays and nothing
                // is marked failed.
                case RESTART:
                    provider.refresh(isIntermediateNotification());
                    break;
                case TRY_AGAIN:
                    provider.pendingRefresh();
                case FAIL:
                    provider.mFailed = true;
                    break;
            }

            provider.onMyPlaylistCollectionChanged(EventType.REFRESH_COMPLETE);
        }

        protected abstract void onLastProgress();

        public abstract boolean isIntermediateNotification();

    }

    /**
     * Gathers all pages into mResult and publishes them once from onLastProgress, so the list is
     * swapped in a single step.
     */
    static class DownloadPlaylistsNoProgressTask extends DownloadPlaylistsTask {
        final MyMusicDataProvider provider;

        ArrayList mResult = new ArrayList();

        DownloadPlaylistsNoProgressTask(MyMusicDataProvider provider) {
            super(provider);
            this.provider = provider;
        }

        @Override
        protected int onIntermediateProgress(PlaylistListRequest.Result result) {
            mResult.addAll(result.playlists);
            return super.onIntermediateProgress(result);
        }

        @Override
        protected void onLastProgress() {
            publishProgress(mResult);
        }

        @Override
        public boolean isIntermediateNotification() {
            return false;
        }
    }

    /**
     * Publishes each page as it arrives, so listeners get REFRESH_PROGRESS per page.
     */
    static class DownloadPlaylistsWithProgressTask extends DownloadPlaylistsTask {
        final MyMusicDataProvider provider;

        DownloadPlaylistsWithProgressTask(MyMusicDataProvider provider) {
            super(provider);
            this.provider = provider;
        }

        @Override
        protected int onIntermediateProgress(PlaylistListRequest.Result result) {
            publishProgress(result.playlists);
            return super.onIntermediateProgress(result);
        }

        @Override
        protected void onLastProgress() {
            // nop
        }

        @Override
        public boolean isIntermediateNotification() {
            return true;
        }
    }

    /**
     * Rebuilds the stored tracks of all generic playlists inside one update transaction on
     * sTracksExecutor; it is committed only after every page is saved and rolled back on any
     * exception, including cancellation.
     */
    static class DownloadTrackListTask extends AsyncTask<Void, Void, Result> {

        final MyMusicDataProvider provider;
        private final Map mPlaylistsOld;
        private final ArrayList<Playlist> mPlaylistsNew;
        private final String mLastModifiedValue;
        private final int mTtl;
        private final PreferenceString mPref;

        public DownloadTrackListTask(@NonNull MyMusicDataProvider provider, @NonNull final Map playlistsOld, @NonNull final ArrayList playlistsNew, final String lastModifiedValue, final int ttl) {
            this.provider = provider;
            mLastModifiedValue = lastModifiedValue;
            mTtl = ttl;
            mPref = Prefs.SAVED_PLAYLISTS_OWNER;
            mPlaylistsOld = playlistsOld;
            mPlaylistsNew = playlistsNew;
        }

        @Override
        protected Result doInBackground(Void... params) {
            Result result = Result.SUCCESS;
            PlaylistTrack.PROVIDER.beginUpdateTx();
            try {
                // First pass drops non-generic playlists and those whose modify time matches the
                // snapshot; the latter get their stored tracks copied into the transaction instead
                // of downloaded. Removing from the old map lets each old entry match at most once.
                Iterator iterator = mPlaylistsNew.iterator();
                while (iterator.hasNext()) {
                    Playlist playlist = (Playlist) iterator.next();
                    if (playlist.getType() != PlaylistType.GENERIC) {
                        iterator.remove();
                        continue;
                    }

                    final Playlist oldPlaylist = (Playlist) mPlaylistsOld.remove(playlist.typeId);
                    if (oldPlaylist != null && oldPlaylist.lastModifyTime == playlist.lastModifyTime) {
                        PlaylistTrack.PROVIDER.copyPlaylistToTx(playlist.typeId);
                        iterator.remove();
                    }
                }

                for (Playlist playlist : mPlaylistsNew) {
                    if (provider.mDownloadTrackListTask != this)
                        throw new InterruptedException();

                    // Each track's position is index plus offset, so a page starting at offset 100
                    // gives positions 100 to 199. The loop continues while the returned offset is
                    // below totalCount; e.g. with total 250, returned offsets 100, 200 and 250
                    // take three requests.
                    int offset = 0;
                    while (true) {
                        PlaylistTracksRequest request = new PlaylistTracksRequest(provider.mContext, playlist.typeId, BATCH_SIZE, offset);
                        PaginationResponse<TracksResponse> response = ApiManager.execute(provider.mContext, request, null);
                        // Checked after each response, so a replaced task stops before saving that
                        // page and rolls back.
                        if (provider.mDownloadTrackListTask != this)
                            throw new InterruptedException();

                        List<GenericMusicTrack> tracks = response.data.getTracks();

                        for (int index = 0; index < tracks.size(); ++index) {
                            GenericMusicTrack track = tracks.get(index);
                            PlaylistTrack.PROVIDER.save(new PlaylistTrack(track, playlist, index + offset));
                        }

                        offset = response.offset;
                        if (response.offset < response.totalCount)
                            continue;
                        break;
                    }
                }

                PlaylistTrack.PROVIDER.commitUpdateTx();
            } catch (InterruptedException | JSONException | NetworkingDisabledException e) {
                result = Result.FAIL;
                PlaylistTrack.PROVIDER.rollbackUpdateTx();
            } catch (IOException e) {
                result = Result.TRY_AGAIN;
                PlaylistTrack.PROVIDER.rollbackUpdateTx();
            } catch (Exception e) {
                PlaylistTrack.PROVIDER.rollbackUpdateTx();
                MwUtils.handleException(e, true);
                result = Result.FAIL;
            }
            return result;
        }

        /**
         * Only the current task with a last-modified value updates stored state: SUCCESS stores it
         * with the ttl for the next conditional request, and TRY_AGAIN waits for connectivity.
         * Without a value from the server nothing is stored here.
         */
        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            if (mPref == Prefs.SAVED_PLAYLISTS_OWNER && mLastModifiedValue != null && provider.mDownloadTrackListTask == this) {
                switch (result) {
                    case SUCCESS:
                        Preferences.onMyMusicDownloaded(mLastModifiedValue, mTtl);
                        break;
                    case TRY_AGAIN:
                        provider.pendingRefresh();
                        break;
                }
            }

            if (provider.mDownloadTrackListTask == this)
                provider.mDownloadTrackListTask = null;
        }
    }

    @SuppressWarnings("unchecked")
    static class ClearTask extends AsyncTask<Void, Void, Void> {
        final MyMusicDataProvider provider;

        ClearTask(MyMusicDataProvider provider) {
            this.provider = provider;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared here, on the main thread that reads the list.
            provider.mPlaylists.clear();
        }

        @Override
        protected Void doInBackground(Void... objects) {
            Playlist.TABLE.deleteAll();
            PlaylistTrack.PROVIDER.removeAll();
            return null;
        }
    }

    /**
     * Passed to listeners: page progress, end of a download, a status change for either import
     * source, and end of the table load.
     */
    public enum EventType {
        REFRESH_PROGRESS, REFRESH_COMPLETE, VK_STATUS_CHANGED, OK_STATUS_CHANGED, LOADING_COMPLETE
    }

    /**
     * Tracks one import source's job: the last progress answer, whether it runs, and whether the
     * user's default imported playlist was seen. The two anonymous subclasses from ok() and vk()
     * differ only in prefs, user id, playlist flags, requests and event type.
     */
    public abstract static class ImportState {

        private boolean mActual = false;
        private int mImportedCount;
        private ImportProgress.Status mStatus = ImportProgress.Status.nothing;
        private boolean mImportScheduled;
        private int mTotalCount;
        boolean mHasDefaultPlaylistShadow, mHasDefaultPlaylist;
        /**
         * Current poll delay in ms, set by refreshImportStatusSync.
         */
        long mDelay;
        /**
         * Bumped by each new RefreshImportStatusTask; only the task holding the latest value sends
         * its request.
         */
        int mRefreshTaskCounter;
        final PreferenceBoolean mImportStartedPref, mImportRequiredByLoginPref;

        protected ImportState(final PreferenceBoolean importStartedPref, final PreferenceBoolean importRequiredByLoginPref) {
            mImportStartedPref = importStartedPref;
            mImportRequiredByLoginPref = importRequiredByLoginPref;
        }

        public static ImportState ok() {
            return new ImportState(Preferences.getOkImportStarted(), Preferences.getOkImportByLogin()) {
                @Override
                EventType eventType() {
                    return EventType.OK_STATUS_CHANGED;
                }

                @Override
                protected String userId() {
                    return Preferences.getOkId();
                }

                @Override
                protected boolean isImported(final Playlist playlist) {
                    return playlist.isOkImport;
                }

                @Override
                boolean isDefault(final Playlist playlist) {
                    return playlist.isOkDefault;
                }

                @Override
                ImportRequest getImportRequest() {
                    return ImportRequest.ok(Preferences.getOkId());
                }

                @Override
                ImportProgress getProgressRequest() {
                    return ImportProgress.ok();
                }
            };
        }

        public static ImportState vk() {
            return new ImportState(Preferences.getVkImportStarted(), Preferences.getVkImportByLogin()) {

                @Override
                EventType eventType() {
                    return EventType.VK_STATUS_CHANGED;
                }

                @Override
                protected String userId() {
                    return Preferences.getVkId();
                }

                @Override
                protected boolean isImported(final Playlist playlist) {
                    return playlist.isVkImport;
                }

                @Override
                boolean isDefault(final Playlist playlist) {
                    return playlist.isVkDefault;
                }

                @Override
                ImportRequest getImportRequest() {
                    return ImportRequest.vk(Preferences.getVkId());
                }

                @Override
                ImportProgress getProgressRequest() {
                    return ImportProgress.vk();
                }
            };
        }

        /**
         * Returns true when nothing must start: an owned default playlist from this source exists,
         * or no import is due. An import is due when none runs, the login flag asks for one, a
         * user id is known and the total is under 5000; the import request is then queued on
         * sCommonExecutor and false is returned. A non-FAILED result clears the login flag and
         * sets the started flag; errors are only printed.
         */
        final boolean checkImportMissing(final Context context, final List playlists, final int totalCount) {
            for (Playlist p : (List<Playlist>) playlists) {
                if (p.isOwnedByMe() && isDefault(p))
                    return true;
            }
            final String uid = userId();
            if (!isInProgress() && mImportRequiredByLoginPref.get() && !TextUtils.isEmpty(uid) && totalCount < 5000) {
                MyMusicDataProvider.sCommonExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ImportRequest.Result result = ApiManager.execute(context, getImportRequest(), null);
                            if (result != ImportRequest.Result.FAILED) {
                                mImportRequiredByLoginPref.set(false);
                                mImportStartedPref.set(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // False sends onPostExecute into RESTART; that refresh is queued behind the import
                // request on the single-worker executor, so it runs after the started flag is set
                // when the request succeeded.
                return false;
            }

            return true;
        }

        /**
         * Edits the given list in place: while an import runs, playlists from this source are
         * removed. A default imported playlist sets both default flags whether or not it is
         * removed. The in-progress state is read once before the loop.
         */
        public void onPlaylistsDownloaded(List playlists) {
            final boolean flag = isInProgress();

            final Iterator iterator = playlists.iterator();
            while (iterator.hasNext()) {
                Playlist p = (Playlist) iterator.next();
                if (isImported(p)) {
                    if (flag)
                        iterator.remove();

                    if (isDefault(p))
                        mHasDefaultPlaylistShadow = mHasDefaultPlaylist = true;
                }
            }
        }

        /**
         * Returns true when any of the four fields differs, which drives the poll delay. Marks the
         * state actual and keeps the started pref equal to isInProgress, so a later download knows
         * to poll before requesting playlists.
         */
        public boolean update(ImportProgress.Response response) {
            boolean changed = mImportedCount != response.imported || mStatus != response.status
                    || mImportScheduled != response.taskExists || mTotalCount != response.total;

            mImportedCount = response.imported;
            mStatus = response.status;
            mImportScheduled = response.taskExists;
            mTotalCount = response.total;
            mActual = true;

            if (mImportStartedPref.get() != isInProgress())
                mImportStartedPref.set(isInProgress());

            return changed;
        }

        public int getImportedCount() {
            return mImportedCount;
        }

        public ImportProgress.Status getStatus() {
            return mStatus;
        }

        public int getTotalCount() {
            return mTotalCount;
        }

        public boolean isActual() {
            return mActual;
        }

        /**
         * pending and progress count as running; nothing and done count only while a task is
         * scheduled. Any other status throws.
         */
        public boolean isInProgress() {
            switch (mStatus) {
                case pending:
                case progress:
                    return true;
                case nothing:
                case done:
                    return mImportScheduled;
                default:
                    throw new IllegalArgumentException();
            }
        }

        public boolean hasDefaultPlaylist() {
            return mHasDefaultPlaylist;
        }

        /**
         * Does nothing unless an import runs; then the title becomes the importing label and the
         * tags are replaced by one tag showing imported and total counts.
         */
        public void setPlaylistName(Context context, Playlist playlist) {
            if (!isInProgress())
                return;

            final String playlistImporting = context.getString(R.string.loc_playlist_importing);
            final String playlistTagImporting = context.getString(R.string.loc_playlist_tag_importing, getImportedCount(), getTotalCount());

            playlist.setTitle(playlistImporting);
            playlist.tags.clear();
            playlist.tags.add(new Tag(playlistTagImporting, "-1"));
        }

        abstract EventType eventType();

        abstract ImportRequest getImportRequest();

        abstract ImportProgress getProgressRequest();

        protected abstract String userId();

        protected abstract boolean isImported(final Playlist p);

        abstract boolean isDefault(final Playlist p);
    }

    @SuppressWarnings("unchecked")
    static class LoadTask extends AsyncTask<Void, Void, Collection> {
        final MyMusicDataProvider provider;

        LoadTask(MyMusicDataProvider provider) {
            this.provider = provider;
        }

        @Override
        protected Collection doInBackground(Void... objects) {
            return Playlist.TABLE.getAllOrdered();
        }

        @Override
        protected void onPostExecute(Collection playlists) {
            super.onPostExecute(playlists);

            if (provider.mLoadTask == null)
                return;

            provider.mLoadTask = null;
            provider.mPlaylists.clear();
            provider.mPlaylists.addAll(playlists);
            provider.mPlaylistsCount = playlists.size();
            provider.onMyPlaylistCollectionChanged(EventType.LOADING_COMPLETE);
            provider.refresh(false);

        }
    }

    /**
     * Read-only view of the provider's loading flags.
     */
    public static final class LoadingState {
        final MyMusicDataProvider provider;

        LoadingState(MyMusicDataProvider provider) {
            this.provider = provider;
        }

        public boolean isFailed() {
            return provider.mFailed;
        }

        public boolean isPlaylistsFirstPageReady() {
            return !provider.mPlaylists.isEmpty();
        }

        /**
         * Ready only when no load or download runs and the last attempt didn't fail; a
         * NOT_MODIFIED result counts as ready.
         */
        public boolean isPlaylistsReady() {
            return !provider.mFailed && provider.mDownloadPlaylistsTask == null && provider.mLoadTask == null;
        }

        public boolean isLoading() {
            return isLoadingPlaylists() || isLoadingTracks();
        }

        public boolean isLoadingTracks() {
            return provider.mDownloadTrackListTask != null;
        }

        public boolean isLoadingPlaylists() {
            return provider.mDownloadPlaylistsTask != null || provider.mLoadTask != null;
        }
    }

    public interface MyPlaylistsListener {
        void onMyPlaylistCollectionChanged(EventType change);
    }

    /**
     * One delayed status poll for an import source. The counter captured at construction lets only
     * the newest scheduled poll send its request; older ones return FAIL and do nothing. An I/O
     * failure maps to TRY_AGAIN.
     */
    static class RefreshImportStatusTask extends AsyncTask<Void, Void, Result> {

        private final int mTaskCounter;
        final MyMusicDataProvider provider;

        private final ImportState mImportContext;

        public RefreshImportStatusTask(MyMusicDataProvider provider, ImportState importContext) {
            this.provider = provider;
            mImportContext = importContext;
            mTaskCounter = ++mImportContext.mRefreshTaskCounter;
        }

        @Override
        protected Result doInBackground(Void... params) {
            if (mImportContext.mRefreshTaskCounter == mTaskCounter) {
                try {
                    // Changed maps to SUCCESS and unchanged to FAIL; the next poll, if any, is
                    // already scheduled inside refreshImportStatusSync.
                    return provider.refreshImportStatusSync(mImportContext) ? Result.SUCCESS : Result.FAIL;
                } catch (IOException e) {
                    return Result.TRY_AGAIN;
                } catch (Exception ex) {
                    MwUtils.handleException(ex, true);
                }
            }
            return Result.FAIL;
        }

        /**
         * After a change, an import that is no longer running makes the provider store null and 0
         * through onMyMusicDownloaded and start a refresh; listeners then get the source's event.
         * TRY_AGAIN waits for connectivity, FAIL does nothing.
         */
        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            switch (result) {
                case SUCCESS:
                    if (!mImportContext.isInProgress()) {
                        Preferences.onMyMusicDownloaded(null, 0);
                        provider.refresh(false);
                    }
                    provider.onMyPlaylistCollectionChanged(mImportContext.eventType());
                    break;
                case TRY_AGAIN:
                    provider.pendingRefresh();
                    break;
            }
        }
    }

    /**
     * RESTART starts a new refresh, NOT_MODIFIED keeps current data, TRY_AGAIN retries once the
     * network is back.
     */
    enum Result { SUCCESS, FAIL, RESTART, NOT_MODIFIED, TRY_AGAIN }

    /**
     * Writes the playlist order from a copy taken at construction, then records the uid captured
     * at construction as owner of the saved data; load() compares it with the current uid to
     * decide whether to read the table.
     */
    static class SavePlaylistsTask extends AsyncTask<Void, Void, Void> {

        final MyMusicDataProvider provider;
        private final PreferenceString mPref;
        private final String mUid;
        private final ArrayList mDataToSave;

        public SavePlaylistsTask(MyMusicDataProvider provider, final ArrayList originDataSource) {
            this.provider = provider;
            mDataToSave = new ArrayList(originDataSource);
            mUid = Preferences.getAuthUid();
            mPref = Prefs.SAVED_PLAYLISTS_OWNER;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            if (mPref != null) {
                Playlist.TABLE.saveOrder(mDataToSave);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void o) {
            super.onPostExecute(o);

            if (mPref != null && mPref == Prefs.SAVED_PLAYLISTS_OWNER)
                mPref.set(mUid);
        }

    }
}
