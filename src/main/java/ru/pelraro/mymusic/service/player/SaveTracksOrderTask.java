/*
 * Persists the current queue order: in one database transaction it deletes stored PlayerTrack rows
 * that are no longer queued, then saves each queued track with its index as position, and
 * afterwards saves the playlist source. The post step tells the player the track changed.
 */
package ru.pelraro.mymusic.service.player;

import android.database.sqlite.SQLiteDatabase;

import com.lanberen.hlplib.task.AsyncWorker;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

import ru.pelraro.mymusic.base.MusicDbHelper;

class SaveTracksOrderTask extends AsyncWorker {
    final PlayerController2 player;

    SaveTracksOrderTask(PlayerController2 player) {
        this.player = player;
    }

    protected Void saveTracksOrder(Void... params) {
        SQLiteDatabase db = MusicDbHelper.getDatabase();
        db.beginTransaction();
        try {
            List<PlayerTrack> tracks = player.queue.asList();
            Set<Object> ids = new HashSet<>();
            for (PlayerTrack track : tracks) {
                ids.add(track.getId());
            }
            // Rows are matched by getId; for example stored ids 1, 2 and 3 with queue 3 then 1
            // delete row 2 and save 3 at position 0 and 1 at position 1.
            for (PlayerTrack oldTrack : (Collection<PlayerTrack>) PlayerTrack.SCHEMA.loadAll()) {
                if (!ids.contains(oldTrack.getId())) {
                    oldTrack.delete();
                }
            }
            for (int i = 0; i < tracks.size(); i++) {
                PlayerTrack track = (PlayerTrack) tracks.get(i);
                track.position = i;
                track.save();
            }
            // Without this mark endTransaction rolls back, so an exception from any delete or save
            // discards the whole change.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The source is saved outside the transaction; its IO or JSON failures are ignored and do
        // not undo the saved order.
        try {
            player.playlistSource.save();
        } catch (IOException | JSONException e) {
            // saving the source is best effort
        }
        return null;
    }

    protected void finishSave(Void result) {
        super.onPostExecute(result);
        player.notifyTrackChanged();
    }

    @Override
    protected void onPostExecute(Object result) {
        finishSave((Void) result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return saveTracksOrder((Void[]) params);
    }
}
