/*
 * Base dialog fragment that passes attach, detach, create, destroy, resume, pause, state save and
 * restore, and activity results to a LifeCycleManager paired with an ApiManager. That manager
 * tracks the API calls that subclasses start. The pair is built on the first onAttach and reused
 * on later attaches, so every other callback relies on onAttach having run first. It also offers
 * an onDialogViewCreated hook, called once per dialog view from onStart. For retained dialogs it
 * clears the dismiss message when the view is destroyed.
 */
package ru.pelraro.mymusic.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.lanberen.hlplib.api.ApiManager;
import com.lanberen.hlplib.utils.LifeCycleManager;

import ru.pelraro.mymusic.api.ApiProgressDialogManager;
import ru.pelraro.mymusic.utils.MwUtils;

public class BaseDialogFragment extends DialogFragment {

    private static final String EXTRA_LIFE_CYCLE_MANAGER_STATE = MwUtils.formatExtra(BaseDialogFragment.class, "LIFE_CYCLE_MANAGER_STATE");

    private ApiManager mApiManager;
    private LifeCycleManager mLifeCycleManager;

    private boolean mDialogViewCreated;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Built once per fragment instance; a retained fragment that attaches to a new activity
        // keeps the same managers and only passes the new activity on.
        if (mLifeCycleManager == null) {
            mApiManager = new ApiManager(new ApiProgressDialogManager());
            mLifeCycleManager = new LifeCycleManager(new BaseDialogFragmentLifeCycleListener(this), mApiManager);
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
            // The key must match the one used in onSaveInstanceState for the manager to find its
            // state.
            mLifeCycleManager.onRestoreInstanceState(EXTRA_LIFE_CYCLE_MANAGER_STATE, savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        mLifeCycleManager.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mLifeCycleManager.onSaveInstanceState(EXTRA_LIFE_CYCLE_MANAGER_STATE, outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the flag limits the hook to one call
        // per dialog view; onDestroyView resets it.
        if (!mDialogViewCreated) {
            mDialogViewCreated = true;
            onDialogViewCreated();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mLifeCycleManager.onResume();
    }

    @Override
    public void onPause() {
        mLifeCycleManager.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mDialogViewCreated = false;
        // For a retained fragment, clearing the dismiss message means tearing down the view does
        // not send the dialog's dismiss message.
        if (getRetainInstance()) {
            Dialog dialog = getDialog();
            if (dialog != null)
                dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The manager gets the result first; only results it does not claim reach the default
        // DialogFragment handling.
        if (!mLifeCycleManager.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Empty hook for subclasses.
     */
    public void onDialogViewCreated() {
    }

    /**
     * Null until the first onAttach.
     */
    public ApiManager getApiManager() {
        return mApiManager;
    }
}
