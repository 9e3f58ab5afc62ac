/*
 * AsyncWorker that searches stored tracks for a query off the main thread and hands the list to a
 * LocalSearchTracksFragment on completion.
 */
package ru.pelraro.mymusic.screen.search;

import java.util.ArrayList;
import java.util.Collections;

import ru.pelraro.mymusic.service.player.PlaylistTrack;
import com.lanberen.hlplib.task.AsyncWorker;

class LocalTracksLoadTask extends AsyncWorker<String, Void, ArrayList<PlaylistTrack>> {

  final LocalSearchTracksFragment fragment;

  LocalTracksLoadTask(LocalSearchTracksFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  protected ArrayList<PlaylistTrack> doInBackground(String... params) {
    return loadTracks(params);
  }

  @Override
  protected void onPostExecute(ArrayList<PlaylistTrack> playlistTracks) {
    onTracksLoaded(playlistTracks);
  }

  protected ArrayList<PlaylistTrack> loadTracks(String... params) {
    // Only the last param is used as the query; a cancelled task skips the search and yields null.
    return isCancelled() ? null : PlaylistTrack.SCHEMA.searchTracks(params[params.length - 1]);
  }

  protected void onTracksLoaded(ArrayList<PlaylistTrack> tracks) {
    super.onPostExecute(tracks);
    // The holder's count is the list size, so 12 found tracks give count 12; an empty list and 0
    // are then passed to appendPage.
    fragment.updateData(new LocalSearchTracksFragment.DataHolder(tracks, tracks.size()));
      fragment.appendPage(Collections.<PlaylistTrack>emptyList(), 0);
  }
}
