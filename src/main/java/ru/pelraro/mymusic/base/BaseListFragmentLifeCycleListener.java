/*
 * Forwards the LifeCycleManager's requests to start an activity, with or without a request code,
 * to the owning list fragment, so results come back through that fragment's onActivityResult.
 */
package ru.pelraro.mymusic.base;

import android.content.Intent;

import com.lanberen.hlplib.utils.LifeCycleManager;

class BaseListFragmentLifeCycleListener implements LifeCycleManager.LifeCycleManagerListener {

    final BaseListFragment fragment;

    BaseListFragmentLifeCycleListener(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStartActivity(Intent intent) {
        this.fragment.startActivity(intent);
    }

    @Override
    public void onStartActivityForResult(Intent intent, int requestCode) {
        this.fragment.startActivityForResult(intent, requestCode);
    }
}
