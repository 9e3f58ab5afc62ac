/*
 * Deprecated base fragment that switches a list screen between progress, empty, failed and content
 * views around a RecyclerView, optionally inside a SwipeRefreshLayout. Views are looked up lazily
 * by ensureViews the first time something needs them, which also wires the retry buttons to
 * reload2 and swipe gestures to onRefresh. setAdapter can wrap the adapter in a
 * PrefetchFooterAdapter and derives the state from the inner adapter's contents; switchState hides
 * the old view and shows the new one, fading if asked. While resumed, a player service callback
 * reloads an empty list once the service connects.
 */
package ru.pelraro.mymusic.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanberen.hlplib.utils.AndroidUtils;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.tracklist.ActivityHost;
import ru.pelraro.mymusic.base.tracklist.Expandable;
import ru.pelraro.mymusic.base.tracklist.PrefetchFooterAdapter;
import ru.pelraro.mymusic.service.player.PlayerService;
import ru.pelraro.mymusic.service.player.ServiceStatusCallback;

@Deprecated
public abstract class ListStateFragment extends PlayerBindingFragment implements ActivityHost {
    /**
     * STATE_NONE means nothing has been shown since the view was created, so the first switch has
     * no view to hide.
     */
    protected static final int STATE_NONE = -1;
    public static final int STATE_PROGRESS = 0;
    public static final int STATE_EMPTY = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_CONTENT = 3;

    protected View failView;
    protected View emptyView;

    /**
     * Package-private so that FocusListRunnable and PlayerStateListener2 can read it; null also
     * means the views have not been looked up yet, which is what ensureViews tests.
     */
    RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    private SwipeRefreshLayout swipeLayout;
    private ProgressBar progressBar;
    private TextView emptyText;
    private TextView failText;
    private ImageView emptyImage;
    private ImageView failImage;
    private Button retryButton1;
    private Button retryButton2;
    private View statefulHelpers;

    private final Handler focusHandler = new Handler();
    private final Runnable focusRunnable;

    private int state = STATE_NONE;
    private boolean swipeEnabled;
    /**
     * When true, leaving STATE_CONTENT does not hide the content view, so it stays visible
     * alongside the empty, failed or progress views.
     */
    private boolean contentFlag = false;
    private final View.OnClickListener retryClickListener;
    private final ServiceStatusCallback playerListener;

    /**
     * The listeners are created once per fragment, so the same instances can later be removed: the
     * focus runnable with removeCallbacks and the player callback with removeStatusCallback.
     */
    public ListStateFragment() {
        retryClickListener = this::onRetryClicked;
        playerListener = new PlayerStateListener2(this);
        focusRunnable = new FocusListRunnable(this);
    }

