// Stand-in for Google Instance ID (com.google.android.gms.iid): push is a device service that can't run here.
package com.google.android.gms.iid;

import android.app.IntentService;
import android.content.Intent;

/**
 * Started with action com.google.android.gms.iid.InstanceID to say the tokens must be refreshed:
 * calls onTokenRefresh on a worker thread.
 */
public class InstanceIDListenerService extends IntentService {
    public static final String ACTION_INSTANCE_ID = "com.google.android.gms.iid.InstanceID";

    public InstanceIDListenerService() {
        super("InstanceIDListenerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && ACTION_INSTANCE_ID.equals(intent.getAction())) {
            onTokenRefresh();
        }
    }

    public void onTokenRefresh() {
    }
}
