/*
 * Adapts a LifeCycleFragment to ActivityStarter by forwarding both calls to the fragment, so
 * results of startActivityForResult come back to that fragment's onActivityResult.
 */
package ru.pelraro.mymusic.base;

import android.content.Intent;

import com.lanberen.hlplib.utils.ActivityStarter;

class LifeCycleCallbacks implements ActivityStarter {

    final LifeCycleFragment fragment;

    LifeCycleCallbacks(LifeCycleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void startActivity(Intent intent) {
        this.fragment.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        this.fragment.startActivityForResult(intent, requestCode);
    }
}
