/*
 * Base list fragment that passes attach, detach, state save and restore, resume, pause and
 * activity results to a LifeCycleManager paired with an ApiManager, which tracks API calls that
 * subclasses start. The pair is built on the first onAttach and kept for the fragment's lifetime.
 * onCreate and the later callbacks therefore need onAttach to have run before them.
 */
package ru.pelraro.mymusic.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;

import com.lanberen.hlplib.api.ApiManager;
import com.lanberen.hlplib.utils.LifeCycleManager;

import ru.pelraro.mymusic.api.ApiProgressDialogManager;
import ru.pelraro.mymusic.utils.MwUtils;

public class BaseListFragment extends ListFragment {

    private static final String EXTRA_LIFE_CYCLE_MANAGER_STATE = MwUtils.formatExtra(BaseListFragment.class, "LIFE_CYCLE_MANAGER_STATE");

    private ApiManager mApiManager;
    private LifeCycleManager mLifeCycleManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Built once per instance; a later attach to a new activity reuses the managers and only
        // passes that activity on.
        if (mLifeCycleManager == null) {
            mApiManager = new ApiManager(new ApiProgressDialogManager());
            mLifeCycleManager = new LifeCycleManager(new BaseListFragmentLifeCycleListener(this), mApiManager);
        }
        mLifeCycleManager.onAttach(activity);
    }

    @Override
    public void onDetach() {
        mLifeCycleManager.onDetach();
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Uses the same key as onSaveInstanceState, so saved manager state is found again.
            mLifeCycleManager.onRestoreInstanceState(EXTRA_LIFE_CYCLE_MANAGER_STATE, savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mLifeCycleManager.onSaveInstanceState(EXTRA_LIFE_CYCLE_MANAGER_STATE, outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mLifeCycleManager.onResume();
    }

    @Override
    public void onPause() {
        // The manager pauses before the fragment does, mirroring onResume, where it resumes after.
        mLifeCycleManager.onPause();
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results the manager does not claim fall through to ListFragment's default handling.
        if (!mLifeCycleManager.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Null until the first onAttach.
     */
    public ApiManager getApiManager() {
        return mApiManager;
    }
}
