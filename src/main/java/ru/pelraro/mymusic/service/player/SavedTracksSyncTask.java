/*
 * Attaches the tracks stored in SavedTrack.SCHEMA to the user id returned by UsersInfoRequest,
 * then adds them to PlayerController3 under that id. doInBackground runs the linking only with a
 * network connection and turns any failure into a null result. On null, onPostExecute registers a
 * PlayerService status callback and waits; otherwise it adds the tracks, records the link in
 * PlayerPrefs and clears the controller's savedTracksSync field. stop cancels the task and removes
 * the callback.
 */
package ru.pelraro.mymusic.service.player;

import android.text.TextUtils;

import com.lanberen.hlplib.loader.LoaderManager;
import com.lanberen.hlplib.task.AsyncWorker;
import com.lanberen.hlplib.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.request.audio.LinkAudioRequest;
import ru.pelraro.mymusic.api.request.audio.UsersInfoRequest;
import ru.pelraro.mymusic.utils.AppUtils;

class SavedTracksSyncTask extends AsyncWorker {
    final PlayerController3 controller;
    private ServiceStatusCallback serviceCallback;

    SavedTracksSyncTask(PlayerController3 controller) {
        this.controller = controller;
    }

    protected SavedTrack[] loadInBackground(Void... params) {
        if (AndroidUtils.isNetworkConnected(controller.context)) {
            try {
                return fetchSavedTracks();
            } catch (Exception e) {
                AppUtils.reportException(e);
            }
        }

        return null;
    }

    protected void onTracksLoaded(SavedTrack[] result) {
        super.onPostExecute(result);
        if (result == null) {
            // Retry once the service reports a change
            registerServiceListener();
        } else {
            // An empty array, returned when nothing is stored or the user id is empty, still marks
            // the link as done.
            if (result.length > 0) {
                controller.addTracks(result);
            }

            PlayerPrefs.isSavedTracksLinked.setBoolean(true);
            controller.savedTracksSync = null;
        }

    }

    /**
     * Also removes a registered status callback, so none stays registered for a stopped task.
     */
    public void stop() {
        cancel(true);
        unregisterServiceListener();
    }

    private void registerServiceListener() {
        // At most one callback is registered per task.
        if (serviceCallback == null) {
            serviceCallback = new PlayerServiceListener(this);
            PlayerService.addStatusCallback(serviceCallback);
        }

    }

    void unregisterServiceListener() {
        if (serviceCallback != null) {
            PlayerService.removeStatusCallback(serviceCallback);
            serviceCallback = null;
        }

    }

    // Links locally stored tracks to the current user's account in batches of 50
    @lombok.SneakyThrows
    private SavedTrack[] fetchSavedTracks() {
        // SneakyThrows lets checked exceptions from the loads escape undeclared; loadInBackground
        // catches and reports them.
        Collection tracks = SavedTrack.SCHEMA.findAll();
        if (tracks.isEmpty()) {
            return new SavedTrack[0];
        } else {
            List result = (List) LoaderManager.load(controller.context, new UsersInfoRequest(), null);
            // Only the first user in the response is used.
            UserInfo user = (UserInfo) result.get(0);
            String userId = user.userId;
            if (TextUtils.isEmpty(userId)) {
                return new SavedTrack[0];
            } else {
                ArrayList ids = new ArrayList(50);
                Iterator iterator = tracks.iterator();

                while (iterator.hasNext()) {
                    SavedTrack savedTrack = (SavedTrack) iterator.next();
                    // Each track is given the user id as paid, so addTracks files them under that
                    // playlist id.
                    savedTrack.paid = userId;
                    ids.add(savedTrack.mid);
                    // Example: 120 stored tracks send link requests of 50, 50 and then 20 ids
                    // after the loop; the list is cleared after each full batch.
                    if (ids.size() == 50) {
                        LoaderManager.load(controller.context, new LinkAudioRequest(ids), null);
                        ids.clear();
                    }
                }

                if (ids.size() > 0) {
                    LoaderManager.load(controller.context, new LinkAudioRequest(ids), null);
                }

                return (SavedTrack[]) tracks.toArray(new SavedTrack[tracks.size()]);
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.loadInBackground((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.onTracksLoaded((SavedTrack[]) result);
    }
}
