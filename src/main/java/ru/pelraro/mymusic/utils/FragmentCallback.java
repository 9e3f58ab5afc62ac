package ru.pelraro.mymusic.utils;

import android.support.v4.app.FragmentActivity;

import com.lanberen.hlplib.loader.LoaderManager;

import ru.pelraro.mymusic.base.BaseFragment;

/**
 * Presents a fragment as the host of the sign-in requests: they run on its loader manager, and
 * their results and errors are shown in its activity.
 */
public class FragmentCallback implements HasFragmentHost {

    private final BaseFragment fragment;

    public FragmentCallback(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public LoaderManager getHelper() {
        return fragment.getApiClient();
    }

    @Override
    public FragmentActivity getFragmentManager() {
        return fragment.getActivity();
    }
}
