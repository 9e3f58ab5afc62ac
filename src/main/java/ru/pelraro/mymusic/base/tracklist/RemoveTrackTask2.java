/*
 * Completes a track removal once its request returns. The result handler drops the track from the
 * adapter's list and, for saved tracks, calls the download-or-stream utility and reports a stat
 * event. Post-execution clears the pending-removal mark and refreshes the list.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.content.Context;

import com.lanberen.hlplib.loader.LoaderSource;

import ru.pelraro.mymusic.api.RequestTask;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.service.player.SavedTrack;
import ru.pelraro.mymusic.utils.AppUtils;

class RemoveTrackTask2 extends RequestTask {

    final TrackListAdapter2 adapter;
    final MusicTrack track;

    RemoveTrackTask2(TrackListAdapter2 adapter, Context context, LoaderSource source, MusicTrack track) {
        super(context, source);

        this.adapter = adapter;
        this.track = track;
    }


    /**
     * Bridges the untyped callback to the Void overload, because the request yields no payload.
     */
    @Override
    protected void onResult(Object o) {
        onResult((Void) o);
    }

    protected void onResult(Void aVoid) {
        super.onResult(aVoid);

        adapter.tracks.remove(track);

        if (track instanceof SavedTrack) {
            AppUtils.downloadOrStream(adapter.context, null, ((SavedTrack) track).paid, track.mid, adapter.getScreenName());

            // The SavedTrack's paid value is passed as the category argument, and its mid as the
            // screen id.
            adapter.host.onStatEvent(((SavedTrack) track).paid, track.mid);
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);

        adapter.removedIds.remove(track.mid);
        adapter.notifyDataSetChanged();
    }
}
