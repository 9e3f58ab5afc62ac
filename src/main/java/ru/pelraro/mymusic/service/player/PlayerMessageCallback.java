/*
 * Delivers controller change messages on the handler's thread to every registered
 * PlayerStateListener. Codes 1 to 5 correspond to the controller's state, queue, track-started,
 * track-finished and playlist-settings messages. Returning false for any other code lets Handler
 * treat it as unhandled.
 */
package ru.pelraro.mymusic.service.player;

import android.os.Handler;
import android.os.Message;

import java.util.Iterator;
import java.util.List;

class PlayerMessageCallback implements Handler.Callback {

    final PlayerController2 controller;

    PlayerMessageCallback(PlayerController2 controller) {
        this.controller = controller;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // The state is read at delivery time rather than at posting time, so coalesced
                // messages report the latest state.
                final PlayerState playerState = controller.audioPlayer.getState();
                for (Iterator i = controller.listeners.iterator(); i.hasNext(); ) {
                    PlayerStateListener pl = (PlayerStateListener) i.next();
                    pl.onStateChanged(playerState, controller.progress);
                }
                return true;
            }
            case 2: {
                final List tracks = controller.getTracks();
                // Locks the track list so a listener cannot edit the queue while it is being
                // notified; checkTrackListEditable throws in that case. The finally unlocks even
                // if a listener throws.
                controller.trackListLocked = true;
                try {
                    for (Iterator i = controller.listeners.iterator(); i.hasNext();) {
                        PlayerStateListener pl = (PlayerStateListener) i.next();
                        pl.onTracksChanged(tracks);
                    }
                } finally {
                    controller.trackListLocked = false;
                }
                return true;
            }
            // notifyTrackChanged posts this code, and seekTo calls it, so a seek also reaches
            // onTrackStarted.
            case 3:
                for (Iterator i = controller.listeners.iterator(); i.hasNext();) {
                    PlayerStateListener pl = (PlayerStateListener) i.next();
                    pl.onTrackStarted(controller.progress);
                }
                return true;
            case 4:
                for (Iterator i = controller.listeners.iterator(); i.hasNext();) {
                    PlayerStateListener pl = (PlayerStateListener) i.next();
                    pl.onTrackFinished(controller.progress);
                }
                return true;
            case 5:
                for (Iterator i = controller.listeners.iterator(); i.hasNext();) {
                    PlayerStateListener pl = (PlayerStateListener) i.next();
                    pl.onPlaylistUpdated();
                }
                return true;
        }
        return false;
    }
}
