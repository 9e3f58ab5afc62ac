package ru.pelraro.mymusic.service.player;

import android.content.Context;
import android.text.TextUtils;

import com.lanberen.hlplib.loader.LoaderManager;
import com.lanberen.hlplib.task.AsyncWorker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import ru.pelraro.mymusic.api.model.GenericMusicTrack;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.request.audio.TracksByMidsRequest;
import ru.pelraro.mymusic.utils.AppUtils;

class TrackInfoRefreshTask
extends AsyncWorker {
    /**
     * Upper bound on ids sent in one TracksByMidsRequest.
     */
    private static final int BATCH_SIZE = 100;
    private final Context context;

    @Override
    protected Object doInBackground(Object[] params) {
        return this.fetchUpdatedTracks((Void[])params);
    }

    public TrackInfoRefreshTask(Context context) {
        // Keeps the application context, so the task does not hold the caller's own context.
        this.context = context.getApplicationContext();
    }

    private static List<String> uniqueTrackIds(Collection<? extends MusicTrack> collection) {
        // Duplicate mids, for example one track saved in two playlists, collapse into one id, so
        // each is requested once. The order follows the HashSet, not the input.
        HashSet<String> ids = new HashSet<String>(collection.size());
        Iterator<? extends MusicTrack> iterator = collection.iterator();
        while (iterator.hasNext()) {
            ids.add(iterator.next().mid);
        }
        return new ArrayList<String>(ids);
    }

    // Loads fresh track info in batches and returns the saved tracks that changed, or null
    protected Collection<SavedTrack> fetchUpdatedTracks(Void ... params) {
        Collection<SavedTrack> savedTracks = SavedTrack.SCHEMA.findWithPlaylist();
        if (savedTracks.isEmpty()) {
            return null;
        }
        List<String> trackIds = TrackInfoRefreshTask.uniqueTrackIds(savedTracks);
        HashMap<String, GenericMusicTrack> tracksById = new HashMap<String, GenericMusicTrack>(trackIds.size());
        int count = trackIds.size();
        int start = 0;
        // Batch bounds: with 250 ids the loop requests 0 to 100, 100 to 200 and 200 to 250, with
        // the last end clamped to the count.
        while (start < trackIds.size()) {
            int end = start + BATCH_SIZE;
            if (end > count) {
                end = count;
            }
            List<String> batch = trackIds.subList(start, end);
            try {
                // Results are indexed by mid; a later entry with the same mid overwrites an
                // earlier one.
                for (GenericMusicTrack genericMusicTrack : (List<GenericMusicTrack>)LoaderManager.load(this.context, new TracksByMidsRequest(this.context, batch, true), null)) {
                    tracksById.put(genericMusicTrack.mid, genericMusicTrack);
                }
                start = end;
            }
            catch (Exception exception) {
                AppUtils.reportException(exception);
                // One failed batch discards everything fetched so far. No saved track has been
                // modified yet at this point, so nothing is partly updated.
                return null;
            }
        }
        ArrayList<SavedTrack> updatedTracks = new ArrayList<SavedTrack>();
        for (SavedTrack savedTrack : savedTracks) {
            MusicTrack musicTrack = tracksById.get(savedTrack.mid);
            // Tracks the server did not return stay unchanged and are not reported.
            if (musicTrack == null) continue;
            boolean changed = false;
            // String fields are compared with TextUtils.equals, which treats two nulls as equal,
            // and are copied when they differ. Any single change is enough to report the track.
            if (!TextUtils.equals(savedTrack.coverUrlSmall, musicTrack.coverUrlSmall)) {
                savedTrack.coverUrlSmall = musicTrack.coverUrlSmall;
                changed = true;
            }
            if (!TextUtils.equals(savedTrack.coverUrlMedium, musicTrack.coverUrlMedium)) {
                savedTrack.coverUrlMedium = musicTrack.coverUrlMedium;
                changed = true;
            }
            if (!TextUtils.equals(savedTrack.coverUrlBig, musicTrack.coverUrlBig)) {
                savedTrack.coverUrlBig = musicTrack.coverUrlBig;
                changed = true;
            }
            if (!TextUtils.equals(savedTrack.getLink(), musicTrack.getLink())) {
                savedTrack.setLink(musicTrack.getLink());
                changed = true;
            }
            if (!TextUtils.equals(savedTrack.getLinkSample(), musicTrack.getLinkSample())) {
                savedTrack.setLinkSample(musicTrack.getLinkSample());
                changed = true;
            }
            if (savedTrack.isHighQuality != musicTrack.isHighQuality) {
                savedTrack.isHighQuality = musicTrack.isHighQuality;
                changed = true;
            }
            if (savedTrack.isCopyrighted != musicTrack.isCopyrighted) {
                savedTrack.isCopyrighted = musicTrack.isCopyrighted;
                changed = true;
            }
            if (!changed) continue;
            updatedTracks.add(savedTrack);
        }
        // An empty result becomes null, so callers need only a null check.
        return updatedTracks.isEmpty() ? null : updatedTracks;
    }
}
