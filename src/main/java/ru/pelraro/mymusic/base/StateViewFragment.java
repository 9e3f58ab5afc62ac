/*
 * Switches a fragment's layout between content views and helper views for the loading, empty,
 * failure and no-connection states. attachView resolves the subclass's collected content view ids
 * and the helper views, and onViewCreated wires the retry buttons to reload. setState stores the
 * state, refreshes visibility through updateViews once the view exists and notifies the listener.
 * The state is saved and restored across recreation, starting at LOADING, and a player-service
 * connection while in NO_CONNECTION triggers a reload.
 */
package ru.pelraro.mymusic.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanberen.hlplib.utils.AndroidUtils;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.service.player.PlayerService;
import ru.pelraro.mymusic.utils.AppUtils;

public abstract class StateViewFragment extends PlayerBindingFragment {

    private static final String STATE_KEY = AppUtils.getPrefKey(StateViewFragment.class, "STATE");
    /**
     * Shared by every instance: attachView fills it through collectViewIds and clears it before
     * returning, so it is empty between calls. Entries must be Integer view ids.
     */
    private static final ArrayList viewIdsToFind = new ArrayList(8);
    /* package */ ViewState state;
    /**
     * Content views built from the collected ids and visible only in the DATA state; an entry is
     * null when its id is not found in the layout.
     */
    private View[] stateViews;
    // loading
    private ProgressBar progressBar;
    // empty
    private View emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private Button retryButton1;
    // fail
    private View failLayout;
    private ImageView failImage;
    private TextView failText;
    private Button retryButton2;
    // no connection
    private View noConnectionLayout;
    private ImageView noConnectionImage;
    private TextView noConnectionText;
    private Button retryButton3;
    private View statefulHelpers;
    private StateListener stateListener;
    /**
     * True when setLoadingVisible(false) hid the progress bar; LOADING then shows the helper area
     * without it.
     */
    private boolean loadingHidden;

