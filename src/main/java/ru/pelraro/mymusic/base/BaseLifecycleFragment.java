/*
 * Gives a list fragment a ComponentManager with a LoaderManager, built on first attach. Attach,
 * detach, state save and restore, resume and pause are forwarded to it. Saved state goes under a
 * key derived from this class, so it does not clash with BaseFragment's key. Activity results
 * reach the manager first and fall through to super only when it does not handle them.
 */
package ru.pelraro.mymusic.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanberen.hlplib.loader.LoaderManager;
import ru.pelraro.mymusic.api.WaitDialogProvider;
import ru.pelraro.mymusic.utils.AppUtils;

/**
 * Same ComponentManager wiring as BaseFragment, without a TaskStore, restore handler or screen id.
 */
public class BaseLifecycleFragment extends android.support.v4.app.ListFragment {
    private LoaderManager apiClient;
    private com.lanberen.hlplib.utils.ComponentManager lifeCycleManager;
    private static final String lifeCycleManagerStateKey = AppUtils.getPrefKey(BaseLifecycleFragment.class, "LIFE_CYCLE_MANAGER_STATE");

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Built only once; a later attach reuses the manager and its LoaderManager.
        if (this.lifeCycleManager == null) {
            this.apiClient = new LoaderManager(new WaitDialogProvider());
            this.lifeCycleManager = new com.lanberen.hlplib.utils.ComponentManager(new BaseLifecycleFragmentNavigator(this), this.apiClient);
        }
        this.lifeCycleManager.attach(activity);
    }

    @Override
    public void onDetach() {
        this.lifeCycleManager.detach();
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null Bundle means a fresh start, so there is nothing to restore.
        if (savedInstanceState != null) {
            this.lifeCycleManager.restoreState(lifeCycleManagerStateKey, savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.lifeCycleManager.saveState(lifeCycleManagerStateKey, outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.lifeCycleManager.resume();
    }

    @Override
    public void onPause() {
        // The manager pauses before super.onPause, the reverse of the order in onResume.
        this.lifeCycleManager.pause();
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!this.lifeCycleManager.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public LoaderManager getApiClient() {
        return this.apiClient;
    }
}