    private void onRetryClicked(View view) {
        reload2();
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        if (swipeLayout != null) {
            swipeLayout.setEnabled(enabled);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ensureViews();
    }

    @Override
    public void onDestroyView() {
        // Pending focus posts are dropped and recyclerView is nulled so that ensureViews looks the
        // views up again for the next view. Resetting state makes the first switch on the new view
        // hide nothing.
        focusHandler.removeCallbacks(focusRunnable);
        recyclerView = null;
        adapter = null;
        state = STATE_NONE;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed and removed in onPause, so reloads triggered by the
        // service happen only on a resumed fragment.
        PlayerService.addStatusCallback(playerListener);
    }

    @Override
    public void onPause() {
        PlayerService.removeStatusCallback(playerListener);
        super.onPause();
    }

    public RecyclerView getRecyclerView() {
        ensureViews();
        return recyclerView;
    }

    /**
     * A non-null adapter is wrapped when afterContent is true and it is not already a
     * PrefetchFooterAdapter, so it is never wrapped twice. It is attached, and the state derived,
     * only if the views have been looked up; otherwise it is just stored. A null adapter detaches
     * the list and shows progress with animation.
     */
    public void setAdapter(RecyclerView.Adapter adapter, boolean afterContent) {
        if (adapter != null) {
            this.adapter = afterContent && !(adapter instanceof PrefetchFooterAdapter) ?
                    new PrefetchFooterAdapter(getActivity(), adapter, this) : adapter;
            if (recyclerView != null) {
                recyclerView.setAdapter(this.adapter);
                updateState(true);
            }
        } else {
            if (recyclerView != null) {
                recyclerView.setAdapter(null);
            }
            this.adapter = null;
            switchState(STATE_PROGRESS, true);
        }
    }

    /**
     * Unwraps the footer adapter so callers see the subclass's own adapter; null when none is set.
     */
    public RecyclerView.Adapter getBaseAdapter() {
        return (adapter instanceof PrefetchFooterAdapter) ? ((PrefetchFooterAdapter) adapter).getInnerAdapter()
                : adapter;
    }

    @Override
    public void notifyDataChanged() {
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        setAdapter(adapter, true);
    }

    public PrefetchFooterAdapter getStatefulAdapter() {
        return (adapter instanceof PrefetchFooterAdapter) ? (PrefetchFooterAdapter) adapter : null;
    }

    /**
     * Does nothing without a view. Otherwise it shows progress without animation, then asks the
     * subclass to reload with isLocal false, whereas a swipe passes true.
     */
    public void reload2() {
        if (getView() != null) {
            ensureViews();
            switchState(STATE_PROGRESS, false);
            onRefresh(false);
        }
    }

    public void onRefresh(boolean isLocal) {

    }

    public void setStatefulLoading(boolean loading) {
        if (adapter instanceof PrefetchFooterAdapter) {
            ((PrefetchFooterAdapter) adapter).updateState(loading, false);
        }
    }

    public void stopRefresh() {
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Each text and image setter below looks the views up first, so it works before any other
     * access, but throws from ensureViews if the view does not exist yet.
     */
    public void setEmptyText(int resId) {
        ensureViews();
        emptyText.setText(resId);
    }

    public void setEmptyText(CharSequence value) {
        ensureViews();
        emptyText.setText(value);
    }

    public void setFailText(int resId) {
        ensureViews();
        failText.setText(resId);
    }

    public void setFailText(CharSequence value) {
        ensureViews();
        failText.setText(value);
    }

    public void setEmptyImage(int resId) {
        ensureViews();
        emptyImage.setImageResource(resId);
    }

    public void setFailImage(int resId) {
        ensureViews();
        failImage.setImageResource(resId);
    }

    protected boolean isRetryVisible() {
        return true;
    }

    /**
     * Subclasses may return another view to show and hide for STATE_CONTENT instead of the list.
     */
    protected View getContentView() {
        return recyclerView;
    }

    /**
     * Runs findViews and setupViews once per view hierarchy, keyed on recyclerView being null,
     * then posts the focus request to run on a later pass of the main loop.
     */
    protected void ensureViews() {
        if (null == recyclerView) {
            final View view = getView();
            if (view == null) {
                throw new IllegalStateException("Content view not yet created");
            }
            findViews(view);
            setupViews(view);
            focusHandler.post(focusRunnable);
        }
    }

    /**
     * Any id may be missing from the layout, leaving its field null. A found SwipeRefreshLayout
     * turns swipe on and routes pulls to onRefresh(true). Without an empty_layout, the empty text
     * view itself serves as the empty view.
     */
    @SuppressLint("WrongViewCast")
    protected void findViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_swipe);
        if (swipeLayout != null) {
            swipeLayout.setOnRefreshListener(new SwipeRefreshListener(this));
            swipeEnabled = true;
        }
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        emptyView = view.findViewById(R.id.empty_layout);
        emptyImage = (ImageView) view.findViewById(R.id.image_empty);
        emptyText = (TextView) view.findViewById(R.id.empty_text);
        retryButton1 = (Button) view.findViewById(R.id.retry_button_1);
        if (emptyView == null) {
            emptyView = emptyText;
        }
        failView = view.findViewById(R.id.fail_layout);
        failText = (TextView) view.findViewById(R.id.fail_text);
        failImage = (ImageView) view.findViewById(R.id.image_fail);
        retryButton2 = (Button) view.findViewById(R.id.retry_button_2);
        statefulHelpers = view.findViewById(R.id.stateful_helpers);
    }

