// Stand-in for Google Cloud Messaging (com.google.android.gms.gcm): push is a device service that can't run here.
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Declared in the manifest for the action com.google.android.c2dm.intent.RECEIVE; hands the push
 * on to the app's service that filters the same action (a GcmListenerService).
 */
public class GcmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent);
        service.setComponent(null);
        service.setPackage(context.getPackageName());
        context.startService(service);
    }
}
