/*
 * Restores the player after the service starts. In the background it reloads the playlist info and
 * the saved track list. On completion it refills the controller's queue, reselects the track saved
 * by saveState with its duration and position, and then signals the load callback. The controller
 * holds the task in restoreTask until it finishes, and saveState cancels it if called earlier.
 */
package ru.pelraro.mymusic.service.player;

import com.lanberen.hlplib.task.AsyncWorker;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.utils.AppLog;

class TrackRestoreTask extends AsyncWorker<Void, Void, List> {

    final PlayerController2 controller;
    private final ServiceLoadCallback restoreCallback;

    TrackRestoreTask(PlayerController2 controller, ServiceLoadCallback loadCallback) {
        super();
        this.controller = controller;
        this.restoreCallback = loadCallback;
    }

    @Override
    protected List doInBackground(Void... params) {
        try {
            // A failed playlist restore is ignored so that the track list still loads.
            controller.playlistSource.restore();
        } catch (IOException e) {
            // Ignore
        }
        return PlayerTrack.SCHEMA.loadAll();
    }

    @Override
    protected void onPostExecute(List tracks) {
        super.onPostExecute(tracks);

        // Once this is null, later saveState calls save the track order instead of cancelling.
        controller.restoreTask = null;
        // Whatever the queue holds at this point is cleared before the restored tracks are added.
        controller.queue.clear();
        controller.queue.addAll(tracks);

        if (PlayerPrefs.stoppedTrackInfo.contains()) {
            try {
                final JSONObject json = new JSONObject(PlayerPrefs.stoppedTrackInfo.getString());
                // optString yields an empty string when the key is absent. A uuid not found in the
                // restored list leaves no track selected.
                final PlayerTrack track = controller.getTrackByUuid(json.optString("uuid"));
                if (track != null) {
                    AppLog.verbose(PlayerController2.TAG, "Restore track state " + track.uuid);
                    // Progress is not reset here, so these values are set on top of whatever it
                    // held before.
                    controller.progress.setTrack(track);
                    controller.progress.setDuration(json.optInt("duration"));
                    controller.progress.setPosition(json.optInt("position"));
                } else {
                    AppLog.warn(PlayerController2.TAG, "Restore track state: null");
                }
            } catch (JSONException e) {
                // Malformed saved JSON is rethrown unchecked on the main thread.
                throw new RuntimeException(e);
            }
        }

        // Called whether or not a track was restored; a null callback is allowed.
        if (restoreCallback != null) {
            restoreCallback.onLoaded();
        }
    }
}
