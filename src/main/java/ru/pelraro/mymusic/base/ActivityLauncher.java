/*
 * Adapts a BaseActivity to the ActivityStarter interface, so helper code can start activities,
 * with or without a request code, through that activity; each call is forwarded unchanged.
 */
package ru.pelraro.mymusic.base;

import android.content.Intent;

import com.lanberen.hlplib.utils.ActivityStarter;

class ActivityLauncher implements ActivityStarter {

    final BaseActivity activity;

    ActivityLauncher(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void startActivity(Intent intent) {
        this.activity.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        this.activity.startActivityForResult(intent, requestCode);
    }
}
