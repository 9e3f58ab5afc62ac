/*
 * Wraps a RecyclerView adapter and appends one footer row: an error row with retry when showError
 * is set, otherwise a loading row while pending is set. Binding the loading row, or an inner row
 * within prefetchThreshold of the end, posts LoadMoreRunnable through a Handler, which asks the
 * host for more data. loadScheduled limits this to one posted request until updateState or
 * setPending(true) clears it.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanberen.hlplib.utils.AndroidUtils;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.screen.followers.FriendsAdapter2;
import ru.pelraro.mymusic.screen.music.PlaylistAdapter;
import ru.pelraro.mymusic.screen.music.PlaylistAdapter2;

/**
 * Отображает footer, который обозначает подгрузку данных. Расстанавливает {@link ActivityHost#notifyDataChanged()}.
 */
public class PrefetchFooterAdapter extends RecyclerView.Adapter {

    private static final int PENDING_LAYOUT = R.layout.item_pending;
    private static final int ERROR_LAYOUT = R.layout.item_error;

    protected final Context context;
    protected final RecyclerView.Adapter innerAdapter;
    protected final ActivityHost host;
    /**
     * Chosen by the inner adapter's class; 0 turns off prefetch from inner rows, leaving only the
     * loading row to trigger loads.
     */
    private final int prefetchThreshold;
    protected final int pendingLayoutId;
    private final int errorLayoutId;
    /**
     * Set when a request is posted, cleared by updateState and setPending(true); LoadMoreRunnable
     * rechecks it before calling the host.
     */
    boolean loadScheduled;

    private final Handler handler;
    private final LoadMoreRunnable loadMoreRunnable;

    /** Показывать загрузку */
    protected boolean pending = false;
    /** Показывать ошибку с кнопкой retry */
    private boolean showError;

    public PrefetchFooterAdapter(Context context,
                          RecyclerView.Adapter innerAdapter,
                          ActivityHost host,
                          int pendingLayoutId,
                          int errorLayoutId) {
        this.context = context;
        this.innerAdapter = (RecyclerView.Adapter) AndroidUtils.identity(innerAdapter);
        this.host = host;
        this.prefetchThreshold = computePrefetchThreshold(context, innerAdapter);
        this.pendingLayoutId = pendingLayoutId;
        this.errorLayoutId = errorLayoutId;
        // This adapter's row count depends on the inner count, so inner changes must reach it.
        this.innerAdapter.registerAdapterDataObserver(new PrefetchDataObserver(this));

        // A Handler made with no arguments uses the current thread's Looper, so the adapter must
        // be built on a thread that has one, normally the main thread.
        handler = new Handler();
        loadMoreRunnable = new LoadMoreRunnable(this);

    }

    public PrefetchFooterAdapter(Context context, RecyclerView.Adapter innerAdapter, ActivityHost host) {
        this(context, innerAdapter, host, PENDING_LAYOUT, ERROR_LAYOUT);
    }

    private static int computePrefetchThreshold(Context context, RecyclerView.Adapter innerListAdapter) {
        if (innerListAdapter instanceof TrackListAdapter) {
            return context.getResources().getInteger(R.integer.track_prefetch_threshold);
        }
        else if (innerListAdapter instanceof PlaylistAdapter2 || innerListAdapter instanceof PlaylistAdapter) {
            return context.getResources().getInteger(R.integer.playlist_prefetch_threshold);
        }
        else if (innerListAdapter instanceof FriendsAdapter2) {
            return context.getResources().getInteger(R.integer.user_prefetch_threshold);
        }
        else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer view types are their layout ids, so the inner adapter must not use those ids as
        // its own view types.
        if (viewType == pendingLayoutId) {
            return new PendingViewHolder(LayoutInflater.from(context).inflate(pendingLayoutId, parent, false));
        }
        else if (viewType == errorLayoutId) {
            return new ErrorViewHolder(LayoutInflater.from(context).inflate(errorLayoutId, parent, false), new RetryClickListener(this));
        }
        else {
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isPendingPosition(position)) {
            if (shouldLoadMore()) {
                scheduleLoad();
            }
        }
        else if (isErrorPosition(position)) {
            // do nothing
        }
        else {
            innerAdapter.onBindViewHolder(holder, position);

            // With 20 inner rows and a threshold of 5, binding any position from 15 to 19
            // schedules a load.
            if (shouldLoadMore() && prefetchThreshold > 0 && position >= innerAdapter.getItemCount() - prefetchThreshold) {
                scheduleLoad();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the inner rows can be a footer; error wins over pending, and
        // with neither set it falls back to the inner adapter.
        return position == innerAdapter.getItemCount()
                ? showError
                    ? errorLayoutId
                    : isPending()
                        ? pendingLayoutId
                        : innerAdapter.getItemViewType(position)
                : innerAdapter.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return !isPending() && !showError ? innerAdapter.getItemCount() : 1 + innerAdapter.getItemCount();
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    /** Показывать загрузку */
    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        if (this.pending != pending) {
            this.pending = pending;
            if (pending) {
                // Turning pending on starts a new load cycle, so a request from the last one no
                // longer blocks scheduling.
                loadScheduled = false;
            }
            notifyDataSetChanged();
        }
    }

    /** Показывать ошибку с кнопкой retry */
    public void setShowError(boolean showError) {
        // Only stores the flag; updateState calls it before setPending so the following refresh
        // sees it.
        this.showError = showError;
    }

    public void updateState(boolean pending, boolean showError) {
        // Cleared first so the next bind or retry can schedule a fresh request.
        loadScheduled = false;
        setShowError(showError);
        setPending(pending);
    }

    final boolean isPendingPosition(int position) {
        return getItemViewType(position) == pendingLayoutId;
    }

    final boolean isErrorPosition(int position) {
        return getItemViewType(position) == errorLayoutId;
    }

    final boolean shouldLoadMore() {
        // Prefetch and retry both go through this check, so a load is scheduled only while pending
        // is on and none is already posted.
        return pending && !loadScheduled && host != null;
    }

    final void scheduleLoad() {
        loadScheduled = true;
        handler.post(loadMoreRunnable);
    }
}