    /**
     * Uses INVISIBLE rather than GONE, so hidden views keep their layout space; null views are
     * skipped.
     */
    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
    private final StateNetworkListener playerListener = new StateNetworkListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // A fresh fragment starts in LOADING, which DataStateFragment checks to decide on its
            // first reload.
            setState(ViewState.LOADING);
        } else {
            setState((ViewState) savedInstanceState.getSerializable(STATE_KEY));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_KEY, state);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The connection callback is registered only while the fragment is resumed.
        PlayerService.addStatusCallback(playerListener);
    }

    @Override
    public void onPause() {
        PlayerService.removeStatusCallback(playerListener);
        super.onPause();
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        if (view == null) {
            stateViews = null;
        } else {
            // Subclasses add their content view ids here; ids missing from the layout give null
            // entries.
            collectViewIds(viewIdsToFind);
            stateViews = new View[viewIdsToFind.size()];
            int i;
            for (i = 0; i < stateViews.length; i++) {
                stateViews[i] = view.findViewById((Integer) viewIdsToFind.get(i));
            }
            viewIdsToFind.clear();
        }
        statefulHelpers = AndroidUtils.findViewOrNull(view, R.id.stateful_helpers);
        progressBar = (ProgressBar) AndroidUtils.findViewOrNull(view, R.id.progress_bar);
        emptyLayout = AndroidUtils.findViewOrNull(view, R.id.empty_layout);
        // Empty-state children are looked up only when the empty layout exists and are reset to
        // null otherwise; the fail layout below follows the same rule.
        if (emptyLayout != null) {
            emptyImage = (ImageView) AndroidUtils.findViewOrNull(view, R.id.image_empty);
            emptyText = (TextView) AndroidUtils.findViewOrNull(view, R.id.empty_text);
            retryButton1 = (Button) AndroidUtils.findViewOrNull(view, R.id.retry_button_1);
        } else {
            emptyImage = null;
            emptyText = null;
            retryButton1 = null;
        }
        failLayout = AndroidUtils.findViewOrNull(view, R.id.fail_layout);
        if (failLayout != null) {
            failImage = (ImageView) AndroidUtils.findViewOrNull(view, R.id.image_fail);
            failText = (TextView) AndroidUtils.findViewOrNull(view, R.id.fail_text);
            retryButton2 = (Button) AndroidUtils.findViewOrNull(view, R.id.retry_button_2);
        } else {
            failImage = null;
            failText = null;
            retryButton2 = null;
        }
        // The no-connection views are looked up even when their layout is absent.
        noConnectionLayout = AndroidUtils.findViewOrNull(view, R.id.no_connection_layout);
        noConnectionImage = (ImageView) AndroidUtils.findViewOrNull(view, R.id.image_no_connection);
        noConnectionText = (TextView) AndroidUtils.findViewOrNull(view, R.id.no_connection_text);
        retryButton3 = (Button) AndroidUtils.findViewOrNull(view, R.id.retry_button_3);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One listener serves all three retry buttons; buttons absent from the layout are skipped.
        View.OnClickListener clickListener = new RetryClickListener(this);
        if (retryButton1 != null) {
            retryButton1.setOnClickListener(clickListener);
        }
        if (retryButton2 != null) {
            retryButton2.setOnClickListener(clickListener);
        }
        if (retryButton3 != null) {
            retryButton3.setOnClickListener(clickListener);
        }
        // Shows the state restored in onCreate, since setState skips updateViews until
        // isViewCreated is true.
        updateViews();
    }

    public abstract void collectViewIds(Collection collection);

    public void setEmptyImage(int resId) {
        emptyImage.setImageResource(resId);
    }

    public void setEmptyText(int resId) {
        emptyText.setText(resId);
    }

    public void setEmptyText(CharSequence text) {
        emptyText.setText(text);
    }

    public void setFailText(CharSequence text) {
        failText.setText(text);
    }

    public void setFailImage(int resId) {
        failImage.setImageResource(resId);
    }

    public void setFailText(int resId) {
        failText.setText(resId);
    }

    public void setRetry2Visible(boolean visible) {
        setVisible(retryButton2, visible);
    }

    public void setRetry1Visible(boolean visible) {
        setVisible(retryButton1, visible);
    }

    public void setNoConnectionImage(int resId) {
        noConnectionImage.setImageResource(resId);
    }

    public void setNoConnectionText(int resId) {
        noConnectionText.setText(resId);
    }

    /**
     * Replaces the reload listener that onViewCreated set with a custom action.
     */
    public void setRetry1Action(int textId, View.OnClickListener listener) {
        retryButton1.setText(textId);
        retryButton1.setOnClickListener(listener);
    }

    public void setRetry2Action(int textId, View.OnClickListener listener) {
        retryButton2.setText(textId);
        retryButton2.setOnClickListener(listener);
    }

    public void onReload() {
    }

    public void reload() {
        // In DATA the current content stays visible during the reload, and any other state
        // switches to LOADING; for example FAIL becomes LOADING, then onReload runs.
        if (state != ViewState.DATA) {
            setState(ViewState.LOADING);
        }
        onReload();
    }

    public boolean isProgressSuppressed() {
        return loadingHidden;
    }

    /**
     * Hides the progress bar of the LOADING state for lists that fill at once.
     */
    public void setLoadingVisible(boolean visible) {
        loadingHidden = !visible;
        // Before the view exists the flag is only stored, and updateViews applies it later.
        if (isViewCreated()) {
            updateViews();
        }
    }

    public ViewState getState() {
        return state;
    }

    public void setState(ViewState state) {
        if (state == null) {
            throw new InvalidParameterException("State can not be null");
        }
        this.state = state;
        if (isViewCreated()) {
            updateViews();
        }
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Requires attachView to have set stateViews from a non-null view.
     */
    public void updateViews() {
        boolean isData;

        isData = state == ViewState.DATA;
        for (View view : stateViews) {
            setVisible(view, isData);
        }
        // The helper container is shown in every state except DATA, and the individual helper
        // views are updated only in those states.
        setVisible(this.statefulHelpers, !isData);
        if (!isData) {
            // Exactly one helper view matches each non-DATA state: EMPTY leaves only emptyLayout
            // visible, for example, and LOADING with progress suppressed leaves none.
            setVisible(progressBar, state == ViewState.LOADING && !isProgressSuppressed());
            setVisible(emptyLayout, state == ViewState.EMPTY);
            setVisible(failLayout, state == ViewState.FAIL);
            setVisible(noConnectionLayout, state == ViewState.NO_CONNECTION);
        }
    }
}
