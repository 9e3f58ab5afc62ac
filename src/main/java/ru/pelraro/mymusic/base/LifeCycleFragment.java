/*
 * DialogFragment base that owns a ComponentManager and the LoaderManager built with it, and
 * forwards its own lifecycle to the manager: attach and detach, saving and restoring state under
 * one key, pause, resume, destroy and activity results. Both objects are made on the first
 * onAttach, so onCreate and every later callback rely on onAttach having run. loadData is a hook
 * for subclasses; it runs on the first onStart after each view is created.
 */
package ru.pelraro.mymusic.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.lanberen.hlplib.loader.LoaderManager;
import com.lanberen.hlplib.utils.ComponentManager;

import ru.pelraro.mymusic.api.WaitDialogProvider;
import ru.pelraro.mymusic.utils.AppUtils;

public class LifeCycleFragment extends DialogFragment {
    private static final String LIFECYCLE_STATE_KEY = AppUtils.getPrefKey(LifeCycleFragment.class, "LIFE_CYCLE_MANAGER_STATE");

    private ComponentManager lifeCycleManager;
    private boolean started;
    private LoaderManager apiHelper;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Creating the helpers only once keeps the same manager across activity re-creation for a
        // retained instance; each attach still binds it to the current activity.
        if (lifeCycleManager == null) {
            apiHelper = new LoaderManager(new WaitDialogProvider());
            lifeCycleManager = new ComponentManager(new LifeCycleCallbacks(this), apiHelper);
        }
        lifeCycleManager.attach(activity);
    }

    @Override
    public void onDetach() {
        lifeCycleManager.detach();
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            lifeCycleManager.restoreState(LIFECYCLE_STATE_KEY, savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        lifeCycleManager.destroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        lifeCycleManager.saveState(LIFECYCLE_STATE_KEY, outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // started is cleared in onDestroyView, so loadData runs once per view rather than on every
        // return to the foreground.
        if (!started) {
            started = true;
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        lifeCycleManager.resume();
    }

    @Override
    public void onPause() {
        this.lifeCycleManager.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        started = false;
        // For a retained instance, clearing the dismiss message stops the dialog from delivering
        // its dismiss callback to the fragment while the view is torn down.
        if (getRetainInstance()) {
            final Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.setDismissMessage(null);
            }
        }

        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The manager gets the first chance at each result; only results it reports as unhandled
        // by returning false reach the default handling.
        if (!lifeCycleManager.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void loadData() {

    }

    public LoaderManager getApiHelper() {
        return apiHelper;
    }
}
