/*
 * Hosts an adapter-backed list that switches between progress, empty, fail and list modes, with
 * optional swipe-to-refresh. ensureContentView binds the views lazily, using a null listView as
 * its trigger, and onDestroyView unbinds them. Adapter changes reach updateVisibleMode through a
 * registered observer, which picks the mode from the adapter's contents. setMode then hides the
 * exiting view and shows the entering one, fading them when forced. Retry clicks and
 * player-service connection events both lead to reloadList, which shows progress and calls the
 * onRefresh hook.
 */
package ru.pelraro.mymusic.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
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
import ru.pelraro.mymusic.service.player.PlayerService;
import ru.pelraro.mymusic.service.player.ServiceStatusCallback;
import ru.pelraro.mymusic.utils.UiUtils;

@Deprecated
public abstract class LegacyListFragment extends PlayerBindingFragment implements SwipeRefreshLayout.OnRefreshListener, ActivityHost {

    /**
     * Display modes for setMode; each one selects the progress bar, the empty layout, the fail
     * layout or the state target view.
     */
    public static final int PROGRESS_MODE = 0;
    public static final int EMPTY_MODE = 1;
    public static final int FAIL_MODE = 2;
    public static final int LIST_MODE = 3;
    /**
     * Nothing is shown yet; onDestroyView resets to it so the next setMode always performs a
     * transition.
     */
    protected static final int NO_MODE = -1;
    /**
     * Divisors for getPageHeight: portrait uses TABLET_HEIGHT_RATIO, other orientations use
     * PHONE_HEIGHT_RATIO.
     */
    private static final double PHONE_HEIGHT_RATIO = 1.7;
    private static final double TABLET_HEIGHT_RATIO = 2.0;
    /**
     * Runs focusRunnable after binding; onDestroyView removes any pending posts.
     */
    private final Handler focusHandler = new Handler();
    /**
     * Package-visible for the helper listeners; null means the views are not bound, which
     * ensureContentView uses as its trigger.
     */
    AbsListView listView;
    public View emptyLayout;
    protected View failLayout;
    private ImageView emptyImage;
    private ProgressBar progressBar;
    private ImageView failImage;
    private TextView emptyText;
    private Button retryButton1;
    private Button retryButton2;
    private TextView failText;
    private ListAdapter adapter;
    private SwipeRefreshLayout swipeLayout;
    /**
     * bindViews sets this to true when a swipe layout exists; setSwipeEnabled can change it later.
     */
    private boolean swipeEnabled;
    private View statefulHelpers;
    private final AdapterView.OnItemClickListener itemClickListener = new ItemClickForwarder(this);
    private int currentMode = NO_MODE;
    private final Runnable focusRunnable = new FocusRunnable(this);
    private boolean animationEnabled = true;
    private final DataSetObserver adapterObserver = new AdapterChangeObserver(this);
    private final View.OnClickListener retryClickListener = new EmptyClickListener(this);
    private final ServiceStatusCallback playerListener = new PlayerCallbackListener(this);

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    /**
     * Before the views are bound only the flag is stored, and bindViews later resets it to true
     * whenever a swipe layout is found.
     */
    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        if (swipeLayout != null) {
            swipeLayout.setEnabled(enabled);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ensureContentView();
    }

    @Override
    public void onDestroyView() {
        // Pending focus work is dropped first, because FocusRunnable dereferences listView, which
        // is nulled next.
        focusHandler.removeCallbacks(focusRunnable);
        listView = null;
        if (adapter != null) {
            // Unregistering stops adapter changes from reaching updateVisibleMode for a view that
            // no longer exists; pending endless loads are cancelled too.
            adapter.unregisterDataSetObserver(adapterObserver);
            if (adapter instanceof EndlessAdapter) {
                ((EndlessAdapter) adapter).cancelPending();
            }
            adapter = null;
        }
        // Reset so a recreated view gets a full mode transition, even to the same mode.
        currentMode = NO_MODE;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Player-service connection events reach this fragment only between onResume and onPause.
        PlayerService.addStatusCallback(playerListener);
    }

