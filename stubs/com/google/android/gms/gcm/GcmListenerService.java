// Stand-in for Google Cloud Messaging (com.google.android.gms.gcm): push is a device service that can't run here.
package com.google.android.gms.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

/**
 * A push is delivered by an intent with action com.google.android.c2dm.intent.RECEIVE whose
 * extras are the message data plus "from" (the sender): onMessageReceived gets them on a worker
 * thread.
 */
public abstract class GcmListenerService extends IntentService {
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    public GcmListenerService() {
        super("GcmListenerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
            return;
        }
        Bundle data = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        String from = data.getString("from");
        data.remove("from");
        onMessageReceived(from, data);
    }

    public void onMessageReceived(String from, Bundle data) {
    }
}
