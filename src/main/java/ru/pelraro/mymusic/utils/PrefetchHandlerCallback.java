/*
 * Handler callback that passes queued prefetch messages to the manager's listener on the Handler's
 * looper thread. A message with what 1 carries the item in obj and its position in arg1.
 */
package ru.pelraro.mymusic.utils;

import android.os.Handler;
import android.os.Message;

class PrefetchHandlerCallback implements Handler.Callback {

    final PrefetchManager prefetcher;

    PrefetchHandlerCallback(PrefetchManager prefetcher) {
        this.prefetcher = prefetcher;
    }

    @Override
    public boolean handleMessage(Message message) {
        boolean consumed = false;
        switch (message.what) {
            case 1: {
                consumed = true;
                prefetcher.listener.prefetchItem(message.obj, message.arg1);
                break;
            }
        }
        // Any other message is left unconsumed.
        return consumed;
    }

}