    @Override
    public void onPause() {
        PlayerService.removeStatusCallback(playerListener);
        super.onPause();
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onDetach() {
        // Cancels pending endless loading if an adapter is still held at detach.
        if (adapter instanceof EndlessAdapter) {
            ((EndlessAdapter) adapter).cancelPending();
        }
        super.onDetach();
    }

    @Override
    public void notifyDataChanged() {
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
    }

    /**
     * Binds the views on demand, so it throws IllegalStateException when called before the
     * fragment has a view.
     */
    public void setSelection(int position) {
        ensureContentView();
        listView.setSelection(position);
    }

    public int getSelectedPosition() {
        ensureContentView();
        return listView.getSelectedItemPosition();
    }

    public AbsListView getListView() {
        ensureContentView();
        return listView;
    }

    @Override
    public Context getContext() {
        // Returns the hosting activity, which is null while the fragment is detached.
        return getActivity();
    }

    /**
     * Swaps the list adapter and moves the change observer from the old adapter to the new one.
     */
    public void setAdapter(ListAdapter newAdapter, boolean useInterceptingAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(adapterObserver);
        }
        if (newAdapter != null) {
            // Wrapping is skipped when the adapter is already an EndlessAdapter, and when the
            // caller passes false.
            adapter = useInterceptingAdapter && !(newAdapter instanceof EndlessAdapter)
                    ? new ExtraItemAdapter(getActivity(), newAdapter, this) : newAdapter;
            adapter.registerDataSetObserver(adapterObserver);
            // Without bound views the adapter is only stored here.
            if (listView != null) {
                listView.setAdapter(adapter);
                // Forced, so the switch to empty or list mode fades in.
                updateVisibleMode(true);
            }
        } else {
            if (listView != null) {
                listView.setAdapter(null);
            }
            adapter = null;
            // Clearing the adapter shows the progress bar, faded in.
            setMode(PROGRESS_MODE, true);
        }
    }

    public ListAdapter getAdapter() {
        // Callers see the inner adapter when an EndlessAdapter wraps it; any other adapter,
        // including null, comes back as stored.
        return adapter instanceof EndlessAdapter ? ((EndlessAdapter) adapter).getWrappedAdapter() : adapter;
    }

    public void setAdapter(ListAdapter newAdapter) {
        // Defaults to wrapping the adapter.
        setAdapter(newAdapter, true);
    }

    public EndlessAdapter getWrapperAdapter() {
        return adapter instanceof EndlessAdapter ? ((EndlessAdapter) adapter) : null;
    }

    public void reloadList() {
        // Does nothing without a view; otherwise it shows progress without animation and then
        // calls the onRefresh hook, which is empty here.
        if (getView() != null) {
            ensureContentView();
            setMode(PROGRESS_MODE, false);
            onRefresh();
        }
    }

    public void setLoading(boolean isLoading) {
        // Only an EndlessAdapter receives the loading result; other adapters ignore it.
        if (adapter instanceof EndlessAdapter) {
            ((EndlessAdapter) adapter).finishLoading(isLoading);
        }
    }

