/*
 * Reports a playback error to the user and then either retries with the next track or stops the
 * controller. Messages are throttled to one per second, and the restricted-file error opens a
 * popup activity instead of a toast. Retries are limited by allowRetry, which counts errors that
 * arrive within five seconds of the previous one.
 */
package ru.pelraro.mymusic.service.player;

import android.content.Intent;
import android.os.SystemClock;
import android.widget.Toast;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.screen.OfflineLimitPopupActivity;

class PlaybackErrorHandler {

    final PlayerController2 controller;

    private long lastToastTime;
    private int errorCount;
    private long lastErrorTime;

    PlaybackErrorHandler(PlayerController2 controller) {
        this.controller = controller;
    }

    public void handleError(int errorMessage) {
        // Show the error message
        final long t = SystemClock.uptimeMillis();
        // An error within 1000 ms of the last shown message is not displayed, but it still goes
        // through the retry decision below.
        if (t >= lastToastTime + 1000L) {
            if(errorMessage == R.string.player_error_file_restricted){
                Intent intent = new Intent(controller.service.getApplicationContext(), OfflineLimitPopupActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                controller.service.startActivity(intent);
            }else{
                Toast.makeText(controller.service, errorMessage, Toast.LENGTH_LONG).show();
            }
            // Set only when a message was actually shown, so the one-second window always starts
            // from a visible message.
            lastToastTime = t;
        }

        // Teardown the player, or retry
        if (!allowRetry() || isRecoverableError(errorMessage)
                || !controller.startPlayback(false)) {
            // Stops when retries are used up, when the error is in the isRecoverableError list
            // (network or restricted file), or when startPlayback(false) finds no track. Otherwise
            // startPlayback has already moved on to the next track. allowRetry runs first on every
            // error, so its counters always update.
            controller.stop();
        }
    }


    private boolean isRecoverableError(int errorMessage) {
        switch (errorMessage) {
            case R.string.error_no_connection:          // Temporary network error
            case R.string.error_wifi_only:               // Temporary network error
            case R.string.player_error_file_restricted:
                return true;
            default:
                return false;
        }
    }

    private boolean allowRetry() {
        final long t = SystemClock.uptimeMillis();
        try {
            // Errors less than 5000 ms apart count up, and a count of 3 denies retry. Example with
            // errors at 0 s, 1 s, 2 s and 3 s: the first resets the count to 0, the second makes
            // it 1 and the third 2 (both allowed), and the fourth makes it 3 (denied).
            if (t < lastErrorTime + 5000L) {
                errorCount++;
                return errorCount < 3;
            } else {
                errorCount = 0;
                return true;
            }
        } finally {
            // Updated on both paths, so the window is measured from the previous error rather than
            // from the first error of a burst.
            lastErrorTime = t;
        }
    }
}
