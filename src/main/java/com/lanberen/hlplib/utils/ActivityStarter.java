package com.lanberen.hlplib.utils;

import android.content.Intent;

/**
 * Starts activities on behalf of a ComponentManager's host (an activity or a fragment).
 */
public interface ActivityStarter {
    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);
}
