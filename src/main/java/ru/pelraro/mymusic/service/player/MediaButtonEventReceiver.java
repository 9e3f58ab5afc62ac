/*
 * Turns hardware media button presses and the audio-becoming-noisy broadcast into player commands
 * sent through PlayerIntents. Only key-down events count. A headset hook press is told apart from
 * a quick second press by timing kept in a static field, so a double press skips to the next
 * track.
 */
package ru.pelraro.mymusic.service.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;

public class MediaButtonEventReceiver extends BroadcastReceiver {

    /**
     * Uptime of the last single click, shared by all receiver instances; 0 means no click is
     * pending.
     */
    private static long lastClickTime = 0L;

    public static boolean isDoubleClick() {
        // A press more than 500 ms after the last single counts as a new single. For example,
        // presses at 10000 and 10300 ms make the second one a double. Resetting to 0 then makes a
        // third press at 10600 a single again.
        if (SystemClock.uptimeMillis() > (lastClickTime + 500L)) {
            //one click
            lastClickTime = SystemClock.uptimeMillis();
            return false;
        } else {
            //double click
            lastClickTime = 0L;
            return true;
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        KeyEvent event;

        switch (intent.getAction()) {

            case Intent.ACTION_MEDIA_BUTTON:

                event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

                // Skipping key-up and other actions keeps one physical press from firing its
                // command twice.
                if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
                    return;
                }

                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        PlayerIntents.startResume(context);
                        break;

                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        PlayerIntents.startPause(context);
                        break;

                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        PlayerIntents.startToggleResumePause(context);
                        break;

                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        PlayerIntents.startStop(context);
                        break;

                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        PlayerIntents.startNext(context);
                        break;

                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        PlayerIntents.startPrev(context);
                        break;

                    case KeyEvent.KEYCODE_MEDIA_REWIND:
                        PlayerIntents.startRewind(context);
                        break;

                    case KeyEvent.KEYCODE_HEADSETHOOK:
                        // By the time the second press of a pair arrives and triggers next, the
                        // first press has already toggled play/pause.
                        if (MediaButtonEventReceiver.isDoubleClick())
                            PlayerIntents.startNext(context);
                        else
                            PlayerIntents.startToggleResumePause(context);
                        break;
                }
                break;

            // Android sends this when audio is about to move to the speaker, such as when
            // headphones are unplugged, so playback pauses.
            case AudioManager.ACTION_AUDIO_BECOMING_NOISY:
                PlayerIntents.startPause(context);
                break;
        }
    }
}