    /**
     * The layout params of stateful_helpers must be MarginLayoutParams; nothing happens when the
     * layout lacks that view.
     */
    protected void setHelpersMargins(int top, int bottom) {
        if (statefulHelpers != null) {
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) statefulHelpers.getLayoutParams();
            layoutParams.bottomMargin = bottom;
            layoutParams.topMargin = top;
            statefulHelpers.setLayoutParams(layoutParams);
        }
    }

    /**
     * Every state view starts hidden, so that only switchState makes one visible.
     */
    protected void setupViews(View view) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (failView != null) {
            failView.setVisibility(View.GONE);
        }
        try {
            view.findViewById(R.id.retry_button_1).setOnClickListener(retryClickListener);
            view.findViewById(R.id.retry_button_2).setOnClickListener(retryClickListener);
        } catch (NullPointerException e) {

        }
    }

    /**
     * Does nothing when value equals the current state. Otherwise it hides the old state's view,
     * unless that view is null or is also the new one, then shows the new view. With a swipe
     * layout, the progress state toggles the refresh spinner instead of a view. Fades run only
     * when animate is set and the fragment is added; otherwise any running animation is cleared.
     * Example: going from STATE_PROGRESS to STATE_CONTENT with a swipe layout stops refreshing,
     * hides nothing and shows the content view.
     */
    public void switchState(int value, boolean animate) {
        if (value != state) {
            final View viewToHide;
            switch (state) {
            case STATE_PROGRESS:
                if (swipeLayout == null) {
                    viewToHide = progressBar;
                } else {
                    viewToHide = null;
                    swipeLayout.setRefreshing(false);
                }
                break;
            case STATE_EMPTY:
                viewToHide = emptyView;
                break;
            case STATE_FAILED:
                viewToHide = failView;
                break;
            case STATE_CONTENT:
                viewToHide = !contentFlag ? getContentView() : null;
                break;
            default:
                viewToHide = null;
                break;
            }
            final View viewToShow;
            switch (value) {
            case STATE_PROGRESS:
                if (swipeLayout == null) {
                    viewToShow = progressBar;
                } else {
                    viewToShow = null;
                    swipeLayout.setRefreshing(true);
                }
                break;
            case STATE_EMPTY:
                viewToShow = emptyView;
                if (retryButton1 != null) {
                    // The retry button is shown or hidden per isRetryVisible each time this state
                    // is entered.
                    retryButton1.setVisibility(isRetryVisible() ? View.VISIBLE : View.GONE);
                }
                break;
            case STATE_FAILED:
                viewToShow = failView;
                if (retryButton2 != null) {
                    retryButton2.setVisibility(isRetryVisible() ? View.VISIBLE : View.GONE);
                }
                break;
            case STATE_CONTENT:
                viewToShow = getContentView();
                break;
            default:
                viewToShow = null;
                break;
            }
            if (viewToHide != null && viewToHide != viewToShow) {
                if (animate && isAdded()) {
                    final Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
                    viewToHide.startAnimation(fadeOut);
                } else {
                    viewToHide.clearAnimation();
                }
                viewToHide.setVisibility(View.GONE);
            }
            if (viewToShow != null) {
                viewToShow.setVisibility(View.VISIBLE);
                if (animate && isAdded()) {
                    final Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
                    viewToShow.startAnimation(fadeIn);
                } else {
                    viewToShow.clearAnimation();
                }
            }
            // Recorded even when no view could be shown, so a repeated call with the same value is
            // a no-op.
            state = value;
        }
    }

    public int getState() {
        return state;
    }

    public boolean getContentFlag() {
        return contentFlag;
    }

    public void setContentFlag(boolean contentFlag) {
        this.contentFlag = contentFlag;
    }

    /**
     * Acts only when an adapter is set. The inner adapter counts as empty when it is null, when an
     * Expandable reports no more items, or when a plain adapter has zero items. An empty list
     * shows the failed view if there is no network or AppPreferences.isWifiOnly() is true, and the
     * empty view otherwise; e.g. an empty list on a connected device with wifi-only off gives
     * STATE_EMPTY.
     */
    protected void updateState(boolean animate) {
        if (adapter != null) {
            final RecyclerView.Adapter baseAdapter = getBaseAdapter();
            final boolean empty = (baseAdapter == null) ||
                                          ((baseAdapter instanceof Expandable) ? !((Expandable) baseAdapter).hasMore() :
                                          (baseAdapter.getItemCount() == 0));
            if (empty) {
                if (!AndroidUtils.isNetworkConnected(getActivity()) || AppPreferences.isWifiOnly()) {
                    switchState(STATE_FAILED, animate);
                } else {
                    switchState(STATE_EMPTY, animate);
                }
            } else {
                switchState(STATE_CONTENT, animate);
            }
        }
    }

    public TextView getEmptyText() {
        return emptyText;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

}
