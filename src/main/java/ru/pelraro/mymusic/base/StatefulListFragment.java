/*
 * Base list fragment that shows exactly one of four state views over a list: a progress bar, an
 * empty layout, a fail layout or the data view, switching between them with optional fades. Views
 * are looked up lazily by ensureList, first from onViewCreated, and released in onDestroyView,
 * which also resets the state. setListAdapter may wrap the adapter in ExtraItemAdapter and
 * registers an observer so every data change recomputes the state from whether the unwrapped
 * adapter has data. refresh shows the preloader and calls the onRefresh hook; subclasses report
 * back through appendComplete and refreshComplete. Between onResume and onPause a connectivity
 * receiver refreshes the list when the connection returns while it holds no data.
 */
package ru.pelraro.mymusic.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.tracklist.ActivityHost;
import ru.pelraro.mymusic.base.tracklist.EndlessAdapter;
import ru.pelraro.mymusic.base.tracklist.ExtraItemAdapter;
import ru.pelraro.mymusic.base.tracklist.Expandable;
import ru.pelraro.mymusic.utils.UiUtils;
import android.content.Intent;

@Deprecated
public abstract class StatefulListFragment extends PlayerBindingFragment implements
        SwipeRefreshLayout.OnRefreshListener, ActivityHost
{
    /**
     * Divisors for getStateFullHelpersPadding, chosen by orientation: a list 1000 px high gives
     * 1000 / 2.0 = 500 in portrait and (int) (1000 / 1.7) = 588 in landscape.
     */
    private static final double PADDING_FACTOR_PORTRAIT = 2.0;
    private static final double PADDING_FACTOR_LANDSCAPE = 1.7;
    /**
     * Each state maps to one view in setState: progress bar, empty layout, fail layout and
     * getDataView(), in that order.
     */
    public static final int STATE_PRELOADER = 0;
    public static final int STATE_EMPTY = 1;
    public static final int STATE_FAIL = 2;
    public static final int STATE_DATA = 3;

    /**
     * Matches none of the public states, so the first setState after the views are created has no
     * old view to hide.
     */
    protected static final int STATE_UNKNOWN = -1;
    /**
     * Runs mRequestFocus after ensureList; the pending post is removed in onDestroyView before
     * mList is cleared.
     */
    private final Handler mHandler = new Handler();
    private final AdapterView.OnItemClickListener mOnClickListener = new ListItemClickForwarder(this);

    private int mState = STATE_UNKNOWN;

    /**
     * Falls back to mEmptyTextView when the layout has no empty_layout.
     */
    public View mEmptyLayout;
    protected View mFailLayout;
    AbsListView mList;

    private View mStatefulHelperLayout;
    private ProgressBar mProgressBar;

    private TextView mEmptyTextView;
    private ImageView mEmptyImage;
    private Button mEmptyRetryButton;

    private TextView mFailTextView;
    private ImageView mFailImage;

    /**
     * Set to true by assignViewMembers whenever a swipe layout is found.
     */
    private boolean mRefreshEnabled;

    private Button mFailRetryButton;

    private final Runnable mRequestFocus = new FocusRequest(this);
    /**
     * When true, leaving STATE_DATA does not hide the data view, so the empty or fail layout is
     * shown alongside the list.
     */
    private boolean mShowEmptyView = true;

    private ListAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private final DataSetObserver mAdapterObserver = new AdapterObserver(this);

    public boolean isRefreshEnabled() {
        return mRefreshEnabled;
    }

    /**
     * The flag is stored even before the views exist; the swipe layout is updated only once it has
     * been found.
     */
    public void setRefreshEnabled(boolean refreshEnabled) {
        mRefreshEnabled = refreshEnabled;
        if (mSwipeLayout != null) {
            mSwipeLayout.setEnabled(refreshEnabled);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so getView() returns the root that ensureList searches.
        ensureList();
    }

    /**
     * Hook called by ListItemClickForwarder for every click on a list row; empty by default.
     */
    public void onListItemClick(AdapterView adaperview, View v, int position, long id) {
    }

    @Override
    public void onDestroyView() {
        // Must come before mList is nulled, because FocusRequest dereferences mList when it runs.
        mHandler.removeCallbacks(mRequestFocus);
        // With mList null, the next ensureList finds the views again in the recreated layout.
        mList = null;
        if (mAdapter != null) {
            // Unregistering stops the observer from driving state changes on views that are being
            // destroyed; pending endless loads are cancelled as well.
            mAdapter.unregisterDataSetObserver(mAdapterObserver);
            if (mAdapter instanceof EndlessAdapter) {
                ((EndlessAdapter) mAdapter).cancelPending();
            }
        }
        mAdapter = null;
        // A recreated view therefore starts with every state view treated as new.
        mState = STATE_UNKNOWN;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on each resume so ConnectivityReceiver ignores the first broadcast delivered
        // after registration.
        mIsBroadcastFired = false;
        // Registered on the application instance and paired with the unregister in onPause.
        MusicApp.getInstance().registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onPause() {
        MusicApp.getInstance().unregisterReceiver(mConnectivityReceiver);
        super.onPause();
    }

    @Override
    public void onDetach() {
        // Acts only if mAdapter is still set, since onDestroyView already cancels and clears it.
        if (mAdapter instanceof EndlessAdapter) {
            ((EndlessAdapter) mAdapter).cancelPending();
        }
        super.onDetach();
    }

    /**
     * These accessors call ensureList, so they throw IllegalStateException while the fragment has
     * no view.
     */
    public void setSelection(int position) {
        ensureList();
        mList.setSelection(position);
    }

    public int getSelectedItemPosition() {
        ensureList();
        return mList.getSelectedItemPosition();
    }

    public AbsListView getListView() {
        ensureList();
        return mList;
    }

    /**
     * Binding to the list and choosing the state happen only once mList exists; before that the
     * adapter is only stored and observed.
     */
    public void setListAdapter(ListAdapter adapter, boolean endless) {
        boolean hadAdapter = mAdapter != null;
        if (hadAdapter) {
            mAdapter.unregisterDataSetObserver(mAdapterObserver);
        }
        if (adapter != null) {
            // With endless true, a plain adapter is wrapped in ExtraItemAdapter and an
            // EndlessAdapter is kept as it is; with endless false, the adapter is used unchanged.
            mAdapter = endless && !(adapter instanceof EndlessAdapter) ? new ExtraItemAdapter(getActivity(), adapter, this) : adapter;
            mAdapter.registerDataSetObserver(mAdapterObserver);
            if (mList != null) {
                mList.setAdapter(mAdapter);
                setStateBasedOnDataAvailability(true);
            }
        } else {
            if (mList != null) {
                mList.setAdapter(null);
            }
            mAdapter = null;
            // A null adapter means nothing to show yet, so the progress bar is displayed.
            setState(STATE_PRELOADER, true);
        }
    }

    public ListAdapter getListAdapter() {
        // Unwraps an EndlessAdapter so callers get back the adapter they passed in.
        return mAdapter instanceof EndlessAdapter ? ((EndlessAdapter) mAdapter).getWrappedAdapter() : mAdapter;
    }

    public void setListAdapter(ListAdapter adapter) {
        setListAdapter(adapter, true);
    }

    public EndlessAdapter getAdapterWrapper() {
        return mAdapter instanceof EndlessAdapter ? (EndlessAdapter) mAdapter : null;
    }

    /**
     * Entry point for the retry buttons and the connectivity receiver; it does nothing without a
     * view and shows the preloader without a fade before calling onRefresh.
     */
    public void refresh() {
        if (getView() != null) {
            ensureList();
            setState(STATE_PRELOADER, false);
            onRefresh();
        }
    }

    /**
     * Also the SwipeRefreshLayout callback, so a swipe reaches this hook directly without passing
     * through refresh.
     */
    public void onRefresh() {
    }

    public void notifyDataChanged() {
    }

    public Context getContext() {
        return getActivity();
    }

    /**
     * Forwards hasMore to the endless wrapper; it is a no-op for an adapter set with endless
     * false.
     */
    public void appendComplete(boolean hasMore) {
        if (mAdapter instanceof EndlessAdapter) {
            ((EndlessAdapter) mAdapter).finishLoading(hasMore);
        }
    }

    /**
     * Stops the swipe spinner; subclasses call it once their refresh has finished.
     */
    public void refreshComplete() {
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
    }

    public void setEmptyText(int resId) {
        ensureList();
        mEmptyTextView.setText(resId);
    }

    public void setEmptyText(CharSequence text) {
        ensureList();
        mEmptyTextView.setText(text);
    }

    /**
     * Unlike the text setters, this does not call ensureList, so the views must already have been
     * found.
     */
    public void setEmptyImage(int resId) {
        mEmptyImage.setImageResource(resId);
    }

    public void setFailImage(int resId) {
        mFailImage.setImageResource(resId);
    }

    public void setFailText(int resId) {
        ensureList();
        mFailTextView.setText(resId);
    }

    public void setFailText(CharSequence text) {
        ensureList();
        mFailTextView.setText(text);
    }

    public void setEmptyRetryButtonVisibility(int visibility) {
        mEmptyRetryButton.setVisibility(visibility);
    }

    /**
     * Read on every switch to STATE_EMPTY or STATE_FAIL; an override returning false hides both
     * retry buttons.
     */
    protected boolean hasRetryButtons() {
        return true;
    }

    /**
     * The view shown for STATE_DATA; subclasses may substitute another view.
     */
    protected View getDataView() {
        return mList;
    }

    /**
     * Runs the lookup at most once per view, because mList stays set until onDestroyView.
     */
    protected void ensureList() {
        if (mList == null) {
            View root = getView();
            if (root == null) {
                throw new IllegalStateException("Content view not yet created");
            }

            assignViewMembers(root);

            initViews(root);

            // Posting defers the focus request until after the current message on the handler's
            // thread.
            mHandler.post(mRequestFocus);
        }
    }

    /**
     * Suppresses the lint warning on casting the R.id.list view to AbsListView.
     */
    @SuppressLint("WrongViewCast")
    protected void assignViewMembers(View root) {
        mList = (AbsListView) root.findViewById(R.id.list);
        mSwipeLayout = (SwipeRefreshLayout) root.findViewById(R.id.fragment_swipe_refresh_layout);
        if (mSwipeLayout != null) {
            mSwipeLayout.setOnRefreshListener(this);
            mRefreshEnabled = true;
        }

        mProgressBar = (ProgressBar) root.findViewById(R.id.pb_progress);

        mEmptyLayout = root.findViewById(R.id.empty_layout);
        mEmptyImage = (ImageView) root.findViewById(R.id.empty_imageview);
        mEmptyTextView = (TextView) root.findViewById(R.id.empty_textview);
        mEmptyRetryButton = (Button) root.findViewById(R.id.empty_btn_retry);
        if (mEmptyLayout == null) {
            mEmptyLayout = mEmptyTextView;
        }

        mFailLayout = root.findViewById(R.id.fail_layout);
        mFailTextView = (TextView) root.findViewById(R.id.fail_textview);
        mFailImage = (ImageView) root.findViewById(R.id.fail_imageview);
        mFailRetryButton = (Button) root.findViewById(R.id.fail_btn_retry);

        mStatefulHelperLayout = root.findViewById(R.id.stateful_helper_layout);
    }

    public void setStatefulHelperMargins(int topMargin, int bottomMargin) {
        if (mStatefulHelperLayout != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mStatefulHelperLayout.getLayoutParams();
            lp.bottomMargin = bottomMargin;
            lp.topMargin = topMargin;
            mStatefulHelperLayout.setLayoutParams(lp);
        }
    }

    public int getStateFullHelpersPadding() {
        double divider = UiUtils.isPortrait() ? PADDING_FACTOR_PORTRAIT : PADDING_FACTOR_LANDSCAPE;
        return (int) (getListView().getHeight() / divider);
    }


    /**
     * Hides the three state views so that only setState makes one visible, and wires both retry
     * buttons to refresh.
     */
    protected void initViews(View root) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }

        if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(View.GONE);
        }
        if (mFailLayout != null) {
            mFailLayout.setVisibility(View.GONE);
        }

        try {
            View b = root.findViewById(R.id.empty_btn_retry);
            b.setOnClickListener(mRetryClick);

            b = root.findViewById(R.id.fail_btn_retry);
            b.setOnClickListener(mRetryClick);
        } catch (NullPointerException npe) {
            //button is not in the layout
        }

        mList.setOnItemClickListener(mOnClickListener);
    }

    private final View.OnClickListener mRetryClick = new RetryClick(this);

    /**
     * Does nothing if the state is unchanged. For example, going from STATE_DATA to STATE_EMPTY
     * with mShowEmptyView true leaves oldView null, so the list stays visible and the empty layout
     * fades in.
     */
    public void setState(int state, boolean animate) {
        if (state != mState) {
            View oldView = null;
            switch (mState) {
                case STATE_PRELOADER:
                    oldView = mProgressBar;
                    break;
                case STATE_EMPTY:
                    oldView = mEmptyLayout;
                    break;
                case STATE_FAIL:
                    oldView = mFailLayout;
                    break;
                case STATE_DATA:
                    if (!mShowEmptyView) {
                        oldView = getDataView();
                    }
                    break;
            }
            View newView = null;
            switch (state) {
                case STATE_PRELOADER:
                    newView = mProgressBar;
                    break;
                case STATE_EMPTY:
                    newView = mEmptyLayout;
                    if (mEmptyRetryButton != null) {
                        mEmptyRetryButton.setVisibility(hasRetryButtons() ? View.VISIBLE : View.GONE);
                    }
                    break;
                case STATE_FAIL:
                    newView = mFailLayout;
                    if (mFailRetryButton != null) {
                        mFailRetryButton.setVisibility(hasRetryButtons() ? View.VISIBLE : View.GONE);
                    }
                    break;
                case STATE_DATA:
                    newView = getDataView();
                    break;
            }
            // Skipped when both states resolve to the same view, so that view is not hidden and
            // then shown again.
            if (oldView != null && oldView != newView) {
                if (animate && isAdded()) {
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
                    oldView.startAnimation(anim);
                } else {
                    // Without a fade, any animation still running on the view is cleared.
                    oldView.clearAnimation();
                }
                oldView.setVisibility(View.GONE);
            }
            if (newView != null) {
                newView.setVisibility(View.VISIBLE);
                if (animate && isAdded()) {
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
                    newView.startAnimation(anim);
                } else {
                    newView.clearAnimation();
                }
            }
            // Recorded even when either view is null, so the next transition starts from this
            // state.
            mState = state;
        }
    }

    public int getState() {
        return mState;
    }

    public boolean isShowEmptyView() {
        return mShowEmptyView;
    }

    public void setShowEmptyView(boolean showEmptyView) {
        mShowEmptyView = showEmptyView;
    }

    /**
     * Does nothing without an adapter. An Expandable reports through hasMore, and other
     * adapters through isEmpty. With mShowEmptyView off, the state is always STATE_DATA.
     */
    protected void setStateBasedOnDataAvailability(boolean animate) {
        // The data check uses getListAdapter, so it judges the unwrapped adapter rather than the
        // endless wrapper.
        if (mAdapter != null) {
            boolean noData;
            final ListAdapter adapter = getListAdapter();
            if (adapter instanceof Expandable) {
                noData = !((Expandable) adapter).hasMore();
            } else {
                noData = adapter == null || adapter.isEmpty();
            }
            setState(mShowEmptyView && noData ? STATE_EMPTY : STATE_DATA, animate);
        }
    }

    public TextView getEmptyTextView() {
        return mEmptyTextView;
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    /**
     * Package-visible so ConnectivityReceiver can read and set it.
     */
    boolean mIsBroadcastFired;

    private BroadcastReceiver mConnectivityReceiver = new ConnectivityReceiver(this);

    /**
     * These static nested classes keep an explicit fragment reference instead of capturing the
     * instance implicitly.
     */
    static class ListItemClickForwarder
        implements AdapterView.OnItemClickListener
    {

        final StatefulListFragment fragment;

        ListItemClickForwarder(StatefulListFragment statefullistfragment)
        {
            fragment = statefullistfragment;
        }

        public void onItemClick(AdapterView adapterview, View view, int i, long l)
        {
            fragment.onListItemClick(adapterview, view, i, l);
        }
    }

    static class FocusRequest
        implements Runnable
    {

        final StatefulListFragment fragment;

        FocusRequest(StatefulListFragment statefullistfragment)
        {
            fragment = statefullistfragment;
        }

        public void run()
        {
            // Relies on mList being non-null, which holds because onDestroyView removes this
            // callback before clearing mList.
            fragment.mList.focusableViewAvailable(fragment.mList);
        }
    }

    static class AdapterObserver extends DataSetObserver
    {

        final StatefulListFragment fragment;

        AdapterObserver(StatefulListFragment statefullistfragment)
        {
            fragment = statefullistfragment;
        }

        public void onChanged()
        {
            // Ignored without a view; it fades only while the view is attached to a window, which
            // the non-null window token shows.
            if(fragment.getView() != null)
                fragment.setStateBasedOnDataAvailability(fragment.getView().getWindowToken() != null);
        }
    }

    static class RetryClick
        implements android.view.View.OnClickListener
    {

        final StatefulListFragment fragment;

        RetryClick(StatefulListFragment statefullistfragment)
        {
            fragment = statefullistfragment;
        }

        public void onClick(View view)
        {
            // Both retry buttons rerun the full refresh.
            fragment.refresh();
        }
    }

    static class ConnectivityReceiver extends BroadcastReceiver
    {

        final StatefulListFragment fragment;

        ConnectivityReceiver(StatefulListFragment statefullistfragment)
        {
            fragment = statefullistfragment;
        }

        public void onReceive(Context context, Intent intent)
        {
            // skip the first broadcast received after registration
            if(!fragment.mIsBroadcastFired)
            {
                // The first delivery after each registration only sets the flag.
                fragment.mIsBroadcastFired = true;
            } else
            {
                // "noConnectivity" is the ConnectivityManager extra that is true when connectivity
                // is lost; a missing extra counts as connected.
                boolean hasConnection = !intent.getBooleanExtra("noConnectivity", false);
                boolean noData;
                ListAdapter listadapter = fragment.getListAdapter();
                boolean adapterEmpty;
                // The same rule as setStateBasedOnDataAvailability: an Expandable without more
                // items, a null adapter or an empty adapter means no data.
                if(listadapter instanceof Expandable)
                    adapterEmpty = !((Expandable)listadapter).hasMore();
                else
                    adapterEmpty = listadapter == null || listadapter.isEmpty();
                noData = adapterEmpty;
                // Refreshes only if all three hold; a connected broadcast while the list already
                // shows items does nothing.
                if(hasConnection && noData && ((StatefulListFragment) (fragment)).mList != null)
                    fragment.refresh();
            }
        }
    }
}
