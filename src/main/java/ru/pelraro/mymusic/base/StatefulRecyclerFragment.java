package ru.pelraro.mymusic.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanberen.hlplib.utils.Utils;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.tracklist.ActivityHost;
import ru.pelraro.mymusic.base.tracklist.PrefetchFooterAdapter;
import ru.pelraro.mymusic.base.tracklist.Expandable;

/**
 * A Fragment that manages a particular {@link RecyclerView} that can
 * display PRELOADER, EMPTY, DATA or FAIL states in response to calls
 */
@Deprecated
public abstract class StatefulRecyclerFragment extends PlayerBindingFragment implements ActivityHost {

    public static final int STATE_PRELOADER = 0;
    public static final int STATE_EMPTY = 1;
    public static final int STATE_FAIL = 2;
    public static final int STATE_DATA = 3;

    /**
     * Starting value of mState. It matches no case in setState, so the first setState call always
     * runs and hides no view.
     */
    @SuppressWarnings("WeakerAccess") protected static final int STATE_UNKNOWN = -1;

    /**
     * The only task posted here is the focus request. onDestroyView removes it so it cannot run
     * after mList is cleared.
     */
    private final Handler mHandler = new Handler();

    RecyclerView mList;
    @SuppressWarnings("WeakerAccess") protected View mEmptyLayout, mFailLayout;

    private ProgressBar mProgressBar;
    private SwipeRefreshLayout mSwipeLayout;
    private View mStatefulHelperLayout;

    private Button mEmptyRetryButton, mFailRetryButton;
    private ImageView mEmptyImage, mFailImage;
    private TextView mEmptyTextView, mFailTextView;

    private RecyclerView.Adapter mAdapter;
    private boolean mRefreshEnabled;

    /**
     * @return PullToRefresh layout is enabled
     */
    public boolean isRefreshEnabled() {
        return mRefreshEnabled;
    }

    /**
     * Set PullToRefresh layout enabled or disabled
     */
    public void setRefreshEnabled(boolean refreshEnabled) {
        this.mRefreshEnabled = refreshEnabled;
        if (mSwipeLayout != null) {
            mSwipeLayout.setEnabled(refreshEnabled);
        }
    }

    /**
     * Changed only by setState. It stays STATE_UNKNOWN until the first call.
     */
    private int mState = STATE_UNKNOWN;

    private final Runnable mRequestFocus = new Runnable() {
        @Override
        public void run() {
            // Dereferences mList, so it must never run after onDestroyView has nulled the list.
            mList.focusableViewAvailable(mList);
        }
    };

    /**
     * While false, an adapter without data still shows STATE_DATA. While true, leaving STATE_DATA
     * does not hide the data view.
     */
    private boolean mShowEmptyView = false;

