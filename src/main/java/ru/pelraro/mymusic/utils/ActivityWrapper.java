/*
 * Adapts a BaseActivity to the HasFragmentHost interface: the activity itself serves as the
 * fragment host, and its api store is handed out as the helper.
 */
package ru.pelraro.mymusic.utils;

import android.support.v4.app.FragmentActivity;

import com.lanberen.hlplib.loader.LoaderManager;

import ru.pelraro.mymusic.base.BaseActivity;

public class ActivityWrapper implements HasFragmentHost {

    private final BaseActivity fragmentActivity;

    public ActivityWrapper(BaseActivity fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
    }

    @Override
    public FragmentActivity getFragmentManager() {
        return fragmentActivity;
    }

    @Override
    public LoaderManager getHelper() {
        return fragmentActivity.getApiStore();
    }

}
