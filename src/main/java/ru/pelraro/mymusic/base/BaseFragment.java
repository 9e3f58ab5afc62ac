/*
 * Gives fragments two helper sets built on first attach. One is a ComponentManager with a
 * LoaderManager and TaskStore; the other is a LifeCycleManager with an ApiManager and
 * AsyncTaskManager. Attach, detach, state save and restore, resume, pause and destroy go to both
 * sets. Restore happens in two steps: the managers restore inside onCreate, while onRestoreState
 * and onViewRestored are posted to a Handler and run later. onShown fires from onResume or
 * setUserVisibleHint, whichever comes second, and isShowable gates it. Subclasses reach the
 * helpers through the getters and hook in through the empty callbacks.
 */
package ru.pelraro.mymusic.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lanberen.hlplib.api.ApiManager;
import com.lanberen.hlplib.loader.LoaderManager;
import com.lanberen.hlplib.threading.AsyncTaskManager;
import com.lanberen.hlplib.utils.LifeCycleManager;
import ru.pelraro.mymusic.api.ApiProgressDialogManager;
import ru.pelraro.mymusic.api.WaitDialogProvider;
import ru.pelraro.mymusic.utils.AppLog;
import ru.pelraro.mymusic.utils.AppUtils;

/**
 * Base fragment that owns a ComponentManager with its LoaderManager and TaskStore, forwards
 * lifecycle calls to it, and runs onRestoreState/onViewRestored through a Handler after the
 * current callback returns.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * These are the codes the handler callback switches on; its cases 1 and 2 must match these
     * values, or the restore hooks stop running.
     */
    private static final int MSG_CREATE = 1;
    private static final int MSG_VIEW_CREATED = 2;
    public static final String TAG = "BaseFragment";
    private LoaderManager apiClient;
    private ApiManager mApiManager;
    private AsyncTaskManager mAsyncTaskManager;
    private LifeCycleManager mLifeCycleManager;
    /**
     * Bundle key for the LifeCycleManager state, kept apart from lifeCycleManagerStateKey so the
     * two managers do not overwrite each other's entries in the same Bundle.
     */
    private static final String EXTRA_LIFE_CYCLE_MANAGER_STATE = AppUtils.getPrefKey(BaseFragment.class, "HANDLER_LIFE_CYCLE_MANAGER_STATE");
    private boolean created;
    private com.lanberen.hlplib.utils.ComponentManager lifeCycleManager;
    private String screenId;
    private com.lanberen.hlplib.task.TaskStore store;
    private boolean viewCreated;
    private boolean shown;
    private static final String lifeCycleManagerStateKey = AppUtils.getPrefKey(BaseFragment.class, "LIFE_CYCLE_MANAGER_STATE");
    /**
     * Built while the fragment is constructed, so it posts to the looper of the thread that
     * creates the fragment.
     */
    private final Handler handler = new Handler(new BaseFragmentHandlerCallback(this));

    @Override // android.support.v4.app.Fragment
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The helpers are built only on the first attach; a later attach after onDetach reuses the
        // same instances and just reattaches them to the new activity.
        if (this.lifeCycleManager == null) {
            this.apiClient = new LoaderManager(new WaitDialogProvider());
            this.store = new com.lanberen.hlplib.task.TaskStore();
            this.lifeCycleManager = new com.lanberen.hlplib.utils.ComponentManager(new BaseFragmentNavigator(this), this.apiClient, this.store);
            mApiManager = new ApiManager(new ApiProgressDialogManager());
            mAsyncTaskManager = new AsyncTaskManager();
            mLifeCycleManager = new LifeCycleManager(new BaseFragmentLifeCycleListener(this), mApiManager, mAsyncTaskManager);
        }
        this.lifeCycleManager.attach(activity);
        mLifeCycleManager.onAttach(activity);
        // The host must be a BaseActivity; any other activity makes this cast throw
        // ClassCastException.
        this.screenId = ((BaseActivity) activity).getScreenName();
    }

    @Override // android.support.v4.app.Fragment
    public void onDetach() {
        this.lifeCycleManager.detach();
        mLifeCycleManager.onDetach();
        super.onDetach();
    }

    @Override // android.support.v4.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.verbose(TAG, "[onCreate] " + getClass().getSimpleName(), new Object[0]);
        // Managers restore before created is set and before the message is posted, so
        // onRestoreState sees them already restored; on a fresh start the Bundle is null and
        // onRestoreState receives null.
        if (savedInstanceState != null) {
            this.lifeCycleManager.restoreState(lifeCycleManagerStateKey, savedInstanceState);
            mLifeCycleManager.onRestoreInstanceState(EXTRA_LIFE_CYCLE_MANAGER_STATE, savedInstanceState);
        }
        this.created = true;
        // Posted instead of called, so onRestoreState runs on a later pass of the looper, after
        // onCreate has returned.
        Message.obtain(this.handler, MSG_CREATE, savedInstanceState).sendToTarget();
    }

    @Override // android.support.v4.app.Fragment
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.lifeCycleManager.saveState(lifeCycleManagerStateKey, outState);
        mLifeCycleManager.onSaveInstanceState(EXTRA_LIFE_CYCLE_MANAGER_STATE, outState);
    }

    @Override // android.support.v4.app.Fragment
    public void onDestroy() {
        AppLog.verbose(TAG, "[onDestroy] " + getClass().getSimpleName(), new Object[0]);
        this.created = false;
        // Drops a restore message still queued, so onRestoreState does not run after destruction.
        this.handler.removeMessages(MSG_CREATE);
        this.lifeCycleManager.destroy();
        mLifeCycleManager.onDestroy();
        super.onDestroy();
    }

    @Override // android.support.v4.app.Fragment
    public void onStart() {
        AppLog.verbose(TAG, "[onStart] " + getClass().getSimpleName(), new Object[0]);
        super.onStart();
    }

    @Override // android.support.v4.app.Fragment
    public void onResume() {
        super.onResume();
        this.lifeCycleManager.resume();
        mLifeCycleManager.onResume();
        AppLog.verbose(TAG, "[onResume] " + getClass().getSimpleName(), new Object[0]);
        // Both orders end in onShown: here when the hint came first, in setUserVisibleHint when
        // the resume came first. Outside a pager the hint keeps its default of true, so the
        // fragment is shown on every resume.
        if (getUserVisibleHint() && isShowable()) {
            onShown();
        }
    }

    /**
     * A pager marks its current page visible; a page that is already resumed is shown at once,
     * otherwise onResume shows it.
     */
    @Override // android.support.v4.app.Fragment
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed() && isShowable()) {
            onShown();
        }
    }

    /**
     * False holds onShown back while the page is covered; the subclass calls it once uncovered.
     */
    protected boolean isShowable() {
        return true;
    }

    /**
     * Called each time the resumed fragment becomes visible to the user.
     */
    public void onShown() {
        this.shown = true;
    }

    /**
     * True once the fragment has been shown and while its view exists.
     */
    public boolean isViewReady() {
        return this.shown && this.viewCreated;
    }

    @Override // android.support.v4.app.Fragment
    public void onPause() {
        AppLog.verbose(TAG, "[onPause] " + getClass().getSimpleName(), new Object[0]);
        this.lifeCycleManager.pause();
        mLifeCycleManager.onPause();
        super.onPause();
    }

    @Override // android.support.v4.app.Fragment
    public void onStop() {
        AppLog.verbose(TAG, "[onStop] " + getClass().getSimpleName(), new Object[0]);
        super.onStop();
    }

    @Override // android.support.v4.app.Fragment
    public void onDestroyView() {
        AppLog.verbose(TAG, "[onDestroyView] " + getClass().getSimpleName(), new Object[0]);
        this.viewCreated = false;
        // Drops a queued view-restore message so onViewRestored does not run for a view that is
        // already gone.
        this.handler.removeMessages(MSG_VIEW_CREATED);
        // Passing null tells subclasses to let go of references into the destroyed view.
        attachView(null);
        super.onDestroyView();
    }

    @Override // android.support.v4.app.Fragment
    public void onViewCreated(View view, @android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppLog.verbose(TAG, "[onViewCreated] " + getClass().getSimpleName(), new Object[0]);
        this.viewCreated = true;
        // The message runs only after this method returns, so attachView(view) below reaches the
        // subclass before onViewRestored does.
        Message.obtain(this.handler, MSG_VIEW_CREATED, savedInstanceState).sendToTarget();
        attachView(view);
    }

    public void attachView(View rootView) {
    }

    public boolean isCreated() {
        return this.created;
    }

    public boolean isViewCreated() {
        return this.viewCreated;
    }

    @Override // android.support.v4.app.Fragment
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the ComponentManager is offered the result; when it returns true the result counts
        // as handled and super is skipped.
        if (!this.lifeCycleManager.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRestoreState(Bundle savedState) {
    }

    public void onViewRestored(Bundle savedState) {
    }

    public void refresh() {
    }

    /**
     * Called by the hosting screen right before it closes.
     */
    public void onReady() {
    }

    /**
     * Null until the first onAttach builds the helpers; the same holds for the other helper
     * getters.
     */
    public LoaderManager getApiClient() {
        return this.apiClient;
    }

    public ApiManager getApiManager() {
        return mApiManager;
    }

    public AsyncTaskManager getAsyncTaskManager() {
        return mAsyncTaskManager;
    }

    public com.lanberen.hlplib.task.TaskStore getStore() {
        return this.store;
    }

    /**
     * Null until onAttach reads the host's screen name.
     */
    public String getScreenId() {
        return this.screenId;
    }
}