    public void stopRefreshing() {
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
        }
    }

    public void setEmptyText(int textId) {
        ensureContentView();
        emptyText.setText(textId);
    }

    public void setEmptyText(CharSequence text) {
        ensureContentView();
        emptyText.setText(text);
    }

    public void setEmptyImage(int resId) {
        emptyImage.setImageResource(resId);
    }

    public void setFailImage(int resId) {
        failImage.setImageResource(resId);
    }

    public void setFailText(int textId) {
        ensureContentView();
        failText.setText(textId);
    }

    public void setFailText(CharSequence text) {
        ensureContentView();
        failText.setText(text);
    }

    public void setRetryVisibility(int visibility) {
        retryButton1.setVisibility(visibility);
    }

    protected boolean isRetryVisible() {
        return true;
    }

    protected View getStateTargetView() {
        return listView;
    }

    protected void ensureContentView() {
        // Binding happens while listView is null; onDestroyView clears it so the next view is
        // bound again.
        if (listView == null) {
            View view = getView();
            if (view == null) {
                throw new IllegalStateException("Content view not yet created");
            }
            bindViews(view);
            initViews(view);
            // Focus is reported from the handler's queue rather than during binding.
            focusHandler.post(focusRunnable);
        }
    }

    @SuppressLint({"WrongViewCast"})
    protected void bindViews(View view) {
        listView = (AbsListView) view.findViewById(R.id.list);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_swipe);
        if (swipeLayout != null) {
            swipeLayout.setOnRefreshListener(this);
            // Resets the swipeEnabled flag to true, replacing any value set before binding.
            swipeEnabled = true;
        }
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        emptyLayout = view.findViewById(R.id.empty_layout);
        emptyImage = (ImageView) view.findViewById(R.id.image_empty);
        emptyText = (TextView) view.findViewById(R.id.empty_text);
        retryButton1 = (Button) view.findViewById(R.id.retry_button_1);
        // Layouts without an empty_layout container use the empty text itself as the empty-mode
        // view.
        if (emptyLayout == null) {
            emptyLayout = emptyText;
        }
        failLayout = view.findViewById(R.id.fail_layout);
        failText = (TextView) view.findViewById(R.id.fail_text);
        failImage = (ImageView) view.findViewById(R.id.image_fail);
        retryButton2 = (Button) view.findViewById(R.id.retry_button_2);
        statefulHelpers = view.findViewById(R.id.stateful_helpers);
    }

    public void setMargins(int topMargin, int bottomMargin) {
        if (statefulHelpers != null) {
            // Requires the helpers view to have margin-capable layout params, or the cast fails.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) statefulHelpers.getLayoutParams();
            lp.bottomMargin = bottomMargin;
            lp.topMargin = topMargin;
            statefulHelpers.setLayoutParams(lp);
        }
    }

    public int getPageHeight() {
        // Example: a 1000-pixel list gives 500 in portrait (divided by 2.0) and 588 otherwise
        // (1000 / 1.7, truncated).
        return (int) (((double) getListView().getHeight()) / (UiUtils.isPortrait() ? TABLET_HEIGHT_RATIO : PHONE_HEIGHT_RATIO));
    }

    protected void initViews(View view) {
        // All helper views start hidden; setMode reveals the one that matches the current mode.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
        if (failLayout != null) {
            failLayout.setVisibility(View.GONE);
        }
        try {
            view.findViewById(R.id.retry_button_1).setOnClickListener(retryClickListener);
            view.findViewById(R.id.retry_button_2).setOnClickListener(retryClickListener);
        } catch (NullPointerException e) {
        }
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Switches the visible view from the current mode to the given mode and does nothing if the
     * two are equal. With force set and the fragment added, the exiting view fades out and the
     * entering view fades in; otherwise any running animations are cleared.
     */
    public void setMode(int mode, boolean force) {
        if (mode != currentMode) {
            final View exit;
            final View enter;
            switch (currentMode) {
                case PROGRESS_MODE:
                    exit = progressBar;
                    break;
                case EMPTY_MODE:
                    exit = emptyLayout;
                    break;
                case FAIL_MODE:
                    exit = failLayout;
                    break;
                case LIST_MODE:
                    // with animation enabled the list is not hidden when leaving list mode
                    if (animationEnabled) {
                        exit = null;
                        break;
                    } else {
                        exit = getStateTargetView();
                        break;
                    }
                default:
                    exit = null;
                    break;
            }
            switch (mode) {
                case PROGRESS_MODE:
                    enter = progressBar;
                    break;
                case EMPTY_MODE:
                    enter = emptyLayout;
                    // The retry button's visibility follows isRetryVisible, which is true unless a
                    // subclass overrides it.
                    if (retryButton1 != null) {
                        retryButton1.setVisibility(isRetryVisible() ? View.VISIBLE : View.GONE);
                        break;
                    }
                    break;
                case FAIL_MODE:
                    enter = failLayout;
                    if (retryButton2 != null) {
                        retryButton2.setVisibility(isRetryVisible() ? View.VISIBLE : View.GONE);
                        break;
                    }
                    break;
                case LIST_MODE:
                    enter = getStateTargetView();
                    break;
                default:
                    enter = null;
                    break;
            }
            // The exiting view is hidden only when it is not also the entering view, so a view
            // shared by both modes stays visible.
            if (!(exit == null || exit == enter)) {
                if (force && isAdded()) {
                    exit.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                } else {
                    exit.clearAnimation();
                }
                exit.setVisibility(View.GONE);
            }
            if (enter != null) {
                enter.setVisibility(View.VISIBLE);
                if (force && isAdded()) {
                    enter.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                } else {
                    enter.clearAnimation();
                }
            }
            // Recorded even when both views are null, so a repeat call with the same mode is a
            // no-op.
            currentMode = mode;
        }
    }

    public int getMode() {
        return currentMode;
    }

    public boolean isAnimationEnabled() {
        return animationEnabled;
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    /**
     * Picks the mode from the unwrapped adapter and does nothing while no adapter is set.
     */
    protected void updateVisibleMode(boolean force) {
        int adapterState;
        if (adapter != null) {
            ListAdapter realAdapter = getAdapter();
            if (realAdapter instanceof Expandable) {
                // An Expandable adapter shows list mode exactly when hasMore returns true,
                // whatever isEmpty would say.
                adapterState = ((Expandable) realAdapter).hasMore() ? LIST_MODE : EMPTY_MODE;
            } else {
                // Other adapters show empty mode when null or empty, and list mode otherwise.
                adapterState = realAdapter == null || realAdapter.isEmpty() ? EMPTY_MODE : LIST_MODE;
            }
            setMode(adapterState, force);
        }
    }

    public TextView getEmptyText() {
        return emptyText;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
