package ru.pelraro.mymusic.base;

import android.content.Intent;

/**
 * Routes LifeCycleManager's activity launches through this fragment, so requested results return
 * to BaseLifecycleFragment.onActivityResult.
 */
class BaseLifecycleFragmentNavigator implements com.lanberen.hlplib.utils.IntentStarter {
    final BaseLifecycleFragment fragment;

    BaseLifecycleFragmentNavigator(BaseLifecycleFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.lanberen.hlplib.utils.IntentStarter
    public void startIntent(Intent intent) {
        this.fragment.startActivity(intent);
    }

    @Override // com.lanberen.hlplib.utils.IntentStarter
    public void startIntent(Intent intent, int requestCode) {
        this.fragment.startActivityForResult(intent, requestCode);
    }
}
