/*
 * Runs a local track search in the background for SearchTracksFragment and hands the results back
 * to it. The background step keeps the last query string and asks the track schema for one row
 * more than MAX_PREVIEW. The main-thread step turns that extra row into a "more" flag before
 * reporting.
 */
package ru.pelraro.mymusic.screen.search;

import java.util.ArrayList;

import com.lanberen.hlplib.task.AsyncWorker;
import ru.pelraro.mymusic.service.player.PlaylistTrack;

class LocalTracksSearchTask extends AsyncWorker {
    final SearchTracksFragment owner;
    private String query;

    LocalTracksSearchTask(SearchTracksFragment owner) {
        this.owner = owner;
    }

    @Override
    protected Object doInBackground(final Object[] params) {
        return searchLocal((String[]) params);
    }

    @Override
    protected void onPostExecute(final Object result) {
        onSearchDone((ArrayList) result);
    }

    protected ArrayList searchLocal(String... params) {
        if (super.isCancelled()) {
            return null;
        }
        query = params[params.length - 1];
        return PlaylistTrack.SCHEMA.searchTracksLimit(query, SearchTracksFragment.MAX_PREVIEW + 1);
    }

    protected void onSearchDone(final ArrayList result) {
        super.onPostExecute(result);
        // A newer search or onRefresh replaces or clears owner.localSearchTask, so results from a
        // superseded task are dropped here.
        if (owner.localSearchTask == this) {
            // With MAX_PREVIEW 3, a fourth row means more tracks exist; it is removed so three are
            // shown and more is true.
            if (result.size() > SearchTracksFragment.MAX_PREVIEW) {
                result.remove(SearchTracksFragment.MAX_PREVIEW);
                owner.onLocalResults(result, true, query);
            } else {
                owner.onLocalResults(result, false, query);
            }
            owner.localSearchTask = null;
        }
    }
}
