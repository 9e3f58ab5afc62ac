package ru.pelraro.mymusic.utils;

import android.support.v4.app.FragmentActivity;

import com.lanberen.hlplib.loader.LoaderManager;

import ru.pelraro.mymusic.base.LifeCycleFragment;

/**
 * Presents a sign-in dialog as the host of the sign-in requests: they run on its loader manager,
 * and their results and errors are shown in its activity.
 */
public class AuthCallback implements HasFragmentHost {

    private final LifeCycleFragment fragment;

    public AuthCallback(LifeCycleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public LoaderManager getHelper() {
        return fragment.getApiHelper();
    }

    @Override
    public FragmentActivity getFragmentManager() {
        return fragment.getActivity();
    }
}
