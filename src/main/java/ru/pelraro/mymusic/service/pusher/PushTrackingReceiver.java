/*
 * Counts notification taps. createTrackingIntent wraps the real tap target and an event name in a
 * broadcast to this receiver. onReceive logs the event and then fires the wrapped PendingIntent.
 */
package ru.pelraro.mymusic.service.pusher;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Random;

import ru.pelraro.mymusic.service.stats.FlurryStats;
import ru.pelraro.mymusic.utils.AppUtils;

public class PushTrackingReceiver extends BroadcastReceiver {
    private static final String eventExtraKey = AppUtils.getPrefKey(PushTrackingReceiver.class, "EVENT");
    private static final String pendingIntentExtraKey = AppUtils.getPrefKey(PushTrackingReceiver.class, "EXTRA_PENDING_INTENT");
    private static final Random random = new Random();

    public static PendingIntent createTrackingIntent(Context context, String event, PendingIntent eventIntent) {
        Intent intent = new Intent(context, PushTrackingReceiver.class);
        intent.putExtra(eventExtraKey, event);
        intent.putExtra(pendingIntentExtraKey, eventIntent);
        // Each wrapper gets a random request code, so wrappers with the same intent don't collapse
        // into one PendingIntent with the old event name.
        return PendingIntent.getBroadcast(context, random.nextInt(), intent, 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        FlurryStats.logEvent(intent.getStringExtra(eventExtraKey));
        try {
            // If the wrapped PendingIntent was cancelled, the tap has already been logged but
            // nothing opens.
            PendingIntent pendingIntent = (PendingIntent) intent.getParcelableExtra(pendingIntentExtraKey);
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
        }
    }
}