    /**
     * Only onChanged is overridden, so item-range notifications do not re-evaluate the state.
     * Animation is used only while the view has a window token.
     */
    private final RecyclerView.AdapterDataObserver mAdapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (getView() != null) {
                boolean windowHasFocus = getView().getWindowToken() != null;
                setStateBasedOnDataAvailability(windowHasFocus);
            }
        }
    };

    private final View.OnClickListener mRetryClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            refresh();
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ensureList();
    }

    @Override
    public void onDestroyView() {
        // Remove the pending focus request before clearing mList, because that runnable
        // dereferences it.
        mHandler.removeCallbacks(mRequestFocus);
        // A null mList makes the next ensureList rebind every view member from the new hierarchy.
        mList = null;
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mAdapterObserver);
        }
        mAdapter = null;
        // initViews hides every state view of the new hierarchy, so the next setState must run.
        mState = STATE_UNKNOWN;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering for CONNECTIVITY_ACTION delivers the current sticky broadcast at once.
        // Resetting the flag makes the receiver skip that first delivery.
        mIsBroadcastFired = false;
        MusicApp.getInstance().registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onPause() {
        // Must use the same application context that onResume registered with, so each register is
        // paired with an unregister.
        MusicApp.getInstance().unregisterReceiver(mConnectivityReceiver);
        super.onPause();
    }

    boolean mIsBroadcastFired;

    private BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The first delivery after onResume only sets the flag.
            if (!mIsBroadcastFired) {
                mIsBroadcastFired = true;
            } else {
                // True when EXTRA_NO_CONNECTIVITY is false or absent.
                boolean isNoNetwork = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

                RecyclerView.Adapter adapter = getListAdapter();
                boolean isDataEmpty = false;
                // Uses the same emptiness rule as setStateBasedOnDataAvailability. A null adapter
                // counts as empty.
                if (adapter instanceof Expandable) {
                    Expandable a = (Expandable) adapter;
                    if (!a.hasMore()) {
                        isDataEmpty = true;
                    }
                } else {
                    isDataEmpty = adapter == null || adapter.getItemCount() == 0;
                }

                // A reload starts only while the views are bound and the adapter has nothing to
                // show.
                if (isNoNetwork && isDataEmpty && mList != null) {
                    refresh();
                }

            }
        }
    };

    /**
     * Get the RecyclerView with the view hierarchy of the list.
     *
     * @return The RecyclerView instance.
     */
    public RecyclerView getRecyclerView() {
        // Binds the view members on first use. Throws IllegalStateException if the fragment's view
        // does not exist yet.
        ensureList();
        return mList;
    }

    /**
     * @param useWrapper обернуть ли адаптер в {@link PrefetchFooterAdapter}
     */
    @SuppressWarnings("WeakerAccess")
    public void setListAdapter(RecyclerView.Adapter adapter, boolean useWrapper) {
        // Detach from the previous adapter first so its notifications no longer change this
        // fragment's state.
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mAdapterObserver);
        }
        if (adapter != null) {
            // An adapter that is already an PrefetchFooterAdapter is not wrapped a second time.
            // The observer goes on whatever ends up in mAdapter.
            if (useWrapper && !(adapter instanceof PrefetchFooterAdapter)) {
                mAdapter = createAdapterWrapper(adapter);
            } else {
                mAdapter = adapter;
            }

            mAdapter.registerAdapterDataObserver(mAdapterObserver);
            // Without a bound list the adapter is only stored and no state is chosen.
            if (mList != null) {
                mList.setAdapter(mAdapter);
                setStateBasedOnDataAvailability(true);
            }
        } else {
            if (mList != null) {
                mList.setAdapter(null);
            }
            mAdapter = null;
            // A null adapter means there is no data yet, so the preloader is shown.
            setState(STATE_PRELOADER, true);
        }
    }

    /**
     * Создание обёртки для адаптера, поумолчанию - {@link PrefetchFooterAdapter}
     * @param adapter - устанавливаемый адаптер
     * @return обёртка для adapter
     */
    public PrefetchFooterAdapter createAdapterWrapper(RecyclerView.Adapter adapter) {
        return new PrefetchFooterAdapter(getActivity(), adapter, this);
    }

    /**
     * @return текущий адаптер, без обёртки
     */
    public RecyclerView.Adapter getListAdapter() {
        // Callers get the adapter they passed in, not the wrapper.
        return mAdapter instanceof PrefetchFooterAdapter ? ((PrefetchFooterAdapter) mAdapter).getInnerAdapter() : mAdapter;
    }

    public void setListAdapter(RecyclerView.Adapter adapter) {
        // The one-argument form always wraps.
        setListAdapter(adapter, true);
    }

    public PrefetchFooterAdapter getAdapterWrapper() {
        return mAdapter instanceof PrefetchFooterAdapter ? (PrefetchFooterAdapter) mAdapter : null;
    }

    /**
     * вызывает метод onRefresh
     */
    public void refresh() {
        // Without a view the call is dropped entirely and onRefresh is not invoked.
        if (getView() != null) {
            ensureList();
            // The preloader is shown without animation before the subclass starts loading.
            setState(STATE_PRELOADER, false);
            onRefresh(false);
        }
    }

    /**
     * Обработчик вызова {@link SwipeRefreshLayout.OnRefreshListener} или кнопки "Повторить"
     *
     * @param swipe <code>true</code> - вызван из SwipeRefreshLayout, <code>false</code> - не из него
     *              (refresh()). Можно использовать для предупреждения, для показа диалога и пр.
     */
    public void onRefresh(boolean swipe) {

    }

    @Override
    public void notifyDataChanged() {}

    @Override
    public Context getContext() {
        // This is the hosting activity, so it is null while the fragment is detached.
        return getActivity();
    }

    /**
     * Сообщает адаптеру что пагинация закончилась. Если адаптер не обёрнут в PrefetchFooterAdapter, будет игнорирован
     *
     * @param isSuccess статус загрузки
     */
    public void appendComplete(boolean isSuccess) {
        if (mAdapter instanceof PrefetchFooterAdapter) {
            ((PrefetchFooterAdapter) mAdapter).updateState(isSuccess, false);
        }
    }

    /**
     * Останавливает анимацию обновления
     */
    public void refreshComplete() {
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
    }

    /**
     * Set the text to display when the list is empty.
     * This is for views defined with R.id.emptyText
     */
    public void setEmptyText(int resid) {
        // Requires a created view and an R.id.emptyText view in the layout. Otherwise this throws.
        // The other setters below follow the same rule for their ids.
        ensureList();
        mEmptyTextView.setText(resid);
    }

    /**
     * Set the text to display when the list is empty.
     * This is for views defined with R.id.emptyText
     */
    public void setEmptyText(CharSequence text) {
        ensureList();
        mEmptyTextView.setText(text);
    }

    /**
     * Set the text to display when the list fails.
     * This is for views defined with R.id.failText
     */
    public void setFailText(int resid) {
        ensureList();
        mFailTextView.setText(resid);
    }

    /**
     * Set the text to display when the list fails.
     * This is for views defined with R.id.failText
     */
    public void setFailText(CharSequence text) {
        ensureList();
        mFailTextView.setText(text);
    }

    /**
     * Set the image to display when the list is empty.
     * This is for views defined with R.id.emptyImage
     */
    public void setEmptyImage(int resid) {
        ensureList();
        mEmptyImage.setImageResource(resid);
    }

    /**
     * Set the image to display when the list fails.
     * This is for views defined with R.id.failImage
     */
    public void setFailImage(int resid) {
        ensureList();
        mFailImage.setImageResource(resid);
    }

    /**
     * Показывать ли стандартные кнопки повторения загрузки.
     * По умолчанию <code>true</code>
     */
    @SuppressWarnings("WeakerAccess")
    protected boolean hasRetryButtons() {
        return true;
    }

    /**
     * View, который будет отображается при {@link #STATE_DATA}. Если в вашем фрагменте отображение списка осуществляется
     * другим View, то переопределите данный метод для возврата именно этого View
     */
    protected View getDataView() {
        return mList;
    }

    /**
     * Внутренний метод, проверяет сущестующие view, инициализирует их. Переопределение нецелесообразно
     */
    protected void ensureList() {
        // Binding runs once per view hierarchy, with mList as the marker. A layout without
        // R.id.list therefore rebinds on every call.
        if (mList == null) {
            View root = getView();
            if (root == null) {
                throw new IllegalStateException("Content view not yet created");
            }

            // Members must be assigned before initViews, which reads them.
            assignViewMembers(root);

            initViews(root);

            // Let the list take focus once it is attached.
            mHandler.post(mRequestFocus);
        }
    }

    /**
     * Переопределение небходимо, если вы изменили разметку фрагмента, заменили стандартные компоненты на свои, изменили
     * структуру стандартных компонентов, или если вы используете {@link ru.pelraro.mymusic.base.adapter.SectionsAdapter},
     * который уже является {@link RecyclerView.Adapter}
     * @param root корневое разметка. Рекомендуется кастовать к {@link ViewGroup}
     */
    @SuppressLint("WrongViewCast")
    @SuppressWarnings({"ConstantConditions", "CastCanBeRemovedNarrowingVariableType"})
    protected void assignViewMembers(View root) {
        mList = (RecyclerView) root.findViewById(R.id.list);

        mSwipeLayout = (SwipeRefreshLayout) root.findViewById(R.id.layout_swipe);
        if (mSwipeLayout != null) {
            mSwipeLayout.setOnRefreshListener(new SwypeRefreshListener(this));
            // Overwrites any earlier setRefreshEnabled value whenever the layout contains a swipe
            // layout.
            mRefreshEnabled = true;
        }
        mProgressBar = (ProgressBar) root.findViewById(R.id.progressContainer);

        mEmptyLayout = root.findViewById(R.id.empty);
        mEmptyImage = (ImageView) root.findViewById(R.id.emptyImage);
        mEmptyTextView = (TextView) root.findViewById(R.id.emptyText);
        mEmptyRetryButton = (Button) root.findViewById(R.id.emptyRetryButton);
        // Layouts without an R.id.empty container use the bare empty text view for STATE_EMPTY.
        if (mEmptyLayout == null) {
            mEmptyLayout = mEmptyTextView;
        }

        mFailLayout = root.findViewById(R.id.fail);
        mFailTextView = (TextView) root.findViewById(R.id.failText);
        mFailImage = (ImageView) root.findViewById(R.id.failImage);
        mFailRetryButton = (Button) root.findViewById(R.id.failRetryButton);

        mStatefulHelperLayout = root.findViewById(R.id.listContainer);

    }

    /**
     * Устанавливает отступы "заглушки". Первый параметр - верхний отступ, второй - нижний
     */
    protected void setStatefulHelperMargins(int top, int bottom) {
        if (mStatefulHelperLayout != null) {
            // The cast assumes the container's parent gives it margin layout params. With any
            // other kind, this throws ClassCastException.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mStatefulHelperLayout.getLayoutParams();
            params.bottomMargin = bottom;
            params.topMargin = top;
            mStatefulHelperLayout.setLayoutParams(params);
        }
    }

    /**
     * Дополнительные действия по инициализации view, и установка их текущего состояния. Вызывается в самом конце
     * ensureList. Общего назначения переопределение не требуется
     *
     * @param root корневое разметка. Рекомендуется кастовать к {@link ViewGroup}
     */
    @SuppressWarnings("WeakerAccess")
    protected void initViews(View root) {
        // Every state view starts hidden. setState makes the view for the current state visible.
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
            root.findViewById(R.id.emptyRetryButton).setOnClickListener(mRetryClick);
            root.findViewById(R.id.failRetryButton).setOnClickListener(mRetryClick);
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * Устанавливает текущее состояние. При этом предыдущее состояние вдёргивается, появляется новое для соответствующего
     * ему View
     *
     * @param state   state to set this with
     * @param animate <code>true</code> - применить анимацию при скрытии/появлении view
     */
    public void setState(int state, boolean animate) {
        // Repeating the current state does nothing, so running animations are not restarted.
        if (state != mState) {
            View currentView = null;
            View newView = null;
            switch (mState) {
                case STATE_PRELOADER:
                    // With a swipe layout, the preloader is the swipe spinner rather than a
                    // separate view, so no view is hidden.
                    if (mSwipeLayout == null) {
                        currentView = mProgressBar;
                    } else {
                        mSwipeLayout.setRefreshing(false);
                    }
                    break;
                case STATE_EMPTY:
                    currentView = mEmptyLayout;
                    break;
                case STATE_FAIL:
                    currentView = mFailLayout;
                    break;
                case STATE_DATA:
                    if (!mShowEmptyView) {
                        currentView = getDataView();
                    }
                    break;
            }

            switch (state) {
                case STATE_PRELOADER:
                    if (mSwipeLayout == null) {
                        newView = mProgressBar;
                    } else {
                        mSwipeLayout.setRefreshing(true);
                    }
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

            // If the old and new states map to the same view, it stays visible instead of being
            // hidden and shown again.
            if (currentView != null && currentView != newView) {
                // Animations need the activity, so they run only while the fragment is added.
                // Otherwise pending animations are cleared so the change shows at once.
                if (animate && isAdded()) {
                    currentView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                } else {
                    currentView.clearAnimation();
                }
                currentView.setVisibility(View.GONE);
            }
            if (newView != null) {
                // The view is made visible before the fade-in starts so the animation is drawn.
                newView.setVisibility(View.VISIBLE);
                if (animate && isAdded()) {
                    newView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                } else {
                    newView.clearAnimation();
                }
            }

            mState = state;
        }
    }

    //TODO пересмотреть здесь и в StatefulCollectionFragment
    /**
     * Возвращет текущее состояние
     * @return текущее состояние
     */
    public int getState() {
        return mState;
    }

    /**
     * @return показывать ли пустое вью?
     */
    public boolean isShowEmptyView() {
        return mShowEmptyView;
    }

    /**
     * @param showEmptyView whether to show the empty view.
     */
    public void setShowEmptyView(boolean showEmptyView) {
        mShowEmptyView = showEmptyView;
    }

    /**
     * Выбирает состояние фрагмента по наличию данных в адаптере
     */
    final void setStateBasedOnDataAvailability(boolean animate) {
        // Without an adapter nothing changes. setListAdapter(null) has already shown the
        // preloader.
        if (mAdapter != null) {
            boolean hasData = true;
            RecyclerView.Adapter adapter = getListAdapter();
            if (adapter == null) {
                hasData = false;
            } else if (adapter instanceof Expandable) {
                Expandable a = (Expandable) adapter;
                if (!a.hasMore()) {
                    hasData = false;
                }
            } else {
                if (adapter.getItemCount() == 0) {
                    hasData = false;
                }
            }
            if (mShowEmptyView && !hasData) {
                // No data with a network and Wi-Fi-only turned off gives EMPTY. Any other case
                // gives FAIL.
                if (Utils.isNetworkAvailable(getActivity()) && !Preferences.isWifiOnly()) {
                    setState(STATE_EMPTY, animate);
                } else {
                    setState(STATE_FAIL, animate);
                }
            } else {
                setState(STATE_DATA, animate);
            }
        }
    }

    /**
     * @return {@link android.widget.TextView} которая отображается например для нулевого результата
     */
    public TextView getEmptyTextView() {
        return mEmptyTextView;
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }
}
