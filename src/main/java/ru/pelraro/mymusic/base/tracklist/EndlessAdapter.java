/*
 * Wraps a ListAdapter and posts a single load task to a Handler once a bound position reaches the
 * wrapped list's last item while loading is on. After a post, finishLoading must be called before
 * another post can happen. Every real change of the loading flag made through setLoading notifies
 * observers.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import ru.pelraro.mymusic.R;

/**
 * An adapter wrapper that requests more data when the end of the wrapped list is reached.
 */
public abstract class EndlessAdapter extends BaseAdapter {

    private static final int PENDING_LAYOUT = R.layout.item_pending;

    protected final ListAdapter wrappedAdapter;
    protected int pendingLayoutRes;
    protected boolean loading = false;
    protected ActivityHost host;
    protected Handler handler;
    protected Context context;

    protected View pendingView;

    private Runnable loadMoreTask = new AdapterNotifier(this);

    private boolean loadRequested;

    public EndlessAdapter(Context context, ListAdapter adapter, ActivityHost host) {
        this(context, adapter, host, PENDING_LAYOUT);
    }

    public EndlessAdapter(Context context, ListAdapter adapter, ActivityHost host, int pendingLayoutRes) {
        super();
        this.context = context;
        this.wrappedAdapter = adapter;
        this.host = host;
        // new Handler() binds to the constructing thread's Looper, so build this adapter on such a
        // thread; the load task runs there.
        this.handler = new Handler();
        this.pendingLayoutRes = pendingLayoutRes;

        wrappedAdapter.registerDataSetObserver(new AdapterDataObserver(this));
    }

    protected void maybeLoadMore(int position) {
        // With 20 wrapped items, positions 19 and beyond qualify; an empty wrapped list makes
        // every position qualify, since the bound is -1.
        if (host != null && loading && !loadRequested && position >= (wrappedAdapter.getCount() - 1)) {
            loadRequested = true;
            handler.post(loadMoreTask);
        }
    }

    public ListAdapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        if (this.loading != loading) {
            this.loading = loading;
            notifyDataSetChanged();
        }
    }

    public void finishLoading(boolean hasMore) {
        loadRequested = false;
        setLoading(hasMore);
    }

    /**
     * Drops every callback and message on this handler, including a posted load task, but leaves
     * loadRequested set until finishLoading.
     */
    public void cancelPending() {
        // Remove pending Runnables
        handler.removeCallbacksAndMessages(null);
    }

}
